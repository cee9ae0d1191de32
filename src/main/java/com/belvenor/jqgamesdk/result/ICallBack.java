/*
 * Generic two-way callback: onSuccess with a value of type T, or onFail with a message.
 */
package com.belvenor.jqgamesdk.result;

public interface ICallBack<T> {
    void onSuccess(T t);

    void onFail(String msg);
}
