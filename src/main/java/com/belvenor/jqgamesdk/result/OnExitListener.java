/*
 * Single-method listener that JqGame.exit stores in sOnExitListener.
 */
package com.belvenor.jqgamesdk.result;

public interface OnExitListener {
    void onExit();
}
