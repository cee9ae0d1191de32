package com.belvenor.jqgamesdk.init;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.FrameLayout;

class InitActivity$4 extends AnimatorListenerAdapter {
    final InitActivity initActivity;
    final FrameLayout layout;
    final View view;

    InitActivity$4(InitActivity activity, FrameLayout layout, View view) {
        this.initActivity = activity;
        this.layout = layout;
        this.view = view;
    }

    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.layout.removeView(this.view);
        this.initActivity.animationFinished = true;
        // retryInit increments retryCount, so each call here counts toward the three-retry limit.
        this.initActivity.retryInit();
    }
}
