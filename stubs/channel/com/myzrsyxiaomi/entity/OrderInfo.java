/* Stand-in for the channel SDK's type of this name; Platform.java says what the stand-in does. */
package com.myzrsyxiaomi.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class OrderInfo {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void setCpOrderID(String value) {
        values.put("CpOrderID", value);
    }

    public void setGoodsName(String value) {
        values.put("GoodsName", value);
    }

    public void setCount(int value) {
        values.put("Count", value);
    }

    public void setAmount(int value) {
        values.put("Amount", value);
    }

    public void setGoodsID(String value) {
        values.put("GoodsID", value);
    }

    public void setExtrasParams(String value) {
        values.put("ExtrasParams", value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
