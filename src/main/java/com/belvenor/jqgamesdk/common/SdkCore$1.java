package com.belvenor.jqgamesdk.common;

import android.content.DialogInterface;
import android.os.Process;

final class SdkCore$1 implements DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialog, int which) {
        // Exits only if an exit listener is registered. The listener runs before cleanup and the
        // process kill.
        if (JqGame.sOnExitListener != null) {
            JqGame.sOnExitListener.onExit();
            SdkCore.cleanUp();
            Process.killProcess(Process.myPid());
        }
    }
}
