/*
 * Entry point of an Android single-sign-on SDK. A ClientBuilder collects client settings, and its
 * build method validates them and runs initialization. Initialization stores the config, selects
 * the server environment, prepares networking, preferences and a connectivity receiver, fetches a
 * device id on a background thread and refreshes the select-account flag. Later calls
 * (startLoginActivity, logout, getAccountList, changeAccount, renewSso) read the stored config and
 * the login ticket (TGC) kept in LoginInfo and SsoPrefs. They talk to the server through
 * RetrofitManager with RxJava observers and copy the ticket into WebView cookies for the SSO host.
 * Several operations return early or need a non-null config, so initialization must run first.
 */
package com.meituan.ssologin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.gson.Gson;
import com.meituan.android.common.unionid.oneid.OneIdHandler;
import com.meituan.android.common.unionid.oneid.cache.IOneIdCallback;
import com.meituan.android.yoda.plugins.NetEnvPlugin;
import com.meituan.android.yoda.plugins.YodaPlugins;
import com.meituan.android.yoda.plugins.YodaStringPlugin;
import com.meituan.ssologin.impl.LoginService;
import com.meituan.ssologin.entity.AppInfo;
import com.meituan.ssologin.entity.LoginInfo;
import com.meituan.ssologin.entity.LoginResult;
import com.meituan.ssologin.entity.request.AccountListRequestDTO;
import com.meituan.ssologin.entity.request.LogoutRequest;
import com.meituan.ssologin.entity.response.AccountListResponse;
import com.meituan.ssologin.entity.response.EnableAccountResponse;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.network.RequestTransformers;
import com.meituan.ssologin.network.ResponseObserver;
import com.meituan.ssologin.network.RetrofitManager;
import com.meituan.ssologin.receiver.NetworkReceiver;
import com.meituan.ssologin.util.EventTracker;
import com.meituan.ssologin.util.SsoPrefs;
import com.meituan.ssologin.util.SsoUtils;
import com.meituan.ssologin.util.cat.CatManager;
import com.meituan.ssologin.monitor.MonitorReporter;
import com.meituan.ssologin.stats.StatReporter;
import com.meituan.ssologin.version.Version;
import com.meituan.ssologin.view.activity.JTLoginActivity;
import com.meituan.ssologin.view.activity.RenewalSsoActivity;
import com.meituan.ssologin.view.activity.VerifyAccountAndPhoneActivity;
import com.meituan.ssologin.view.activity.VerifySMSAndPhoneActivity;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds process-wide login state in one eagerly created object; the constructor is private, so
 * every caller reaches it through instance.
 */
public class SsoManager {

    /**
     * Created when the class loads; ClientBuilder.build and startLoginActivity both work on this
     * same object.
     */
    public static SsoManager instance = new SsoManager();
    /**
     * Kept so that a second initialization can unregister the previous receiver before it
     * registers a new one.
     */
    private NetworkReceiver networkReceiver;

    private SsoManager() {}

    /**
     * Null until initSdk stores it; startLoginActivity, logout, getAccountList and changeAccount
     * return without doing anything while it is null.
     */
    ClientBuilder clientConfig = null;

    /**
     * Last known server setting for choosing among several accounts; seeded from preferences and
     * replaced by a successful fetch.
     */
    private boolean selectAccountEnabled = false;

    /**
     * Cleared by startLoginActivity when it falls back to the account-and-phone screen; the
     * select-account flow needs both flags to be true.
     */
    private boolean smsVerifyEnabled = true;

    /**
     * True only when the server setting is on and no earlier login launch has switched the SMS
     * flow off.
     */
    public boolean isSelectAccountLoginEnabled() {
        return selectAccountEnabled && smsVerifyEnabled;
    }

    /**
     * Loads the cached flag first so a value is available at once, then asks the server for a
     * fresh one and caches it. It needs initSdk to have set clientConfig and initialized SsoPrefs,
     * because getClientConfig() is dereferenced on the first line.
     */
    public void fetchSelectAccountConfig() {
        String clientId = getClientConfig().getClientId();
        selectAccountEnabled = SsoPrefs.getInstance().getBoolean("EnableSelectAccountLogin", false);
        SsoUtils.log(this, "enableSelectAccountLogin clientId : " +
                clientId + ", enableSelectAccountLogin : " + selectAccountEnabled);
        // Without a client id there is nothing to query, so the cached value stays in effect.
        if (TextUtils.isEmpty(clientId)) {
            return;
        }
        // Start time for the latency that is reported with the result.
        final long startTime = SystemClock.uptimeMillis();
        RetrofitManager.getInstance().createService(EnvConfigProvider.currentConfig.getSsoSsonUrl()).getSystemConfig(clientId)
                .compose(RequestTransformers.<EnableAccountResponse>transformer()).subscribe(
                new ResponseObserver<EnableAccountResponse>() {

                    @Override
                    public void handleSuccess(EnableAccountResponse enableAccountResponse) {
                        StatReporter.reportPv("sso_enable_select_account", enableAccountResponse.getCode(), startTime);
                        SsoUtils.log(SsoManager.this, "enableSelectAccountLogin res : " + enableAccountResponse.toString());
                        // Only code 200 updates the flag and its cache; other codes and transport
                        // errors leave the previous value in place.
                        if (enableAccountResponse.getCode() == 200) {
                            selectAccountEnabled = enableAccountResponse.getData().getEnableSelectAccountLogin();
                            SsoPrefs.getInstance().putBoolean("EnableSelectAccountLogin", selectAccountEnabled);
                        }
                    }

                    @Override
                    public void handleError(String errorMsg) {
                        // Transport failures are reported with code 3 in place of a server code.
                        StatReporter.reportPv("sso_enable_select_account", 3, startTime);
                        SsoUtils.log(this, "enableSelectAccountLogin error : " + errorMsg);
                    }

                    @Override
                    public void handleSubscribe(io.reactivex.disposables.Disposable d) {

                    }
                });
    }

    public ClientBuilder getClientConfig() {
        return clientConfig;
    }

    /**
     * 初始化
     *
     * @param context
     * @param hostAppId
     * @param hostType
     * @param clientConfig
     * @return
     */
    public final SsoManager initWithHostAppId(Context context, int hostAppId, Environment hostType, ClientBuilder clientConfig) {
        SsoUtils.log(this, "初始化sso sdk");
        AppInfo.getInstance().setHostAppId(hostAppId);
        MonitorReporter.init(context, hostType.name());
        CatManager.getInstance().init(context, hostAppId);
        // Shared setup continues in initSdk; ClientBuilder.build reaches it through this method
        // after the host id and reporters are set.
        return initSdk(context, hostType, clientConfig);
    }

    /**
     * Order matters: clientConfig and the environment are set before networking and preferences
     * are initialized, and fetchSelectAccountConfig runs last because it reads the client id,
     * SsoPrefs and the environment's URL.
     */
    public final SsoManager initSdk(final Context context, Environment hostType, ClientBuilder clientConfig) {
        SsoUtils.log(this, "初始化sso sdk");
        // The client id is added to the common tracking params before the init event is sent.
        Map params = EventTracker.createCommonParams();
        params.put("clientid", clientConfig.getClientId());
        EventTracker.trackEvent(context, "b_oa_869hzay2_mc", params);
        this.clientConfig = clientConfig;
        EnvConfigProvider.setEnvironment(hostType);
        RetrofitManager.getInstance().init(context.getApplicationContext());
        SsoPrefs.getInstance().init(context.getApplicationContext());
        // The application context is used for this long-lived registration, so it does not depend
        // on the lifetime of the context that was passed in.
        registerNetworkReceiver(context.getApplicationContext());
        // The device-id lookup runs off the calling thread. An id is requested only when AppInfo
        // has none yet, and the callback stores whatever comes back, an empty value included.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OneIdHandler handler = OneIdHandler.getInstance(context.getApplicationContext());
                handler.init();
                String deviceId = AppInfo.getInstance().getDeviceId();
                SsoUtils.log(SsoManager.this, "init deviceId : " + deviceId);
                if (TextUtils.isEmpty(deviceId)) {
                    handler.getOneId(new IOneIdCallback() {
                        @Override
                        public void call(String s) {
                            SsoUtils.log(this, "init  oneId : " + s);
                            if (TextUtils.isEmpty(s)) {
                                // Reports 0 for an empty id and 1 for a non-empty one.
                                StatReporter.reportValue("StartGetOneID", 0.0F);
                            } else {
                                StatReporter.reportValue("StartGetOneID", 1.0F);
                            }
                            AppInfo.getInstance().setDeviceId(s);
                        }
                    });
                }
            }
        }).start();

        // Installs the RxJava error handler for the whole process and replaces any handler set
        // before; errors that reach it are printed and logged.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                SsoUtils.log(SsoManager.this, throwable.getMessage());
            }
        });

        // Yoda 验证组件配置
        YodaPlugins.getInstance().setStringPlugin(new YodaStringPlugin() {
            @Override
            public String getValue() {
                // The string plugin always supplies an empty value.
                return "";
            }
        });
        // Maps the active server config class to a number: prod gives 1, st gives 2, test gives 5,
        // ppe and dev both give 3, and any other config gives 5.
        YodaPlugins.getInstance().setNetEnvPlugin(new NetEnvPlugin() {
            @Override
            public int getNetEnv() {
                EnvConfigProvider.ServerConfig config = EnvConfigProvider.getConfig();
                if (config instanceof EnvConfigProvider.ProdEnvConfig) {
                    return 1;
                } else if (config instanceof EnvConfigProvider.StEnvConfig) {
                    return 2;
                } else if (config instanceof EnvConfigProvider.TestEnvConfig) {
                    return 5;
                } else if (config instanceof EnvConfigProvider.PpeEnvConfig) {
                    return 3;
                } else if (config instanceof EnvConfigProvider.DevEnvConfig) {
                    return 3;
                } else {
                    return 5;
                }
            }
        });
        // Runs here because it needs clientConfig, SsoPrefs and the environment, which are all set
        // above.
        fetchSelectAccountConfig();
        return this;
    }

    /**
     * 注册网络广播接收器
     */
    private void registerNetworkReceiver(Context context) {
        // Registration failures are printed and swallowed, so initialization goes on even if the
        // receiver could not be set up.
        try {
            // Unregisters the receiver from an earlier initialization, so repeated init calls do
            // not leave two receivers listening.
            if (networkReceiver != null) {
                context.unregisterReceiver(networkReceiver);
                networkReceiver = null;
            }
            networkReceiver = new NetworkReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(networkReceiver, intentFilter);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 拉起登录页面
     *
     * @param activity      容器
     * @param clientId      clientId
     * @param loginGuideUrl url
     */
    public final void startLoginActivity(Activity activity, String clientId, String loginGuideUrl, int requestCode) {
        // The stored ticket, its cookie name and the device-management key are cleared before the
        // null-config check, so even a call made before initialization wipes the previous session.
        LoginInfo.getInstance().clearTgc("");
        SsoPrefs.getInstance().remove("key_tgc_cookie");
        SsoPrefs.getInstance().remove("device_management_key_sso");
        if (clientConfig == null) {
            return;
        }
        SsoUtils.log(SsoManager.this, "startLoginActivity deviceId : " + AppInfo.getInstance().getDeviceId());
        // Version 1 opens the combined login screen, and version 2 chooses between the SMS screen
        // and the account-and-phone screen; any other version opens nothing.
        if (1 == Version.getVersion()) {
            JTLoginActivity.startLogin(activity, 1, clientId, loginGuideUrl, requestCode);
        } else if (2 == Version.getVersion()) {
            // When select-account is on, the SMS screen is used. Otherwise smsVerifyEnabled is set
            // to false, which makes isSelectAccountLoginEnabled return false on later calls until
            // the flag is set back to true.
            if (instance.isSelectAccountLoginEnabled()) {
                smsVerifyEnabled = true;
                VerifySMSAndPhoneActivity.launchForResult(activity, "", requestCode);
            } else {
                smsVerifyEnabled = false;
                VerifyAccountAndPhoneActivity.launchWithLoginResult(activity, "", requestCode);
            }
        }
    }

    /**
     * 退出登录
     *
     * @param context 上下文
     */
    public void logout(Context context) {
        SsoUtils.log(this, "logout=========");
        if (clientConfig == null) {
            return;
        }
        // Refreshes the select-account flag, so the next login launch uses the current server
        // setting.
        fetchSelectAccountConfig();
        try {

            // Collects the tickets to end on the server: the one saved in preferences, plus any
            // found in the WebView cookie string.
            List<String> tgcList = new ArrayList<>();
            String spTgc = LoginInfo.getInstance().getSPTgc();
            if (!TextUtils.isEmpty(spTgc)) {
                tgcList.add(spTgc);
            }
            // Cookie name saved at login; TGCN is used when none was stored.
            String tgcName = SsoPrefs.getInstance().getString("key_tgc_cookie", "TGCN");
            try {
                CookieManager cookieManager = CookieManager.getInstance();
                String cookie = cookieManager.getCookie("Cookie");
                if (!TextUtils.isEmpty(cookie)) {
                    cookie = URLDecoder.decode(cookie, "UTF-8");
                    if (!TextUtils.isEmpty(cookie)) {
                        // Example: the decoded "a=1;TGCN=abc" splits into "a=1" and "TGCN=abc",
                        // and only the second contains the name, so it adds "abc". The match is a
                        // substring test, and split("=") keeps only the text between the first and
                        // second equals signs.
                        String[] cookies = cookie.split(";");
                        for (String split : cookies) {
                            if (!TextUtils.isEmpty(split) && split.contains(tgcName)) {
                                String[] cookieValue = split.split("=");
                                if (cookieValue.length > 1) {
                                    if (!TextUtils.isEmpty(cookieValue[1])) {
                                        tgcList.add(cookieValue[1]);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                // A failure while reading cookies is logged, and logout goes on with whatever
                // tickets were already collected.
                SsoUtils.logException(e);
            }
            // Local state is cleared before the request is sent, so this device counts as logged
            // out even if the server call fails.
            clearDomainCookies(EnvConfigProvider.currentConfig.getSsoHost(), context.getApplicationContext());
            LoginInfo.getInstance().clearSPTgc();
            SsoPrefs.getInstance().remove("key_tgc_cookie");
            SsoPrefs.getInstance().remove("device_management_key_sso");
            // The ticket list is sent with the device info; an empty list is still sent when no
            // ticket was found.
            LogoutRequest logoutRequest = new LogoutRequest(tgcList, SsoUtils.getDeviceInfo(context));
            // 清除webview Cookie 和退出登录
            final long startTime = SystemClock.uptimeMillis();
            RetrofitManager.getInstance().createService(EnvConfigProvider.currentConfig.getSsoSsonUrl()).tgcLogout(logoutRequest)
                    .compose(RequestTransformers.transformer()).subscribe(new ResponseObserver() {
                @Override
                public void handleSuccess(Object o) {
                    // The observer is untyped, so any success is reported as 200 without looking
                    // at the body.
                    StatReporter.reportPv("sso_account_logout", 200, startTime);
                    SsoUtils.log(SsoManager.this, "退出登录完成");

                }

                @Override
                public void handleError(String errMsg) {
                    StatReporter.reportPv("sso_account_logout", 3, startTime);
                    SsoUtils.log(SsoManager.this, "退出登录失败" + errMsg);
                }

                @Override
                public void handleSubscribe(io.reactivex.disposables.Disposable d) {

                }
            });
        } catch (Exception e) {
            SsoUtils.logException(e);
        }
    }

    /**
     * Clears the domain's cookies for both http and https, because the cookie store is queried by
     * URL; any exception is printed and ignored.
     */
    public static void clearDomainCookies(String domain, Context context) {
        try {
            String urlString = "http://" + domain;
            clearCookiesForUrl(urlString, CookieManager.getInstance(), context);
            urlString = "https://" + domain;
            clearCookiesForUrl(urlString, CookieManager.getInstance(), context);

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Logs only the cookie names for both schemes of the SSO host, not their values; when there
     * are no cookies the list prints as null.
     */
    public void writeCookieLog(String from) {
        String url = "http://" + EnvConfigProvider.getConfig().getSsoHost();
        SsoUtils.log(this, "writeCookieToLog cookie： " + from + " -- " + url + " = " +
                parseCookieNames(CookieManager.getInstance().getCookie(url)));

        url = "https://" + EnvConfigProvider.getConfig().getSsoHost();
        SsoUtils.log(this, "writeCookieToLog cookie：" + from + " -- " + url + " = " +
                parseCookieNames(CookieManager.getInstance().getCookie(url)));
    }


    /**
     * 清除url对应的cookie信息
     */
    private static void clearCookiesForUrl(String url, CookieManager cookieManager, Context context) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Each named cookie is overwritten with the value -1 rather than removed; nothing happens
        // when the URL has no cookies.
        String cookies = cookieManager.getCookie(url);
        List<String> cookieNames = parseCookieNames(cookies);
        if (cookieNames == null || cookieNames.isEmpty()) {
            return;
        }
        for (int index = 0, size = cookieNames.size(); index < size; index++) {
            String item = cookieNames.get(index);
            cookieManager.setCookie(url, item + "=-1");
        }
        //清除完cookie之后在flush
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.createInstance(context).sync();
        }
    }

    /**
     * Returns the cookie names from a header-style string, or null when the input is empty or
     * holds no name=value pair. Example: "a=1; b=2; c" gives [a, b]; "c" is skipped because it has
     * no "=".
     */
    private static List<String> parseCookieNames(String cookies) {
        if (TextUtils.isEmpty(cookies)) {
            return null;
        }
        String[] cookieArray = cookies.split(";");
        // Trims the space that follows each semicolon, so the names carry no leading blanks.
        for (int i = 0, length = cookieArray.length; i < length; i++) {
            cookieArray[i] = cookieArray[i].trim();
        }
        List<String> retCookieList = new ArrayList<>();
        for (int i = 0, length = cookieArray.length; i < length; i++) {
            String cookie = cookieArray[i];
            if (TextUtils.isEmpty(cookie) || !cookie.contains("=")) {
                continue;
            }
            String[] cookieValue = cookie.split("=");
            retCookieList.add(cookieValue[0]);
        }
        return retCookieList.isEmpty() ? null : retCookieList;
    }

    /**
     * Fetches the accounts linked to the current ticket. Code 200 passes the data to onSuccess,
     * and other server codes go to onError with their message unchanged. Transport errors give
     * onError(-1, message), and a null callback is simply skipped.
     */
    public void getAccountList(Activity activity, String clientId, AccountListCallback callback) {
        if (getClientConfig() == null) {
            return;
        }
        LoginService loginService = new LoginService();
        final long startTime = SystemClock.uptimeMillis();
        loginService.getAccountList(new AccountListRequestDTO(LoginInfo.getInstance().getTgc(), clientId, SsoUtils.getDeviceInfo(activity))).compose(RequestTransformers.<AccountListResponse>transformer())
                .subscribe(new ResponseObserver<AccountListResponse>() {

                    @Override
                    public void handleSuccess(AccountListResponse accountListResponse) {
                        StatReporter.reportPv("sso_get_account_list", accountListResponse.getCode(), startTime);
                        if (200 == accountListResponse.getCode()) {
                            if (callback != null) {
                                callback.onSuccess(accountListResponse.getData());
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(accountListResponse.getCode(), accountListResponse.getMsg());
                            }
                        }
                    }

                    @Override
                    public void handleError(String errorMsg) {
                        StatReporter.reportPv("sso_get_account_list", 3, startTime);
                        if (callback != null) {
                            callback.onError(-1, errorMsg);
                        }
                    }

                    @Override
                    public void handleSubscribe(io.reactivex.disposables.Disposable d) {

                    }
                });
    }

    /**
     * Switches the login to account ssoId for clientId. On code 200 it saves the new ticket in
     * LoginInfo, its cookie name in preferences and the ticket as a cookie on the SSO host. The
     * callback then gets JSON holding the ssoid, the environment's client id and the account.
     */
    public void changeAccount(Activity activity, String clientId, long ssoId, AuthCallback callback) {
        if (getClientConfig() == null) {
            return;
        }
        LoginService loginService = new LoginService();
        final long startTime = SystemClock.uptimeMillis();
        loginService.selectAccount(new AccountListRequestDTO(LoginInfo.getInstance().getTgc(), clientId, String.valueOf(ssoId), SsoUtils.getDeviceInfo(activity)))
                .compose(RequestTransformers.<LoginResponse>transformer()).subscribe(new ResponseObserver<LoginResponse>() {
            @Override
            public void handleSuccess(LoginResponse loginResponse) {
                try {
                    StatReporter.reportPv("sso_login_change_account", loginResponse.getCode(), startTime);
                    SsoUtils.log(SsoManager.this, "changeAccount getCode : " + loginResponse.getCode());
                    if (200 == loginResponse.getCode()) {
                        LoginResponse.Data data = loginResponse.getData();
                        SsoUtils.log(SsoManager.this, "changeAccount getTgc : " + !TextUtils.isEmpty(data.getTgc()));
                        LoginInfo.getInstance().setTgc(data.getTgc());
                        // 需要保存TGC cookie名称, 以便退出登录时使用
                        SsoPrefs.getInstance().putString("key_tgc_cookie", data.getTgcCookieName());
                        try {
                            CookieManager cookieManager = CookieManager.getInstance();
                            cookieManager.setAcceptCookie(true);
                            // The expiry is in seconds: 3600 becomes a date one hour ahead,
                            // written in Date.toString form as the Expires attribute.
                            long tgcExpireTime = data.getTgcCookieExpireTime();
                            String sb = "" + new Date(System.currentTimeMillis() + tgcExpireTime * 1000L);
                            // The URL-encoded ticket is set under both schemes of the SSO host, so
                            // WebView pages on either one carry it.
                            cookieManager.setCookie("http://" + EnvConfigProvider.currentConfig.getSsoHost(),
                                    data.getTgcCookieName() + "=" + URLEncoder.encode(data.getTgc(), "UTF-8") + ";Expires=" + sb);
                            cookieManager.setCookie("https://" + EnvConfigProvider.currentConfig.getSsoHost(),
                                    data.getTgcCookieName() + "=" + URLEncoder.encode(data.getTgc(), "UTF-8") + ";Expires=" + sb);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                cookieManager.flush();
                            } else {
                                CookieSyncManager.getInstance().sync();
                            }
                            writeCookieLog("changeAccount");
                        } catch (Throwable t) {
                            // Cookie failures are only logged; the ticket is already stored and
                            // the success callback still runs.
                            SsoUtils.logException(t);
                        }
                        Gson gson = new Gson();
                        String gsonString = gson.toJson(new LoginResult(data.getSsoid(), EnvConfigProvider.currentConfig.getClientId(), data.getAccount()));
                        if (callback != null) {
                            callback.onSuccess(gsonString);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(loginResponse.getCode(), loginResponse.getMsg());
                        }
                    }
                } catch (Exception exception) {
                    // Any exception while handling the response, such as null data, is reported
                    // with code 2 and turned into onError(-1, unknown error).
                    StatReporter.reportPv("sso_login_change_account", 2, startTime);
                    if (callback != null) {
                        callback.onError(-1, "未知错误");
                    }
                    exception.printStackTrace();
                }
            }

            @Override
            public void handleError(String errorMsg) {
                StatReporter.reportPv("sso_login_change_account", 3, startTime);
                if (callback != null) {
                    callback.onError(-1, errorMsg);
                }
            }

            @Override
            public void handleSubscribe(io.reactivex.disposables.Disposable d) {

            }
        });
    }


    /**
     * clientId为基础信息
     *
     * @param context
     * @param clientId
     * @param callback
     */
    public void renewSso(Context context, String clientId, TgcLoginCallback callback) {
        // Renewal without a visible UI.
        startRenewalSso(context, clientId, callback, false);
    }

    /**
     * Adds the callback to the shared registry, enables it and starts the renewal activity in a
     * new task, which lets a non-activity context start it; the client id and the UI flag travel
     * as extras. It needs clientConfig to be set, and with an empty client id nothing starts and
     * the callback is not added.
     */
    private void startRenewalSso(Context context, String clientId, TgcLoginCallback callback, boolean showUi) {
        if (!TextUtils.isEmpty(clientConfig.getClientId())) {
            TgcCallbackRegistry.instance.getCallbacks().add(callback);
            Intent intent = new Intent(context, RenewalSsoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("key_client_id", clientId);
            intent.putExtra("key_show_ui", showUi);
            TgcCallbackRegistry.instance.setEnabled(Boolean.valueOf(true));
            context.startActivity(intent);
        }
    }

    /**
     * Collects client settings through chained setters; build validates them and initializes the
     * shared manager. Theme, colour, auth flags, entrance title and assist accounts have only
     * getters in this class, so they keep the defaults below.
     */
    public static class ClientBuilder {
        private String clientId = "";
        private int hostAppId = -1;
        private String title = "";
        private boolean showLogo = true;
        private boolean skipAllowed = false;
        private boolean showBackButton = true;//是否显示返回键
        private boolean showExtraEntries = true;
        private boolean useDarkMode = false;
        /**
         * Environment passed on by build; it stays PPE unless setHostType is called.
         */
        private Environment hostType = Environment.PPE;
        /**
         * Insertion-ordered; putHeader skips an empty key or value.
         */
        private Map<String, String> headers = new LinkedHashMap<>();

        private Map<String, String> extraParams = new LinkedHashMap<>();

        private Map<String, View.OnClickListener> clickListeners = new LinkedHashMap<>();

        private int backgroundColor = Color.WHITE;

        private String themeColor = "#FFD100";

        private int themeId = -1;

        private boolean authFirstEnabled = false;

        private boolean loginTypeEnabled = false;

        private boolean assistedEnabled = false;

        private boolean authFactorEnabled = false;

        private String entranceTitle = "";

        private Map<String, String> assistAccounts = new LinkedHashMap<>();

        public ClientBuilder setHostAppId(int hostAppId) {
            this.hostAppId = hostAppId;
            return this;
        }

        public ClientBuilder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public String getClientId() {
            return clientId;
        }

        public ClientBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public ClientBuilder setShowLogo(boolean showLogo) {
            this.showLogo = showLogo;
            return this;
        }

        public ClientBuilder putHeader(String key, String value) {
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                headers.put(key, value);
            }
            return this;
        }

        /**
         * At most three extras are kept: once three are stored, further calls return early, even
         * for a key that is already present. An empty key or value is ignored.
         */
        public ClientBuilder putExtraParam(String key, String value) {
            if (extraParams.size() >= 3) {
                return this;
            }
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                extraParams.put(key, value);
            }
            return this;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }

        public Map<String, View.OnClickListener> getClickListeners() {
            return clickListeners;
        }

        public Map<String, String> getExtraParams() {
            return extraParams;
        }

        public boolean isShowBackButton() {
            return showBackButton;
        }

        public boolean isDarkMode() {
            return useDarkMode;
        }

        public ClientBuilder setDarkMode(boolean inDarkMode) {
            useDarkMode = inDarkMode;
            return this;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

        /**
         * True only when extra entries are switched on and at least one extra param has been
         * added.
         */
        public boolean hasExtraEntries() {
            if (showExtraEntries) {
                return extraParams.size() > 0;
            } else {
                return showExtraEntries;
            }
        }

        public ClientBuilder setShowExtraEntries(boolean inShowExtraEntries) {
            showExtraEntries = inShowExtraEntries;
            return this;
        }

        public boolean isShowLogo() {
            return showLogo;
        }

        public boolean isSkipAllowed() {
            return skipAllowed;
        }

        public ClientBuilder setSkipAllowed(boolean allowSkip) {
            skipAllowed = allowSkip;
            return this;
        }

        public ClientBuilder setHostType(Environment newHostType) {
            hostType = newHostType;
            return this;
        }

        /**
         * Returns null without initializing when the client id is empty or the host app id is not
         * positive. Because hostAppId starts at -1, setHostAppId must be called first.
         */
        public SsoManager build(Context context) {
            SsoUtils.log(this, "build client: " + clientId + ", hostType: " + hostType + ", hostAppId:" + hostAppId);
            if (TextUtils.isEmpty(clientId)) {
                return null;
            }
            if (hostAppId <= 0) {
                return null;
            }
            return SsoManager.instance.initWithHostAppId(context, hostAppId, hostType, this);
        }

        public String getThemeColor() {
            return themeColor;
        }

        /**
         * Theme the SSO screens set on themselves; -1 keeps the manifest's theme.
         */
        public int getThemeId() {
            return themeId;
        }

        /**
         * Whether the second-factor list opens before the account is checked.
         */
        public boolean isAuthFirstEnabled() {
            return authFirstEnabled;
        }

        /**
         * Sent as loginType "1" with the channel request when on.
         */
        public boolean isLoginTypeEnabled() {
            return loginTypeEnabled;
        }

        /**
         * Whether a colleague may confirm the login (assisted login) on the SMS screen.
         */
        public boolean isAssistedEnabled() {
            return assistedEnabled;
        }

        /**
         * Whether the SMS screens run the second factors in place instead of opening AuthActivity.
         */
        public boolean isAuthFactorEnabled() {
            return authFactorEnabled;
        }

        public String getEntranceTitle() {
            return entranceTitle;
        }

        /**
         * Accounts that may assist a login (name -> account).
         */
        public Map<String, String> getAssistAccounts() {
            return assistAccounts;
        }
    }
}
