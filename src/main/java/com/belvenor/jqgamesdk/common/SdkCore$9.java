package com.belvenor.jqgamesdk.common;

import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.utils.AppStateUtils;
import com.belvenor.jqgamesdk.utils.ToastHelper;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import org.json.JSONObject;

final class SdkCore$9 implements Observer {


    public void onNext(Object o) {

        handleVerifyCodeResponse((ResultContent<JSONObject>) o);
    }

    public void onSubscribe(Disposable disposable) {

    }

    public void handleVerifyCodeResponse(ResultContent<JSONObject> result) {

        // Each known code shows a toast only; no callback fires. Unknown codes are ignored
        // silently.
        switch (result.getHead().getResponseCode()) {
            case "30014":
                ToastHelper.showToast(AppStateUtils.getString(AppStateUtils.getResId("verify_type_error", "string")));
                break;
            case "30015":
                ToastHelper.showToast(AppStateUtils.getString(AppStateUtils.getResId("verification_code_send_error", "string")));
                break;
            case "00000":
                ToastHelper.showToast(AppStateUtils.getString(AppStateUtils.getResId("verification_code_sent", "string")));
                break;
            case "30016":
                ToastHelper.showToast(AppStateUtils.getString(AppStateUtils.getResId("verification_code_exist", "string")));
                break;
            default:
                break;
        }
    }

    /**
     * Network errors show the send-error toast, so the user knows the code was not sent.
     */
    public void onError(Throwable throwable) {
        ToastHelper.showToast(AppStateUtils.getString(AppStateUtils.getResId("verification_code_send_error", "string")));
    }

    public void onComplete() {
    }

}
