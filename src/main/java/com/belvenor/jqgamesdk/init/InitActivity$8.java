package com.belvenor.jqgamesdk.init;

import android.content.DialogInterface;

class InitActivity$8 implements DialogInterface.OnClickListener {
    final InitActivity initActivity;

    InitActivity$8(InitActivity activity) {
        this.initActivity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Runs the follow-up step without opening any link.
        InitActivity.afterDialogClick(this.initActivity);
    }
}
