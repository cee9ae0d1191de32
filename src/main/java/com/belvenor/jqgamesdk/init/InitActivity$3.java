package com.belvenor.jqgamesdk.init;

import android.view.MotionEvent;
import android.view.View;

class InitActivity$3 implements View.OnTouchListener {
    final InitActivity initActivity;

    InitActivity$3(InitActivity activity) {
        this.initActivity = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch, so views below receive none.
        return true;
    }
}
