/*
 * Listener the game passes to JqGame: onSuccess receives the result and onFail a message; either
 * one ends a step.
 */
package com.belvenor.jqgamesdk.result;

public interface IResult<T> {
    void onSuccess(T t);

    void onFail(String msg);
}
