/*
 * Default ServiceFactory, handed out by ServiceHolder, that builds country-code presenters through
 * PageConfig and service objects keyed by PathFilter. createService first asks the ApiRegistry
 * singleton for a registered service and, only when that yields null, falls back to a switch that
 * creates a fixed class per PathFilter constant. The result is cast unchecked to the caller's type
 * N, so asking for the wrong type fails with ClassCastException at the caller's assignment, not
 * here.
 */
package com.meituan.passport;

import com.meituan.passport.country.PageConfig;
import com.meituan.passport.country.presenter.BasePresenter;
import com.meituan.passport.service.AccountLoginService;
import com.meituan.passport.service.BaseService;
import com.meituan.passport.service.DynamicLoginService;
import com.meituan.passport.service.FaceLivenessDetHolder;
import com.meituan.passport.service.FileWalker;
import com.meituan.passport.service.IdentifyVerificationService;
import com.meituan.passport.service.IdentifyVerifyService;
import com.meituan.passport.service.NewSsoLoginService;
import com.meituan.passport.service.PageEventDispatcher;
import com.meituan.passport.service.PageStackManagerImpl;
import com.meituan.passport.service.PathFilter;
import com.meituan.passport.service.RawClient;
import com.meituan.passport.service.ReportLogoutInfoService;
import com.meituan.passport.service.RequestCodeService;
import com.meituan.passport.service.RetrievePasswordService;
import com.meituan.passport.service.VerifyLoginService;

class DefaultServiceFactory implements ServiceFactory {

    @Override
    public BasePresenter getCountryCode(int authType) {
        // authType goes straight to PageConfig.create with no checks here.
        return PageConfig.create(authType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <N extends BaseService> N createService(PathFilter serviceType) {
        // A registry entry takes priority over the built-in mapping below, letting one PathFilter
        // be served by a different implementation.
        BaseService service = ApiRegistry.getInstance().getService(serviceType);
        if (service != null) {
            return (N) service;
        }
        // A null serviceType passes the registry lookup but makes this switch throw
        // NullPointerException.
        switch (serviceType) {
            case TYPE_ACCOUNT_LOGIN:
                return (N) new AccountLoginService();
            case TYPE_DYNAMIC_LOGIN:
                return (N) new DynamicLoginService();
            case TYPE_REQUESTCODE:
                return (N) new RequestCodeService();
            case TYPE_SEND_SMS_CODE:
                return (N) new FaceLivenessDetHolder();
            case TYPE_CHECK_USER_NAME:
                return (N) new FileWalker();
            case TYPE_BP_SEND_SMS_CODE:
                return (N) new PageEventDispatcher();
            case TYPE_BIND_PHONE:
                return (N) new RawClient();
            case TYPE_REPORT_LOGOUT_INFO:
                return (N) new ReportLogoutInfoService();
            case TYPE_NEW_SSOLOGIN:
                return (N) new NewSsoLoginService();
            case TYPE_IDENTIFY_VERIFICATION_SERVICE:
                return (N) new IdentifyVerificationService();
            case TYPE_VERIFY_LOGIN:
                return (N) new VerifyLoginService();
            case TYPE_RETRIEVE_PASSWORD:
                return (N) new RetrievePasswordService();
            case TYPE_IDENTIFY_VERIFICATION:
                return (N) new IdentifyVerifyService();
            case TYPE_BIND_MOBILE_LOGIN:
                return (N) new PageStackManagerImpl();
        }
        // Reached for any PathFilter constant without a case above, so callers must handle a null
        // service.
        return null;
    }
}
