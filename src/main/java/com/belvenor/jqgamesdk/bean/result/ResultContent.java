/*
 * Envelope of every SDK server reply, filled by Gson: a head carrying the response code, and a
 * body typed by each Api method.
 */
package com.belvenor.jqgamesdk.bean.result;

public class ResultContent<T> {
    private Head head;
    private T body;

    public Head getHead() {
        return head;
    }

    public T getBody() {
        return body;
    }

    public static class Head {
        private String responseCode;

        public String getResponseCode() {
            return responseCode;
        }
    }
}
