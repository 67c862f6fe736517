/*
 * Retrofit-style interface declarations for the backend, nested in one holder class and turned
 * into calls by the network client. Each method returns an rx Observable that the caller
 * subscribes to. Typed methods wrap their data in ResponseWrapper, while the Observable<Object>
 * methods leave parsing of the body to the caller.
 */
package com.meituan.banma.starfire.net.request;

import com.meituan.banma.starfire.net.bean.ResponseWrapper;
import com.meituan.banma.starfire.net.bean.UpdateInfo;
import com.meituan.banma.starfire.net.bean.UploadPicResponse;
import com.meituan.banma.starfire.net.bean.UploadResponse;
import com.meituan.banma.starfire.net.bean.UploadVideoResponse;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.MultipartBody;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FieldMap;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Multipart;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Part;
import com.sankuai.meituan.retrofit2.http.QueryMap;
import com.sankuai.meituan.retrofit2.http.Url;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * NetClient 访问的后端接口。
 */
public class NetRequest {

    /**
     * A multipart post with one image part and a fileName text part. The entries of params go into
     * the query string, not the multipart body. The data is a list of UploadPicResponse.
     */
    public interface UploadPicRequest {
        @Multipart
        @POST("/api/upload/pic")
        Observable<ResponseWrapper<List<UploadPicResponse>>> upload(@Part MultipartBody.Part imgFile,
                                                                   @Part("fileName") RequestBody fileName,
                                                                   @QueryMap HashMap<String, String> params);
    }

    /**
     * Same parts, query params and response as UploadPicRequest, posted to the v1_3 path.
     */
    public interface UploadPicRequestForV1_3 {
        @Multipart
        @POST("/api/v1_3/upload/pic")
        Observable<ResponseWrapper<List<UploadPicResponse>>> upload(@Part MultipartBody.Part imgFile,
                                                                   @Part("fileName") RequestBody fileName,
                                                                   @QueryMap HashMap<String, String> params);
    }

    /**
     * Uploads one file part with a bucket text part and the params as a query string. The data is
     * a single UploadResponse.
     */
    public interface UploadFileRequestV2 {
        @Multipart
        @POST("/api/v2/upload/file")
        Observable<ResponseWrapper<UploadResponse>> upload(@Part MultipartBody.Part file,
                                                           @Part("bucket") RequestBody bucket,
                                                           @QueryMap HashMap<String, String> params);
    }

    /**
     * Sends the longGraph file part and a craneMsg text part, with no query params.
     */
    public interface UploadCaptureViewRequest {
        @Multipart
        @POST("/api/upload/captureView")
        Observable<ResponseWrapper<UploadResponse>> upload(@Part MultipartBody.Part longGraph,
                                                           @Part("craneMsg") RequestBody craneMsg);
    }

    /**
     * Two file parts, videoPic followed by video, with no text parts and no query params.
     */
    public interface UploadVideoRequestForV1_3 {
        @Multipart
        @POST("/api/v1_3/upload/video")
        Observable<ResponseWrapper<UploadVideoResponse>> upload(@Part MultipartBody.Part videoPic, @Part MultipartBody.Part video);
    }

    /**
     * A form post that sends the FieldMap entries together with bmId, appType and osType. The
     * appVersion argument goes out under the field name "code".
     */
    public interface CheckUpdateRequest {
        @FormUrlEncoded
        @POST("/api/admin/checkupdate")
        Observable<ResponseWrapper<UpdateInfo>> checkUpdate(@FieldMap HashMap<String, String> params,
                                                            @Field("bmId") long bmId,
                                                            @Field("appType") int appType,
                                                            @Field("osType") int osType,
                                                            @Field("code") int appVersion);
    }

    /**
     * A GET on a full url given at call time. The body comes back as an untyped Object, not a
     * ResponseWrapper.
     */
    public interface PullClientConfigRequest {
        @GET
        Observable<Object> pull(@Url String url);
    }

    /**
     * A form post of the push token and its device context. osVersion is the only int field, and
     * notifyEnabled is sent as a string.
     */
    public interface ReportPushTokenRequest {
        @FormUrlEncoded
        @POST("/api/push/token/report")
        Observable<ResponseWrapper<Object>> upload(@Field("osType") String osType,
                                                   @Field("appType") String appType,
                                                   @Field("osVersion") int osVersion,
                                                   @Field("appVersion") String appVersion,
                                                   @Field("pushToken") String pushToken,
                                                   @Field("pushChannel") String pushChannel,
                                                   @Field("notifyEnabled") String notifyEnabled,
                                                   @Field("phoneModel") String phoneModel,
                                                   @Field("platform") String platform);
    }

    /**
     * A form post to the ack path with the osType, ackMsg and appVersion fields.
     */
    public interface ReportPushAckRequest {
        @FormUrlEncoded
        @POST("/api/push/ack")
        Observable<ResponseWrapper<Object>> upload(@Field("osType") String osType,
                                                   @Field("ackMsg") String ackMsg,
                                                   @Field("appVersion") String appVersion);
    }

    /**
     * A POST with no parameters or body. The result is untyped.
     */
    public interface LogoutRequest {
        @POST("/api/user/logout")
        Observable<Object> exec();
    }

    /**
     * A POST with no parameters or body. The result is untyped, as in LogoutRequest.
     */
    public interface getUserInfoRequest {
        @POST("/api/user/info")
        Observable<Object> exec();
    }

    /**
     * A form post of one ssoid field. The result is untyped.
     */
    public interface SsoSuccessCallbackRequest {
        @FormUrlEncoded
        @POST("/api/sso/callback")
        Observable<Object> exec(@Field("ssoid") String ssoid);
    }

    /**
     * Same form as SsoSuccessCallbackRequest, posted to the test callback path.
     */
    public interface SsoSuccessTestCallbackRequest {
        @FormUrlEncoded
        @POST("/api/sso/test/callback")
        Observable<Object> exec(@Field("ssoid") String ssoid);
    }

    /**
     * A GET on any url given at call time, with or without query params.
     */
    public interface ExecH5RequestGet {
        @GET
        Observable<Object> exec(@Url String url);

        @GET
        Observable<Object> exec(@Url String url, @QueryMap Map<String, String> params);
    }

    /**
     * A POST on any url given at call time, in one of three forms: no body, form-encoded fields,
     * or a RequestBody the caller builds.
     */
    public interface ExecH5Request {
        @POST
        Observable<Object> exec(@Url String url);

        @FormUrlEncoded
        @POST
        Observable<Object> exec(@Url String url, @FieldMap Map<String, String> params);

        @POST
        Observable<Object> exec(@Url String url, @Body RequestBody body);
    }
}
