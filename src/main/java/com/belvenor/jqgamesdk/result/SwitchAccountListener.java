/*
 * Single-method listener that JqGame.switchAccount stores; its only call is onLogout.
 */
package com.belvenor.jqgamesdk.result;

public interface SwitchAccountListener {
    void onLogout();
}
