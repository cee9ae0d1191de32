/* Stand-in for the channel SDK's type of this name; Platform.java says what the stand-in does. */
package com.myzrsyxiaomi.notifier;

public interface PayNotifier {
    void onSuccess(String type, String content, String info);

    void onFailed(String type, String content, String info);

    void onCancel(String info);
}
