/*
 * Single shared gateway that turns app actions into Retrofit calls returning RxJava Observables
 * and hands each result to a caller-supplied Subscriber. These actions are file, picture and video
 * uploads, update checks, push and login reporting, and free-form requests. Two Retrofit instances
 * share one base URL from the online configuration and differ only in the extra interceptor that
 * the second one adds. Most methods pick one of them, while pullClientConfig builds its own
 * against a separate settings host. Service proxies are created lazily and kept in a static map
 * under a fixed string key per method, so later calls reuse them. Many responses pass through
 * ResponseUnwrapper, and every call goes through subscribe, which fixes the threads the request
 * and its callbacks run on.
 */
package com.meituan.banma.starfire.net.client;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors.Ok3CandyInterceptor;
import com.meituan.android.time.SntpClock;
import com.meituan.banma.starfire.MainApplication;
import com.meituan.banma.starfire.bean.RequestEntry;
import com.meituan.banma.starfire.config.ConfigRegistry;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.mrn.interceptor.TimingInterceptor;
import com.meituan.banma.starfire.net.interceptor.CookieInterceptor;
import com.meituan.banma.starfire.net.interceptor.UserAgentInterceptor;
import com.meituan.banma.starfire.net.bean.ResponseWrapper;
import com.meituan.banma.starfire.net.bean.UpdateInfo;
import com.meituan.banma.starfire.net.bean.UploadPicResponse;
import com.meituan.banma.starfire.net.bean.UploadResponse;
import com.meituan.banma.starfire.net.bean.UploadVideoResponse;
import com.meituan.banma.starfire.net.request.NetRequest;
import com.meituan.banma.starfire.sso.SsoSessionManager;
import com.meituan.banma.starfire.utility.ImageUtils;
import com.meituan.banma.starfire.utility.JsonUtils;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import com.sankuai.meituan.retrofit2.MultipartBody;
import com.sankuai.meituan.retrofit2.BodyFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NetClient {
    /**
     * Created eagerly when the class is first initialized, so the constructor and its read of the
     * online configuration run at that moment; ConfigRegistry must be ready before any code
     * touches NetClient.
     */
    private static NetClient instance = new NetClient();
    /**
     * Each method looks up its own key here, creates the proxy on a miss, stores it, and reuses it
     * on every later call.
     */
    private static HashMap<String, Object> requestCache = new HashMap();
    /**
     * Built without the extra interceptor; used by the upload methods.
     */
    private Retrofit retrofit;
    /**
     * Same base URL, but its client also carries RiskInterceptor or Ok3CandyInterceptor; used by
     * the update, push, login, SSO and H5 methods.
     */
    private Retrofit signedRetrofit;

    // Unwraps the response payload, throwing on a non-zero result code.
    private class ResponseUnwrapper<T> implements Func1<ResponseWrapper<T>, T> {
        private ResponseUnwrapper() {
        }

        @Override
        public T call(ResponseWrapper<T> response) {
            return unwrap(response);
        }

        /**
         * A code of 0 returns data as is, even when it is null; because this runs inside map, the
         * thrown ApiException2 reaches the subscriber's onError instead of the caller's thread.
         */
        public T unwrap(ResponseWrapper<T> response) {
            if (response.code != 0) {
                throw new ApiException2(response.msg, response.code);
            }
            return response.data;
        }
    }

    public static NetClient getInstance() {
        return instance;
    }

    /**
     * Both instances read the base URL once here, so later changes to the online configuration do
     * not reach them.
     */
    private NetClient() {
        String baseUrl = ConfigRegistry.getInstance().getOnlineConfiguration().url;
        this.retrofit = createRetrofit(baseUrl, false);
        this.signedRetrofit = createRetrofit(baseUrl, true);
    }

    public static OkHttpClient createHttpClient(boolean shouldSign) {
        MainApplication app = MainApplication.getInstance();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect gives up after 20 seconds; reads and writes may each stall up to 300 seconds,
        // and OkHttp applies these per I/O operation, not to the whole transfer.
        builder.connectTimeout(20, TimeUnit.SECONDS).readTimeout(300, TimeUnit.SECONDS).writeTimeout(300, TimeUnit.SECONDS);
        // OkHttp runs application interceptors in the order they are added: user agent, then
        // timing, then cookie, then the optional extra one.
        builder.addInterceptor(new UserAgentInterceptor());
        builder.addInterceptor(new TimingInterceptor());
        builder.addInterceptor(new CookieInterceptor());
        // Exactly one extra interceptor is added when shouldSign is true: RiskInterceptor when
        // MtRetrofitRisk reports availability for Platform.MT, otherwise Ok3CandyInterceptor.
        if (shouldSign) {
            if (com.meituan.android.risk.mtretrofit.MtRetrofitRisk.isAvailable(app, com.meituan.android.risk.mtretrofit.MtRetrofitRisk.Platform.MT)) {
                builder.addInterceptor(new com.meituan.android.risk.mtretrofit.interceptors.RiskInterceptor(app));
            } else {
                builder.addInterceptor(new Ok3CandyInterceptor(app));
            }
        }
        // Limiting the list to HTTP/1.1 stops OkHttp from negotiating HTTP/2; OkHttp requires
        // HTTP/1.1 to be present in any list passed here.
        List<Protocol> protocols = new ArrayList<>();
        protocols.add(Protocol.HTTP_1_1);
        builder.protocols(protocols);
        return builder.build();
    }

    /**
     * Each instance gets its own OkHttp client, the Gson from JsonUtils for body conversion, and
     * an RxJava call adapter, so service methods return Observables.
     */
    private Retrofit createRetrofit(String baseUrl, boolean shouldSign) {
        return new Retrofit.Builder().baseUrl(baseUrl).callFactory(com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttp3CallFactory.create(createHttpClient(shouldSign))).addConverterFactory(com.sankuai.meituan.retrofit2.gson.GsonConverterFactory.createWithGson(JsonUtils.getGson())).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
    }

    /**
     * Sends the file as multipart part imgFile under its own name, then the file name again as a
     * UTF-8 text/plain body, then the common device params; the result is the unwrapped list of
     * picture URLs.
     */
    @Deprecated
    public void uploadPic(Subscriber<List<UploadPicResponse>> subscriber, File file) {
        Logger.log("banma_tag", "UploadPic. fileSize: " + file.length());
        // The cast relies on each key always being stored with the same interface type; storing
        // another interface under this key would fail here with ClassCastException.
        NetRequest.UploadPicRequest request = (NetRequest.UploadPicRequest) requestCache.get("uploadPic");
        if (request == null) {
            request = this.retrofit.create(NetRequest.UploadPicRequest.class);
            requestCache.put("uploadPic", request);
        }
        RequestBody body = BodyFactory.create(file, "multipart/form-data");
        subscribe(request.upload(MultipartBody.Part.a("imgFile", file.getName(), body), BodyFactory.create(file.getName().getBytes(StandardCharsets.UTF_8), "text/plain"), buildCommonParams()).map(new ResponseUnwrapper()), subscriber);
    }

    /**
     * Same request shape as uploadPic, but through UploadPicRequestForV1_3 and its own cache key.
     */
    public void uploadPicV1_3(Subscriber<List<UploadPicResponse>> subscriber, File file) {
        Logger.log("banma_tag", "UploadPicForV1_3. fileSize: " + file.length());
        NetRequest.UploadPicRequestForV1_3 request = (NetRequest.UploadPicRequestForV1_3) requestCache.get("uploadPicV1_3");
        if (request == null) {
            request = this.retrofit.create(NetRequest.UploadPicRequestForV1_3.class);
            requestCache.put("uploadPicV1_3", request);
        }
        RequestBody body = BodyFactory.create(file, "multipart/form-data");
        subscribe(request.upload(MultipartBody.Part.a("imgFile", file.getName(), body), BodyFactory.create(file.getName().getBytes(StandardCharsets.UTF_8), "text/plain"), buildCommonParams()).map(new ResponseUnwrapper()), subscriber);
    }

    /**
     * Uploads under part name file, with bucket sent as UTF-8 text/plain; a null bucket throws
     * NullPointerException at getBytes before any request is made.
     */
    public void uploadFileV2(Subscriber<UploadResponse> subscriber, File file, String bucket) {
        Logger.log("banma_tag", "UploadFileForV2. fileName:" + file.getName() + ",fileSize:" + file.length() + ",bucket:" + bucket);
        NetRequest.UploadFileRequestV2 request = (NetRequest.UploadFileRequestV2) requestCache.get("uploadFileV2");
        if (request == null) {
            request = this.retrofit.create(NetRequest.UploadFileRequestV2.class);
            requestCache.put("uploadFileV2", request);
        }
        RequestBody fileBody = BodyFactory.create(file, "multipart/form-data");
        RequestBody bucketBody = BodyFactory.create(bucket.getBytes(StandardCharsets.UTF_8), "text/plain");
        subscribe(request.upload(MultipartBody.Part.a("file", file.getName(), fileBody), bucketBody, buildCommonParams()).map(new ResponseUnwrapper()), subscriber);
    }

    /**
     * Unlike the other uploads, it logs nothing and sends no common params;
     * ImageUtils.bitmapToBytes encodes the bitmap in memory, and craneMsg uses the platform
     * default charset.
     */
    public void uploadCaptureView(Subscriber<UploadResponse> subscriber, Bitmap bitmap, String craneMsg) {
        NetRequest.UploadCaptureViewRequest request = (NetRequest.UploadCaptureViewRequest) requestCache.get("uploadCapture");
        if (request == null) {
            request = this.retrofit.create(NetRequest.UploadCaptureViewRequest.class);
            requestCache.put("uploadCapture", request);
        }
        RequestBody imageBody = BodyFactory.create(ImageUtils.bitmapToBytes(bitmap, 70), "multipart/form-data");
        RequestBody craneMsgBody = BodyFactory.create(craneMsg.getBytes(), "text/plain");
        // Part longGraph gets a generated name: starfire, then the SntpClock time formatted as
        // yyyyMMdd_HHmmss in the default time zone, then .jpg, so two captures within the same
        // second get the same name.
        subscribe(request.upload(MultipartBody.Part.a("longGraph", "starfire" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(SntpClock.currentTimeMillis())) + ".jpg", imageBody), craneMsgBody).map(new ResponseUnwrapper()), subscriber);
    }

    /**
     * The picture part goes first as videoPic, then the video as video with type video/mp4;
     * neither common params nor text fields are added.
     */
    public void uploadVideoV1_3(Subscriber<UploadVideoResponse> subscriber, File videoFile, File videoPicFile) {
        Logger.log("banma_tag", "UploadVideoForV1_3. \n videoFilePath: " + videoFile.getAbsolutePath() + " videoFileSize: " + videoFile.length() + "\n videoPicFilePath: " + videoPicFile.getAbsolutePath() + " videoPicFileSize: " + videoPicFile.length());
        NetRequest.UploadVideoRequestForV1_3 request = (NetRequest.UploadVideoRequestForV1_3) requestCache.get("uploadVideoV1_3");
        if (request == null) {
            request = this.retrofit.create(NetRequest.UploadVideoRequestForV1_3.class);
            requestCache.put("uploadVideoV1_3", request);
        }
        RequestBody videoPicBody = BodyFactory.create(videoPicFile, "multipart/form-data");
        MultipartBody.Part videoPicPart = MultipartBody.Part.a("videoPic", videoPicFile.getName(), videoPicBody);
        RequestBody videoBody = BodyFactory.create(videoFile, "video/mp4");
        subscribe(request.upload(videoPicPart, MultipartBody.Part.a("video", videoFile.getName(), videoBody)).map(new ResponseUnwrapper()), subscriber);
    }

    /**
     * Goes through signedRetrofit; the common params plus versionCode and the three ids are
     * separate arguments, and the payload is unwrapped to UpdateInfo.
     */
    public void checkUpdate(Subscriber<UpdateInfo> subscriber, long versionCode, int idButton, int idElement, int idPage) {
        NetRequest.CheckUpdateRequest request = (NetRequest.CheckUpdateRequest) requestCache.get("checkUpdate");
        if (request == null) {
            request = this.signedRetrofit.create(NetRequest.CheckUpdateRequest.class);
            requestCache.put("checkUpdate", request);
        }
        subscribe(request.checkUpdate(buildCommonParams(), versionCode, idButton, idElement, idPage).map(new ResponseUnwrapper()), subscriber);
    }

    /**
     * The host comes from system property starfire.settings.url, with a built-in default. A new
     * Retrofit with the extra interceptor is built on every call, but the proxy is created only on
     * the first call and reused afterwards. The raw result skips ResponseUnwrapper.
     */
    public void pullClientConfig(Subscriber<Object> subscriber) {
        String settingsHost = System.getProperty("starfire.settings.url", "https://settings.example");
        Retrofit retrofit = createRetrofit(settingsHost, true);
        NetRequest.PullClientConfigRequest request = (NetRequest.PullClientConfigRequest) requestCache.get("pullClientConfig");
        if (request == null) {
            request = retrofit.create(NetRequest.PullClientConfigRequest.class);
            requestCache.put("pullClientConfig", request);
        }
        subscribe(request.pull(settingsHost + "/bm/config/1536063878407.js?"), subscriber);
    }

    public void reportPushToken(Subscriber<Object> subscriber, String pushToken) {
        Logger.log("banma_tag", "reportPushToken. pushToken: " + pushToken);
        NetRequest.ReportPushTokenRequest request = (NetRequest.ReportPushTokenRequest) requestCache.get("reportPushToken");
        if (request == null) {
            request = this.signedRetrofit.create(NetRequest.ReportPushTokenRequest.class);
            requestCache.put("reportPushToken", request);
        }
        // Every argument except pushToken is fixed: string literals, the SDK level, the device
        // model and android; their meaning follows ReportPushTokenRequest's parameter order.
        subscribe(request.upload("1", "10", Build.VERSION.SDK_INT, "4.6.0.846", pushToken, "1", "1", Build.MODEL, "android").map(new ResponseUnwrapper()), subscriber);
    }

    /**
     * Sends ackMsg between two fixed literals through signedRetrofit and unwraps the result.
     */
    public void reportPushAck(Subscriber<Object> subscriber, String ackMsg) {
        Logger.log("banma_tag", "reportPushAck. ackMsg: " + ackMsg);
        NetRequest.ReportPushAckRequest request = (NetRequest.ReportPushAckRequest) requestCache.get("reportPushAck");
        if (request == null) {
            request = this.signedRetrofit.create(NetRequest.ReportPushAckRequest.class);
            requestCache.put("reportPushAck", request);
        }
        subscribe(request.upload("1", ackMsg, "4.6.0.846").map(new ResponseUnwrapper()), subscriber);
    }

    /**
     * No ResponseUnwrapper here, so a non-zero result code raises no ApiException2 and the raw
     * response goes to onNext.
     */
    public void execLogout(Subscriber<Object> subscriber) {
        NetRequest.LogoutRequest request = (NetRequest.LogoutRequest) requestCache.get("execLogoutReq");
        if (request == null) {
            request = this.signedRetrofit.create(NetRequest.LogoutRequest.class);
            requestCache.put("execLogoutReq", request);
        }
        subscribe(request.exec(), subscriber);
    }

    /**
     * Like execLogout, this passes the raw response through without unwrapping.
     */
    public void getUserInfo(Subscriber<Object> subscriber) {
        Logger.log("banma_tag", "拉取用户登录状态");
        NetRequest.getUserInfoRequest request = (NetRequest.getUserInfoRequest) requestCache.get("getUserInfoReq");
        if (request == null) {
            request = this.signedRetrofit.create(NetRequest.getUserInfoRequest.class);
            requestCache.put("getUserInfoReq", request);
        }
        subscribe(request.exec(), subscriber);
    }

    /**
     * SsoSessionManager.isTestEnv picks between two callback interfaces, each with its own cache
     * key; both send ssoid through signedRetrofit.
     */
    public void reportSsoSuccess(Subscriber<Object> subscriber, String ssoid) {
        Logger.log("sso_tag", "登录成功，上报ssoid");
        if (SsoSessionManager.instance.isTestEnv()) {
            Logger.logText("sso_tag", "native-sso 线下登录方式");
            NetRequest.SsoSuccessTestCallbackRequest request = (NetRequest.SsoSuccessTestCallbackRequest) requestCache.get("SsoSuccessTestCallbackRequest");
            if (request == null) {
                request = this.signedRetrofit.create(NetRequest.SsoSuccessTestCallbackRequest.class);
                requestCache.put("SsoSuccessTestCallbackRequest", request);
            }
            subscribe(request.exec(ssoid), subscriber);
            // Returning here keeps the production callback from also being sent after the
            // test-environment one.
            return;
        }
        Logger.logText("sso_tag", "native-sso 线上登录方式");
        NetRequest.SsoSuccessCallbackRequest request = (NetRequest.SsoSuccessCallbackRequest) requestCache.get("SsoSuccessCallbackRequest");
        if (request == null) {
            request = this.signedRetrofit.create(NetRequest.SsoSuccessCallbackRequest.class);
            requestCache.put("SsoSuccessCallbackRequest", request);
        }
        subscribe(request.exec(ssoid), subscriber);
    }

    /**
     * The host defaults to the online configuration URL and is replaced by entity.host when that
     * is non-empty; host and path are joined with no separator, so the slash must come from one of
     * them.
     */
    @Deprecated
    public void execH5Request(Subscriber subscriber, RequestEntry entity) {
        String host = ConfigRegistry.getInstance().getOnlineConfiguration().url;
        if (!TextUtils.isEmpty(entity.host)) {
            host = entity.host;
        }
        Observable<?> observable = null;
        // An empty method is written back into entity as post, so the caller's object changes; any
        // value other than get (in any letter case) takes the ExecH5Request route.
        if (TextUtils.isEmpty(entity.httpMethod)) {
            entity.httpMethod = "post";
        }
        if (entity.params != null) {
            // Removing through the values view deletes whole entries from entity.params in place;
            // for example, {a=1, b=null} becomes {a=1}.
            entity.params.values().removeAll(Collections.singleton(null));
        }
        if (entity.httpMethod.equalsIgnoreCase("get")) {
            NetRequest.ExecH5RequestGet request = (NetRequest.ExecH5RequestGet) requestCache.get("execH5ReqGet");
            if (request == null) {
                request = this.signedRetrofit.create(NetRequest.ExecH5RequestGet.class);
                requestCache.put("execH5ReqGet", request);
            }
            // This is checked after null removal, so a map holding only null values, such as
            // {b=null}, ends up empty and takes the one-argument exec.
            observable = (entity.params == null || entity.params.isEmpty()) ? request.exec(host + entity.path) : request.exec(host + entity.path, entity.params);
        } else {
            NetRequest.ExecH5Request request = (NetRequest.ExecH5Request) requestCache.get("execH5Req");
            if (request == null) {
                request = this.signedRetrofit.create(NetRequest.ExecH5Request.class);
                requestCache.put("execH5Req", request);
            }
            // Same choice between the two exec overloads as the GET branch, through ExecH5Request
            // under key execH5Req.
            observable = (entity.params == null || entity.params.isEmpty()) ? request.exec(host + entity.path) : request.exec(host + entity.path, entity.params);
        }
        subscribe(observable, subscriber);
    }

    /**
     * Posts body verbatim as UTF-8 application/json to host plus path; it is cached under
     * execH5ReqJson, separately from execH5Req, though both proxies come from signedRetrofit.
     */
    @Deprecated
    public void execNetworkFormH5(Subscriber subscriber, String host, String path, String body) {
        Logger.log("banma_tag", "execNetworkFormH5. requestParams: " + body);
        NetRequest.ExecH5Request request = (NetRequest.ExecH5Request) requestCache.get("execH5ReqJson");
        if (request == null) {
            request = this.signedRetrofit.create(NetRequest.ExecH5Request.class);
            requestCache.put("execH5ReqJson", request);
        }
        subscribe(request.exec(host + path, BodyFactory.create(body.getBytes(StandardCharsets.UTF_8), "application/json")), subscriber);
    }

    /**
     * Builds a fresh map on every call, so no two requests share entries; osType and appVersion
     * are literals, while osVersion and phoneVersion come from Build.
     */
    private HashMap<String, String> buildCommonParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("osType", "1");
        params.put("appVersion", "4.6.0.846");
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("phoneVersion", Build.MODEL);
        return params;
    }

    /**
     * The request runs and is unsubscribed on the IO scheduler, while onNext, onError and
     * onCompleted arrive on the Android main thread, so subscribers can update UI directly.
     */
    private <T> void subscribe(Observable<T> observable, Subscriber<T> subscriber) {
        observable.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Subscriber) subscriber);
    }
}
