/* Stand-in for the channel SDK's type of this name; Platform.java says what the stand-in does. */
package com.myzrsyxiaomi.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String msg, String state);
}
