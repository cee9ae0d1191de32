/*
 * Body of the add-order reply; Gson fills orderId by field name.
 */
package com.belvenor.jqgamesdk.fusion.body;

public class ResultAddOrderBody {
    private String orderId;

    public String getOrderId() {
        return orderId;
    }
}
