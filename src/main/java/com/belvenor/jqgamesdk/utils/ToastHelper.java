/*
 * Adds nothing to ToastUtils; the same static methods are reachable under this name too.
 */
package com.belvenor.jqgamesdk.utils;

public class ToastHelper extends ToastUtils {
}
