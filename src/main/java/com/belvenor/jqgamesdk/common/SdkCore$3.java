package com.belvenor.jqgamesdk.common;

import com.belvenor.jqgamesdk.bean.cp.AuthInfo;
import com.belvenor.jqgamesdk.bean.result.ResultCheckRealNameAuthBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.utils.AppStateUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

final class SdkCore$3 implements Observer {
    public void onNext(Object o) {
        handleRealNameResponse((ResultContent<ResultCheckRealNameAuthBody>)o);
    }

    public void onSubscribe(Disposable disposable) {
    }

    public void handleRealNameResponse(ResultContent<ResultCheckRealNameAuthBody> response) {

        // Only code 00000 reaches the listener. Any other response code produces no callback.
        if ("00000".equals(response.getHead().getResponseCode())) {
            JqGame.sIResultCheckRealName.onSuccess(new AuthInfo(response.getBody().getIsAuth(), response.getBody().getBirthday()));
        }
    }

    public void onError(Throwable throwable) {

        // Any request error is reported as the same generic real-name check failure.
        JqGame.sIResultCheckRealName.onFail(AppStateUtils.getString(AppStateUtils.getResId("check_real_name_fail", "string")));
    }

    public void onComplete() {
    }
}
