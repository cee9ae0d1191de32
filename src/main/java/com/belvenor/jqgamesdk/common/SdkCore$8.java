package com.belvenor.jqgamesdk.common;

import com.belvenor.jqgamesdk.bean.result.ResultContent;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import org.json.JSONObject;

final class SdkCore$8 implements Observer {
    public void onNext(Object o) {
        handleEmptyResponse((ResultContent<JSONObject>) o);
    }

    public void onSubscribe(Disposable disposable) {
    }

    /**
     * Responses and errors are both ignored. The request is fire-and-forget, with no callback or
     * toast.
     */
    public void handleEmptyResponse(ResultContent<JSONObject> response) {
    }

    public void onError(Throwable throwable) {

    }

    public void onComplete() {
    }
}
