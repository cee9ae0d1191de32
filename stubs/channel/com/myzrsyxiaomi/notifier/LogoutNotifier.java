/* Stand-in for the channel SDK's type of this name; Platform.java says what the stand-in does. */
package com.myzrsyxiaomi.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String info, String state);
}
