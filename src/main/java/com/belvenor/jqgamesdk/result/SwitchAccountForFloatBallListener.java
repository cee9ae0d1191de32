/*
 * Single-method listener that JqGame.enterUserCenter stores for later calls of onSwitchAccount.
 */
package com.belvenor.jqgamesdk.result;

public interface SwitchAccountForFloatBallListener {
    void onSwitchAccount();
}
