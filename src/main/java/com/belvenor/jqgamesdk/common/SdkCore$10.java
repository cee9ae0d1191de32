package com.belvenor.jqgamesdk.common;

import com.belvenor.jqgamesdk.config.SdkConfig;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.utils.AppStateUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import org.json.JSONObject;

final class SdkCore$10 implements Observer {
    SdkCore$10(String phone) {
        this.phone = phone;
    }

    /**
     * Written to SdkConfig.boundPhone only when the server reports success.
     */
    final String phone;

    public void onNext(Object o) {
        handleBindPhoneResponse((ResultContent<JSONObject>) o);
    }

    public void onSubscribe(Disposable disposable) {
    }

    public void handleBindPhoneResponse(ResultContent<JSONObject> result) {

        // Every result goes through bindCallback. Codes not listed here produce no callback at
        // all.
        switch (result.getHead().getResponseCode()) {
            case "30044":
                SdkCore.bindCallback.onFail(AppStateUtils.getString(AppStateUtils.getResId("phone_occupied", "string")));
                break;
            case "00000":
                // The phone is stored before the success callback runs, so the callback sees the
                // bound number.
                SdkConfig.boundPhone = phone;
                SdkCore.bindCallback.onSuccess(AppStateUtils.getString(AppStateUtils.getResId("bind_success", "string")));
                break;
            case "30018":
                SdkCore.bindCallback.onFail(AppStateUtils.getString(AppStateUtils.getResId("verification_code_expired", "string")));
                break;
            case "30017":
                SdkCore.bindCallback.onFail(AppStateUtils.getString(AppStateUtils.getResId("verification_code_error", "string")));
                break;
            default:
                break;
        }
    }

    public void onError(Throwable throwable) {
        // Network or parse errors report one generic bind failure, whatever the cause.
        SdkCore.bindCallback.onFail(AppStateUtils.getString(AppStateUtils.getResId("bind_phone_fail", "string")));
    }

    public void onComplete() {
    }

}
