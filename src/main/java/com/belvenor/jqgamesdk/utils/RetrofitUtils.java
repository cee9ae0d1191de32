/*
 * Posts JSON bodies to the SDK server through Retrofit, with Gson and RxJava 2. getInstance keeps
 * one client and rebuilds it whenever SdkConfig.baseUrl has changed. Each public method wraps its
 * string in a JSON request body and passes the Api call to call. call runs the request on the io
 * scheduler and delivers the observer's results on the main looper. Callers therefore receive
 * answers only when the main thread processes its queue.
 */
package com.belvenor.jqgamesdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.belvenor.jqgamesdk.bean.result.ResultCheckRealNameAuthBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultInitBody;
import com.belvenor.jqgamesdk.config.SdkConfig;
import com.belvenor.jqgamesdk.fusion.body.ResultAddOrderBody;
import com.belvenor.jqgamesdk.fusion.body.ResultFusionLoginBody;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

import org.json.JSONObject;

/**
 * SDK 服务器请求：io 线程发出，主线程回调
 */
public final class RetrofitUtils {

    /**
     * Each method posts to a path relative to the base URL, and Gson decodes the reply into a
     * ResultContent whose body type the method names.
     */
    interface Api {
        @POST("sdk/init")
        Observable<ResultContent<ResultInitBody>> init(@Body RequestBody body);

        @POST("sdk/fusionLogin")
        Observable<ResultContent<ResultFusionLoginBody>> fusionLogin(@Body RequestBody body);

        @POST("sdk/addOrder")
        Observable<ResultContent<ResultAddOrderBody>> addOrder(@Body RequestBody body);

        @POST("sdk/role")
        Observable<ResultContent<JSONObject>> sendServer(@Body RequestBody body);

        @POST("sdk/verifyCode")
        Observable<ResultContent<JSONObject>> sendVerifyCode(@Body RequestBody body);

        @POST("sdk/bindPhone")
        Observable<ResultContent<JSONObject>> bindPhone(@Body RequestBody body);

        @POST("sdk/checkRealName")
        Observable<ResultContent<ResultCheckRealNameAuthBody>> checkRealName(@Body RequestBody body);
    }

    /**
     * Read and replaced only inside the synchronized getInstance; it is swapped for a new client
     * rather than updated when the URL changes.
     */
    private static RetrofitUtils instance;

    /**
     * Remembered so that getInstance can tell whether SdkConfig.baseUrl has changed since this
     * client was built.
     */
    private final String baseUrl;
    private final Api api;

    private RetrofitUtils(String baseUrl) {
        this.baseUrl = baseUrl;
        // Retrofit rejects a base URL that does not end in a slash, so SdkConfig.baseUrl must end
        // with one, as the default does.
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Api.class);
    }

    /** 服务器地址改变后重新创建 */
    public static synchronized RetrofitUtils getInstance() {
        // The comparison is a plain string match. For example, a test that moves baseUrl from the
        // localhost default to a stub's URL makes the next call build a fresh client and drop the
        // old one.
        if (instance == null || !instance.baseUrl.equals(SdkConfig.baseUrl)) {
            instance = new RetrofitUtils(SdkConfig.baseUrl);
        }
        return instance;
    }

    private static RequestBody json(String body) {
        // Every body is sent with the UTF-8 JSON media type, and the string is sent as it is.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
    }

    /**
     * subscribeOn moves the HTTP call onto the io scheduler. observeOn uses a main-looper
     * Handler's post as its executor, so onNext, onError and onComplete run on the main thread.
     * onSubscribe still runs on the caller's thread.
     */
    private static <T> void call(Observable<T> observable, Observer<T> observer) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(new Handler(Looper.getMainLooper())::post))
                .subscribe(observer);
    }

    public void init(String body, Observer<ResultContent<ResultInitBody>> observer) {
        call(api.init(json(body)), observer);
    }

    public void fusionLogin(String body, Observer<ResultContent<ResultFusionLoginBody>> observer) {
        call(api.fusionLogin(json(body)), observer);
    }

    public void addOrder(String body, Observer<ResultContent<ResultAddOrderBody>> observer) {
        call(api.addOrder(json(body)), observer);
    }

    public void sendServer(String body, Observer<ResultContent<JSONObject>> observer) {
        call(api.sendServer(json(body)), observer);
    }

    public void sendVerifyCode(String body, Observer<ResultContent<JSONObject>> observer) {
        call(api.sendVerifyCode(json(body)), observer);
    }

    public void bindPhone(String body, Observer<ResultContent<JSONObject>> observer) {
        call(api.bindPhone(json(body)), observer);
    }

    public void checkRealName(String body, Observer<ResultContent<ResultCheckRealNameAuthBody>> observer) {
        call(api.checkRealName(json(body)), observer);
    }
}
