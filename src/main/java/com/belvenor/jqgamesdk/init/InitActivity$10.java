package com.belvenor.jqgamesdk.init;

class InitActivity$10 implements Runnable {
    final InitActivity initActivity;

    InitActivity$10(InitActivity activity) {
        this.initActivity = activity;
    }

    public void run() {
        // Same failure path, so the init callback gets onFail.
        this.initActivity.onInitFailed();
    }
}
