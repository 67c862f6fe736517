/*
 * Retrofit declaration of the login service's HTTP endpoints: each method maps to one relative
 * path, and Retrofit builds and sends the request from the annotated arguments each time the
 * returned Observable is subscribed. Request objects are serialized as bodies by the configured
 * Retrofit converter, and replies are parsed into the declared response types. A non-2xx status
 * arrives in the stream as a retrofit2 HttpException, which ApiErrorHandler turns into an
 * ApiException carrying that status. Many login endpoints share LoginResponse, and LoginUserVO is
 * the body for four different calls.
 */
package com.meituan.ssologin.network;

import com.meituan.ssologin.entity.request.AccountChannelLoginRequest;
import com.meituan.ssologin.entity.request.AccountChannelRequestDTO;
import com.meituan.ssologin.entity.request.AccountListRequestDTO;
import com.meituan.ssologin.entity.request.AssociateAssistedRequestCodeRequestDTO;
import com.meituan.ssologin.entity.request.CaptchaRequest;
import com.meituan.ssologin.entity.request.CheckTodoRequest;
import com.meituan.ssologin.entity.request.CheckedPhoneAndMisRequest;
import com.meituan.ssologin.entity.request.LoginUserVO;
import com.meituan.ssologin.entity.request.LogoutRequest;
import com.meituan.ssologin.entity.request.MobileAccountListReq;
import com.meituan.ssologin.entity.request.NativeCommonSmsCodeRequestDTO;
import com.meituan.ssologin.entity.request.NativeMobileLoginSmsCodeRequestDTO;
import com.meituan.ssologin.entity.request.NativeMobileSmsCodeLoginRequestDTO;
import com.meituan.ssologin.entity.request.NativeMobileVoiceCodeRequestDTO;
import com.meituan.ssologin.entity.request.NativeSelectMobileAccountLoginReq;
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
import com.meituan.ssologin.entity.response.EnableAccountResponse;
import com.meituan.ssologin.entity.response.EncryptionKeyResponse;
import com.meituan.ssologin.entity.response.IamBaseResponse;
import com.meituan.ssologin.entity.response.IamImgCaptchaResponse;
import com.meituan.ssologin.entity.response.LoginImgCaptchaResponse;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.entity.response.SelectAccountListResponse;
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
     * Paths have no leading slash, so Retrofit resolves each against the base URL's own path
     * rather than its host root.
     */
    @POST("native/send/smsCode")
    Observable<SendSmsCodeResponse> sendCommonSmsCode(
            @Body NativeCommonSmsCodeRequestDTO requestInfoDTO);

    /**
     * The fixed X-Requested-With header goes on every call, the session Cookie is supplied per
     * call, and deviceId is URL-encoded into the path segment.
     */
    @Headers("X-Requested-With:XMLHttpRequest")
    @DELETE("xa/device/{deviceId}")
    Observable<DeviceBaseResponse<DeleteDeviceResponse>> deleteDevice(@Header("Cookie") String cookie, @Path("deviceId") String deviceId);

    /**
     * Same header and cookie handling as deleteDevice; the reply wraps a DeviceListResponse
     * payload in DeviceBaseResponse.
     */
    @Headers("X-Requested-With:XMLHttpRequest")
    @GET("xa/device")
    Observable<DeviceBaseResponse<DeviceListResponse>> getDeviceList(@Header("Cookie") String cookie);

    /**
     * All three values go in the query string; Retrofit leaves out any query parameter whose value
     * is null.
     */
    @GET("native/login/captcha/check")
    Observable<CheckCaptchaResponse> checkCaptcha(
            @Query("account") String account,
            @Query("deviceId") String deviceId,
            @Query("captcha") String captcha);

    /**
     * Sits under the pass/ prefix with the reset and IAM captcha endpoints, and its reply type
     * differs from getLoginCaptcha's.
     */
    @GET("pass/captcha")
    Observable<IamImgCaptchaResponse> getImgCaptcha(
            @Query("deviceId") String deviceId);

    /**
     * A body-less GET whose only parameter is clientId.
     */
    @GET("native/mobile/system/config")
    Observable<EnableAccountResponse> getSystemConfig(@Query("clientId") String clientId);

    /**
     * Shares AccountListRequestDTO with switchAccountLogin, so a change to that DTO affects both
     * calls.
     */
    @POST("native/oauth/mobile/account/list")
    Observable<AccountListResponse> getAccountList(
            @Body AccountListRequestDTO requestInfoDTO);

    /**
     * Despite the token name, the reply is parsed as LoginResponse like the login endpoints.
     */
    @POST("native/oauth/getAccessToken")
    Observable<LoginResponse> getAccessToken(@Body CheckTodoRequest checkKMSTodoReq);

    /**
     * AccountChannelResponseVO is the type whose data ChannelLoginPresenter reads for
     * loginChannel, url, forgetPasswordChannel and passport.
     */
    @POST("native/third/auth/channel")
    Observable<AccountChannelResponseVO> getAccountChannel(@Body AccountChannelRequestDTO requestInfoDTO);

    @POST("native/mobile/account/list")
    Observable<SelectAccountListResponse> getMobileAccountList(@Body MobileAccountListReq mobileAccountListReq);


    /**
     * Sending the mobile SMS code and logging in with it are separate endpoints with separate
     * request DTOs.
     */
    @POST("native/mobile/sendSmsCode")
    Observable<SendSmsCodeResponse> sendMobileLoginSmsCode(
            @Body NativeMobileLoginSmsCodeRequestDTO requestInfoDTO);

    @POST("native/mobile/smscode/login")
    Observable<LoginResponse> loginWithMobileSmsCode(
            @Body NativeMobileSmsCodeLoginRequestDTO requestInfoDTO);


    /**
     * The voice code reply reuses SendSmsCodeResponse, like the SMS send endpoints.
     */
    @POST("native/mobile/sendVoice")
    Observable < SendSmsCodeResponse> sendMobileVoiceCode(
            @Body NativeMobileVoiceCodeRequestDTO requestInfoDTO);

    @POST("native/mobile/select/account/login")
    Observable <LoginResponse> loginSelectMobileAccount(
            @Body NativeSelectMobileAccountLoginReq nativeSelectMobileAccountLoginReq);


    /**
     * Returns LoginResponse directly, so an SMS check on a trusted device completes as a login
     * reply.
     */
    @POST("native/trusted/device/auth/smsCode")
    Observable <LoginResponse> loginTrustedDeviceSmsCode(
            @Body NativeTrustedDeviceDTO nativeTrustedDeviceDTO);


    /**
     * Fetched with POST and a body, unlike the GET used by getImgCaptcha.
     */
    @POST("native/login/captcha")
    Observable <LoginImgCaptchaResponse> getLoginCaptcha(@Body CaptchaRequest requestInfoDTO);

    /**
     * LoginUserVO is also the body of getFaceCode, faceVerifyLogin and trustedDeviceFaceVerify.
     */
    @POST("native/login/auth/associateAssisted")
    Observable <LoginResponse> associateAssistedLogin(@Body LoginUserVO userInfoDTO);

    /**
     * AccountChannelLoginRequest is the body type ChannelLoginPresenter builds from a third-party
     * token, client id and risk context.
     */
    @POST("native/third/auth/login")
    Observable <LoginResponse> loginThirdAuth(@Body AccountChannelLoginRequest thirdAuthLoginRequest);


    /**
     * No parameters, so Retrofit sends a bare GET.
     */
    @GET("native/switch/h5")
    Observable <DegradedResponse> getH5Switch();


    @POST("associateassisted/ticket")
    Observable <AssociateAssistedRequestCodeResponseVO> requestAssociateAssistedCode(
            @Body AssociateAssistedRequestCodeRequestDTO associateAssistedRequestCodeReq);

    /**
     * Distinct from mfaPwdLogin, which posts a PwdLoginRequest to the mfa path.
     */
    @POST("native/login/auth/pwd")
    Observable <LoginResponse> loginByPassword(
            @Body PwdAuthRequest perpetualAccountPwdAuthenticationRequest);


    @POST("native/login/faceCode")
    Observable <YodaCodeResponse> getFaceCode(@Body LoginUserVO userInfoDTO);

    /**
     * The only PUT here; its body type is the one ChannelLoginPresenter fills with account,
     * mobile, optional captcha and risk context.
     */
    @PUT("native/login/checkMobile")
    Observable <CheckedPhoneAndMisResponse> checkMobile(@Body CheckedPhoneAndMisRequest checkedPhoneAndMisRequest);

    /**
     * Takes the same PwdLoginRequest body as mfaPwdLogin, on a path without the native/ prefix.
     */
    @POST("login/getEncryptionKey")
    Observable <EncryptionKeyResponse> getEncryptionKey(
            @Body PwdLoginRequest perpetualAccountLoginByRsaPwdRequest);


    @POST("pass/actions/reset")
    Observable <IamBaseResponse> resetPassword(
            @Body ResetPasswordRequest resetPasswordApi);

    @POST("native/login/sendSmsCode")
    Observable <SendSmsCodeResponse> sendSmsCode(
            @Body SendSmsCodeRequest sendSmsCodeApi);

    @POST("native/mfa/login/smsCode")
    Observable <LoginResponse> loginWithSmsCode(
            @Body SmsLoginRequest perpetualAccountSmsLoginRequest);


    /**
     * The reply is parsed into a plain Object, so callers get no typed fields back.
     */
    @POST("native/oauth/tgcLogout")
    Observable <Object> tgcLogout(
            @Body LogoutRequest logOutApi);


    /**
     * The three headers are passed per call; Retrofit skips any header whose value is null.
     */
    @POST("native/oauth/tgcLogin")
    Observable <TgcLoginResponse> tgcLogin(
            @Body TgcLoginRequest tgcLoginApi,
            @Header("u") String uHeader,
            @Header("uu") String uuHeader,
            @Header("al") String alHeader);

    /**
     * Same body and reply type as tgcLogin but without the per-call headers.
     */
    @POST("native/oauth/mfa/tgcLogin")
    Observable <TgcLoginResponse> tgcMfaLogin(
            @Body TgcLoginRequest tgcLoginApi);

    @POST("pass/captcha/verify")
    Observable <IamBaseResponse> verifyIamImgCaptcha(@Body VerifyIamImgCaptchaRequest verifyIamImgCaptchaRequest);

    @POST("pass/actions/send-sms-code/verify")
    Observable <IamBaseResponse> verifyIamSmsCode(@Body VerifyIamSmsCaptchaRequest verifyIamSmsCaptchaRequest);

    @POST("pass/actions/send-sms-code")
    Observable <IamBaseResponse> sendIamSmsCode(@Body SendIamSmsCaptchaRequest sendIamSmsCodeRequest);

    /**
     * Distinct from loginWithSmsCode, which posts an SmsLoginRequest to the mfa path.
     */
    @POST("native/login/auth/smsCode")
    Observable <LoginResponse> verifySmsCodeLogin(
            @Body VerifySmsCaptchaRequest verifySmsCaptchaRequest);

    /**
     * 切换一个账号登录
     */
    @POST("native/oauth/mobile/switch/account/login")
    Observable <LoginResponse> switchAccountLogin(@Body AccountListRequestDTO sendCodeRequestDTO);

    /**
     * 人脸识别专用
     */
    @POST("native/login/auth/faceVerify")
    Observable <LoginResponse> faceVerifyLogin(@Body LoginUserVO failUserInfo);

    /**
     * 密码登录---mfa
     */
    @POST("native/mfa/login/pwd")
    Observable <LoginResponse> mfaPwdLogin(@Body PwdLoginRequest passwordParams);

    /**
     * 受信任设备人脸登录
     */
    @POST("native/trusted/device/auth/faceVerify")
    Observable <LoginResponse> trustedDeviceFaceVerify(@Body LoginUserVO failUserInfo);

}
