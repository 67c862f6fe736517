/*
 * Wraps the main SsoApiService's login endpoints, one service call per method, returning the
 * service's Observable without subscribing to it. Seven methods pass their argument straight
 * through, and getDegradedStatus takes none. Five build the request DTO from plain parameters, and
 * two of those, associateAssistedRequestCode and requestAccountChannel, also read the client id
 * from SsoManager's client config.
 */
package com.meituan.ssologin.impl;

import com.meituan.ssologin.SsoManager;
import com.meituan.ssologin.api.BaseApi;
import com.meituan.ssologin.entity.RiskRuleLoginContext;
import com.meituan.ssologin.entity.request.AccountChannelLoginRequest;
import com.meituan.ssologin.entity.request.AccountChannelRequestDTO;
import com.meituan.ssologin.entity.request.AccountListRequestDTO;
import com.meituan.ssologin.entity.request.AssociateAssistedRequestCodeRequestDTO;
import com.meituan.ssologin.entity.request.CheckTodoRequest;
import com.meituan.ssologin.entity.request.LoginUserVO;
import com.meituan.ssologin.entity.request.PwdLoginRequest;
import com.meituan.ssologin.entity.response.AccountChannelResponseVO;
import com.meituan.ssologin.entity.response.AccountListResponse;
import com.meituan.ssologin.entity.response.AssociateAssistedRequestCodeResponseVO;
import com.meituan.ssologin.entity.response.DegradedResponse;
import com.meituan.ssologin.entity.response.EncryptionKeyResponse;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.entity.response.YodaCodeResponse;

import io.reactivex.Observable;

/**
 * 获取人脸验证码、 判断人脸验证、 验证码登录、 登录态校验、走多因子的登录流程、登录方式获取，降级判断 、人脸登录的判断
 */
public class LoginService extends BaseApi {


    /**
     * 密码 + 验证码登录
     *  mfa
     */
    public Observable<LoginResponse> loginWithPassword(String username, String encryptedPassword, String captcha, RiskRuleLoginContext riskRuleLoginContext) {
        // All four arguments, including the captcha, go into one PwdLoginRequest sent to
        // mfaPwdLogin.
        PwdLoginRequest pwdAuthRequest = new PwdLoginRequest(username, encryptedPassword, captcha, riskRuleLoginContext);
        return getMainService().mfaPwdLogin(pwdAuthRequest);
    }


    /**
     * 验证码登录_获取加密公钥
     */
    public Observable<EncryptionKeyResponse> getEncryptionKey(String username, RiskRuleLoginContext riskRuleLoginContext) {
        // Uses the three-argument PwdLoginRequest constructor with an empty string as the second
        // argument, so only the username and risk context carry caller data.
        PwdLoginRequest pwdAuthRequest = new PwdLoginRequest(username, "", riskRuleLoginContext);
        return getMainService().getEncryptionKey(pwdAuthRequest);
    }


    //    MFA H5能力降级
    public Observable<DegradedResponse> getDegradedStatus() {
        return getMainService().getH5Switch();
    }


    /**
     * 获取人脸code
     */
    public Observable<YodaCodeResponse> getYodaCode(String userName, RiskRuleLoginContext riskRuleLoginContext) {
        // Builds LoginUserVO with the risk context first and the username second, the reverse of
        // this method's parameter order.
        return getMainService().getFaceCode(new LoginUserVO(riskRuleLoginContext, userName));
    }

    /**
     * 多因子弹窗的页面_登录
     */
    public Observable<LoginResponse> loginUser(LoginUserVO loginUserVO) {
        return getMainService().faceVerifyLogin(loginUserVO);
    }

    /**
     * Same LoginUserVO type as loginUser, but sent to the trusted-device face verification
     * endpoint instead.
     */
    public Observable<LoginResponse> verifyLoginUser(LoginUserVO verifyLoginUserVO) {
        return getMainService().trustedDeviceFaceVerify(verifyLoginUserVO);
    }

    public Observable<LoginResponse> confirmLoginUser(LoginUserVO verifyLoginUserVO) {
        return getMainService().associateAssistedLogin(verifyLoginUserVO);
    }

    /**
     * Maps to getAccessToken on the service and yields a LoginResponse.
     */
    public Observable<LoginResponse> checkTodo(CheckTodoRequest checkTodoRequest) {
        return getMainService().getAccessToken(checkTodoRequest);
    }

    public Observable<LoginResponse> loginAccountChannel(AccountChannelLoginRequest request) {
        return getMainService().loginThirdAuth(request);
    }

    /**
     * 请求关联辅助登录的code
     */
    public Observable<AssociateAssistedRequestCodeResponseVO> associateAssistedRequestCode(String triggerCode) {
        // The trigger code is paired with the client id read from SsoManager's client config at
        // call time.
        return getMainService().requestAssociateAssistedCode(new AssociateAssistedRequestCodeRequestDTO(triggerCode, SsoManager.instance.getClientConfig().getClientId()));
    }

    /**
     * 获取账号列表
     */
    public Observable<AccountListResponse> getAccountList(AccountListRequestDTO request) {
        return getMainService().getAccountList(request);
    }


    public Observable<LoginResponse> selectAccount(AccountListRequestDTO request) {
        // Shares AccountListRequestDTO with getAccountList but calls switchAccountLogin, so the
        // result is a login response rather than a list.
        return getMainService().switchAccountLogin(request);
    }

    public Observable<AccountChannelResponseVO> requestAccountChannel(String ticket, String source, String channelId, RiskRuleLoginContext riskRuleLoginContext) {

        // loginType defaults to "0" and becomes "1" only when a client config exists and
        // isLoginTypeEnabled is true. With no config, the request gets "0" and a null client id;
        // with a config whose flag is off, it gets "0" and that config's client id.
        String loginType="0";
        if (SsoManager.instance.getClientConfig() != null) {
            loginType = SsoManager.instance.getClientConfig().isLoginTypeEnabled() ? "1" : "0";
        }
        return getMainService().getAccountChannel(new AccountChannelRequestDTO(ticket, source, channelId, SsoManager.instance.getClientConfig() != null ? SsoManager.instance.getClientConfig().getClientId() : null,loginType,riskRuleLoginContext));
    }
}
