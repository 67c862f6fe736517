/*
 * Declares the Retrofit endpoints for the login flows. RetrofitManager.createService turns this
 * interface into a proxy whose relative paths resolve against the base URL given there. Every
 * method returns an RxJava Observable, which sends its request only when subscribed. Most
 * endpoints POST a JSON body written by the Gson converter. A few use GET with query parameters,
 * PUT, DELETE with a path segment, or explicit headers, and every call also gets the signing
 * headers from the shared client.
 */
package com.meituan.ssologin.retrofit;

import com.meituan.ssologin.entity.request.AccountChannelLoginRequest;
import com.meituan.ssologin.entity.request.AccountChannelRequestDTO;
import com.meituan.ssologin.entity.request.AccountListRequestDTO;
import com.meituan.ssologin.entity.request.AssociateAssistedRequestCodeRequestDTO;
import com.meituan.ssologin.entity.request.CaptchaRequest;
import com.meituan.ssologin.entity.request.CheckTodoRequest;
import com.meituan.ssologin.entity.request.CheckedPhoneAndMisRequest;
import com.meituan.ssologin.entity.request.LoginUserVO;
import com.meituan.ssologin.entity.request.LogoutRequest;
import com.meituan.ssologin.entity.request.NativeCommonSmsCodeRequestDTO;
import com.meituan.ssologin.entity.request.NativeTrustedDeviceDTO;
import com.meituan.ssologin.entity.request.PwdAuthRequest;
import com.meituan.ssologin.entity.request.PwdLoginRequest;
import com.meituan.ssologin.entity.request.ResetPasswordRequest;
import com.meituan.ssologin.entity.request.SendIamSmsCaptchaRequest;
import com.meituan.ssologin.entity.request.SendSmsCodeRequest;
import com.meituan.ssologin.entity.request.SmsLoginRequest;
import com.meituan.ssologin.entity.request.TgcLoginRequest;
import com.meituan.ssologin.entity.request.VerifyIamImgCaptchaRequest;
import com.meituan.ssologin.entity.request.VerifyIamSmsCaptchaRequest;
import com.meituan.ssologin.entity.request.VerifySmsCaptchaRequest;
import com.meituan.ssologin.entity.response.AccountChannelResponseVO;
import com.meituan.ssologin.entity.response.AccountListResponse;
import com.meituan.ssologin.entity.response.AssociateAssistedRequestCodeResponseVO;
import com.meituan.ssologin.entity.response.CheckCaptchaResponse;
import com.meituan.ssologin.entity.response.CheckedPhoneAndMisResponse;
import com.meituan.ssologin.entity.response.DegradedResponse;
import com.meituan.ssologin.entity.response.DeleteDeviceResponse;
import com.meituan.ssologin.entity.response.DeviceBaseResponse;
import com.meituan.ssologin.entity.response.DeviceListResponse;
import com.meituan.ssologin.entity.response.EncryptionKeyResponse;
import com.meituan.ssologin.entity.response.IamBaseResponse;
import com.meituan.ssologin.entity.response.IamImgCaptchaResponse;
import com.meituan.ssologin.entity.response.LoginImgCaptchaResponse;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.entity.response.SendSmsCodeResponse;
import com.meituan.ssologin.entity.response.TgcLoginResponse;
import com.meituan.ssologin.entity.response.YodaCodeResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SsoApiService {
    /**
     * This is the only PUT endpoint. Its request object is written as the JSON body.
     */
    @PUT("native/login/checkMobile")
    Observable<CheckedPhoneAndMisResponse> checkMobile(@Body CheckedPhoneAndMisRequest request);

    @POST("native/send/smsCode")
    Observable<SendSmsCodeResponse> sendCommonSmsCode(@Body NativeCommonSmsCodeRequestDTO request);

    /**
     * Takes the same AccountListRequestDTO as getAccountList, but returns a login result instead
     * of a list.
     */
    @POST("native/oauth/mobile/switch/account/login")
    Observable<LoginResponse> switchAccountLogin(@Body AccountListRequestDTO request);

    /**
     * Takes an AccountChannelLoginRequest, which differs from the AccountChannelRequestDTO used by
     * getAccountChannels.
     */
    @POST("native/third/auth/login")
    Observable<LoginResponse> thirdPartyLogin(@Body AccountChannelLoginRequest request);

    @POST("native/oauth/mobile/account/list")
    Observable<AccountListResponse> getAccountList(@Body AccountListRequestDTO request);

    @POST("native/third/auth/channel")
    Observable<AccountChannelResponseVO> getAccountChannels(@Body AccountChannelRequestDTO request);

    /**
     * This path has no native/ prefix, like the pass/, login/ and xa/ paths. All of them resolve
     * directly under the base URL.
     */
    @POST("associateassisted/ticket")
    Observable<AssociateAssistedRequestCodeResponseVO> requestAssociateAssistedCode(@Body AssociateAssistedRequestCodeRequestDTO request);

    /**
     * Shares LoginResponse with the password, SMS, face and trusted-device login calls, so callers
     * can treat a token result the same way as a login.
     */
    @POST("native/oauth/getAccessToken")
    Observable<LoginResponse> getAccessToken(@Body CheckTodoRequest request);

    /**
     * A GET with no parameters sends no body, but the interceptors still add their signing
     * headers.
     */
    @GET("native/switch/h5")
    Observable<DegradedResponse> getH5Switch();

    /**
     * verifyFaceCode and loginByFaceVerify both post a LoginUserVO. The first returns a code
     * response and the second a LoginResponse.
     */
    @POST("native/login/faceCode")
    Observable<YodaCodeResponse> verifyFaceCode(@Body LoginUserVO loginUserVO);

    /**
     * Trusted-device login has a face variant that takes a LoginUserVO and an SMS variant that
     * takes a NativeTrustedDeviceDTO.
     */
    @POST("native/trusted/device/auth/faceVerify")
    Observable<LoginResponse> loginTrustedDeviceByFace(@Body LoginUserVO loginUserVO);

    @POST("native/trusted/device/auth/smsCode")
    Observable<LoginResponse> loginTrustedDeviceBySms(@Body NativeTrustedDeviceDTO request);

    /**
     * One of two SMS login endpoints. This one is under native/login/auth with
     * VerifySmsCaptchaRequest, and loginBySms is under native/mfa/login with SmsLoginRequest.
     */
    @POST("native/login/auth/smsCode")
    Observable<LoginResponse> loginBySmsCode(@Body VerifySmsCaptchaRequest request);

    /**
     * Besides the JSON body, the three string arguments are sent as headers named u, uu and al.
     * Retrofit leaves out any of these headers whose argument is null.
     */
    @POST("native/oauth/tgcLogin")
    Observable<TgcLoginResponse> loginByTgc(@Body TgcLoginRequest request, @Header("u") String keyU, @Header("uu") String keyUu, @Header("al") String keyAl);

    /**
     * Has the same response type as loginByTgc but takes no extra header arguments.
     */
    @POST("native/oauth/mfa/tgcLogin")
    Observable<TgcLoginResponse> loginByMfaTgc(@Body TgcLoginRequest request);

    /**
     * Posts the same LoginUserVO body as the face-verification calls.
     */
    @POST("native/login/auth/associateAssisted")
    Observable<LoginResponse> loginByAssociateAssisted(@Body LoginUserVO loginUserVO);

    @POST("native/login/auth/faceVerify")
    Observable<LoginResponse> loginByFaceVerify(@Body LoginUserVO loginUserVO);

    /**
     * Declared as Observable<Object>, so Gson parses the body into generic maps or lists instead
     * of a typed response.
     */
    @POST("native/oauth/tgcLogout")
    Observable<Object> logout(@Body LogoutRequest encryInfo);

    /**
     * Takes the same PwdLoginRequest as loginByMfaPassword, but its path sits outside native/.
     */
    @POST("login/getEncryptionKey")
    Observable<EncryptionKeyResponse> getEncryptionKey(@Body PwdLoginRequest param);

    /**
     * Gets the image captcha for the native login path. getImgCaptcha fetches a separate captcha
     * from pass/captcha using a deviceId query.
     */
    @POST("native/login/captcha")
    Observable<LoginImgCaptchaResponse> getLoginCaptcha(@Body CaptchaRequest param);

    /**
     * Password login has an MFA variant that takes a PwdLoginRequest and a direct variant that
     * takes a PwdAuthRequest, under different path prefixes.
     */
    @POST("native/mfa/login/pwd")
    Observable<LoginResponse> loginByMfaPassword(@Body PwdLoginRequest request);

    @POST("native/login/auth/pwd")
    Observable<LoginResponse> loginByPassword(@Body PwdAuthRequest request);

    /**
     * The fixed X-Requested-With header and the caller's Cookie value are added on top of the
     * interceptor headers. The client sets no cookie jar, so the caller supplies the cookie
     * string.
     */
    @GET("xa/device")
    @Headers("X-Requested-With:XMLHttpRequest")
    Observable<DeviceBaseResponse<DeviceListResponse>> getDeviceList(@Header("Cookie") String cookie);

    /**
     * deviceId fills the {deviceId} segment. Retrofit URL-encodes it, so a value that contains '/'
     * stays a single segment.
     */
    @DELETE("xa/device/{deviceId}")
    @Headers("X-Requested-With:XMLHttpRequest")
    Observable<DeviceBaseResponse<DeleteDeviceResponse>> deleteDevice(@Header("Cookie") String cookie, @Path("deviceId") String deviceId);

    @POST("native/mfa/login/smsCode")
    Observable<LoginResponse> loginBySms(@Body SmsLoginRequest request);

    /**
     * 发送短信接口
     */
    @POST("pass/actions/send-sms-code")
    Observable<IamBaseResponse> sendIamSmsCaptcha(@Body SendIamSmsCaptchaRequest param);

    /**
     * Returns a SendSmsCodeResponse like sendCommonSmsCode, but takes a different request type and
     * path.
     */
    @POST("native/login/sendSmsCode")
    Observable<SendSmsCodeResponse> sendSmsCode(@Body SendSmsCodeRequest param);

    /**
     * 获取IAM图片验证码
     */
    @GET("pass/captcha")
    Observable<IamImgCaptchaResponse> getImgCaptcha(@Query("deviceId") String deviceId);

    /**
     * 重置密码
     */
    @POST("pass/actions/reset")
    Observable<IamBaseResponse> resetPassword(@Body ResetPasswordRequest param);

    /**
     * 验证短信接口
     */
    @POST("pass/actions/send-sms-code/verify")
    Observable<IamBaseResponse> verifyIamSmsCaptcha(@Body VerifyIamSmsCaptchaRequest param);

    /**
     * 验证图片验证码接口
     */
    @POST("pass/captcha/verify")
    Observable<IamBaseResponse> verifyIamImgCaptcha(@Body VerifyIamImgCaptchaRequest param);

    /**
     * 图片验证码检查接口
     *
     * @param mobile   手机号码
     * @param deviceId 手机设备ID
     * @param code     验证码
     */
    @GET("native/login/captcha/check")
    Observable<CheckCaptchaResponse> checkCaptcha(@Query("account") String mobile, @Query("deviceId") String deviceId, @Query("captcha") String code);

}
