/*
 * Shows the splash layout, then after 1500 ms sets result code 2 and finishes, which delivers that
 * code to the activity that started it for a result. Handler() binds to the current thread's
 * looper, so under Robolectric the looper must be advanced past the delay.
 */
package com.belvenor.jqgamesdk.splash;

import android.os.Bundle;
import android.os.Handler;

import com.belvenor.jqgamesdk.base.BaseActivity;
import com.belvenor.jqgamesdk.utils.ResourceUtils;

/**
 * 闪屏页，展示后以结果码 2 返回
 */
public class SplashOneActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getId("anim_splash", "layout"));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(2);
                finish();
            }
        }, 1500);
    }
}
