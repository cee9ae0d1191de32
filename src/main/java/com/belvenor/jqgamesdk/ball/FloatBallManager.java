/*
 * Adds a clickable ball to an activity's window that hands taps to SdkCore.enterUserCenter. One
 * shared instance serves every activity, and the ball is found again by its tag, so repeated
 * attach calls add at most one ball per window.
 */
package com.belvenor.jqgamesdk.ball;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvenor.jqgamesdk.common.SdkCore;
import com.belvenor.jqgamesdk.config.SdkConfig;
import com.belvenor.jqgamesdk.utils.ResourceUtils;

/**
 * 悬浮球：点击进入用户中心
 */
public final class FloatBallManager {

    private static final String TAG = "jq_float_ball";

    private static final FloatBallManager INSTANCE = new FloatBallManager();

    public static FloatBallManager getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // Returns early when SdkConfig.floatDisabled is set or when this window already holds a
        // view with the ball's tag.
        if (SdkConfig.floatDisabled || decorView.findViewWithTag(TAG) != null) {
            return;
        }
        TextView ball = new TextView(activity);
        ball.setTag(TAG);
        ball.setGravity(Gravity.CENTER);
        ball.setTextColor(Color.WHITE);
        // Text and background are looked up by name through ResourceUtils; getIdentifier yields 0
        // when the name is missing from the app's resources.
        ball.setText(ResourceUtils.getResId("float_ball_text", "string"));
        ball.setBackgroundResource(ResourceUtils.getResId("jq_float_ball", "drawable"));
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkCore.enterUserCenter();
            }
        });
        // The decor view is a FrameLayout, so these params pin the wrap-content ball to the left
        // edge, vertically centered, above the window's content.
        decorView.addView(ball, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }
}
