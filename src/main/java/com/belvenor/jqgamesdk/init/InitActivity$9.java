package com.belvenor.jqgamesdk.init;

import android.content.DialogInterface;

class InitActivity$9 implements DialogInterface.OnClickListener {
    final InitActivity initActivity;
    final String url;

    InitActivity$9(InitActivity activity, String str) {
        this.initActivity = activity;
        this.url = str;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Opens the link first, then runs the same follow-up as the plain button.
        this.initActivity.openBrowser(this.url);
        InitActivity.afterDialogClick(this.initActivity);
    }
}
