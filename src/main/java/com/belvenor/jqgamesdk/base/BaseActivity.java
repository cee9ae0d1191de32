/*
 * Registers every SDK activity with JqApplication on creation and removes it on destruction, so
 * finishAllActivity can reach it. The cast requires the game's Application to be JqApplication or
 * a subclass; otherwise it throws a ClassCastException.
 */
package com.belvenor.jqgamesdk.base;

import android.app.Activity;
import android.os.Bundle;

import com.belvenor.jqgamesdk.app.JqApplication;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((JqApplication) getApplication()).addActivity(this);
    }

    @Override
    protected void onDestroy() {
        ((JqApplication) getApplication()).removeActivity(this);
        super.onDestroy();
    }
}
