/*
 * Intercepts navigations from a login WebView whose URL, with its query removed, matches one of
 * five fixed bridge paths: risk verification, account association, login result, pending-items
 * check and close. handleUrl returns true when it consumed the URL. Replies to the page go through
 * invokeJs, which calls the JavaScript function named by the URL's cb parameter. Network calls run
 * through LoginService and add their subscriptions to a shared CompositeDisposable, which release
 * clears so that pending requests stop delivering callbacks.
 */
package com.meituan.ssologin.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.ssologin.entity.request.CheckTodoRequest;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.entity.response.YodaCodeResponse;
import com.meituan.ssologin.network.RequestTransformers;
import com.meituan.ssologin.network.ResponseObserver;
import com.meituan.ssologin.impl.LoginService;
import com.meituan.ssologin.stats.StatReporter;
import com.meituan.ssologin.version.Version;
import com.meituan.ssologin.view.activity.CommonWebViewActivity;
import com.meituan.ssologin.view.activity.JTLoginActivity;
import com.meituan.ssologin.view.activity.VerifyAccountAndPhoneActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridgeHandler {

    public static String SCHEME_SEPARATOR = "://";
    public static String HOST = "www.portal.example";
    /**
     * The base is scheme, separator, host and File.separator, which is "/" on Android, so each
     * bridge URL below is this base plus a path.
     */
    public static String BASE_URL = "mtsso" + SCHEME_SEPARATOR + HOST + File.separator;
    /**
     * Name of the query parameter that carries the page's JavaScript callback function name.
     */
    private final String callbackKey = "cb";
    private CommonWebViewActivity activity;
    private WebView webView;
    public static final String YODA_VERIFY_URL = BASE_URL + "verify/yoda";
    public static final String ASSOCIATE_ASSIST_URL = BASE_URL + "associate/assist";
    public static final String PASSPORT_LOGIN_URL = BASE_URL + "passport/login";
    public static final String CHECK_TODO_URL = BASE_URL + "check/todo";
    public static final String CLOSE_URL = BASE_URL + "close";
    /**
     * Collects every network subscription started here so release can cancel them together.
     */
    protected io.reactivex.disposables.CompositeDisposable compositeDisposable;


    public JsBridgeHandler(CommonWebViewActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    }

    public boolean handleUrl(String url) {
        try {
            // Only the part before the first '?' picks the branch, so extra query parameters never
            // change which command runs; the full URL is still parsed for its parameters. Any
            // exception, including one from a null url, reaches the outer catch and yields false.
            String path = url.split("\\?")[0];
            Uri uri = Uri.parse(url);
            if (YODA_VERIFY_URL.equals(path)) {
                //风控拦截
                String account = uri.getQueryParameter("account");
                // Start time for the StatReporter timing of the yoda code request.
                final long startTime = SystemClock.uptimeMillis();
                new LoginService().getYodaCode(account, SsoUtils.getRiskContext(activity))
                        .compose(RequestTransformers
                                .transformerWithCallback(activity))
                        .subscribe(new ResponseObserver<YodaCodeResponse>() {
                            @Override
                            public void handleSubscribe(io.reactivex.disposables.Disposable disposable) {
                                compositeDisposable.add(disposable);
                            }

                            @Override
                            public void handleSuccess(YodaCodeResponse yodaCodeResponse) {
                                // Reports the server code here; the later reports on the same
                                // event use 2 when starting verification throws and 3 for a
                                // network error.
                                StatReporter.reportPv("sso_get_request_code", yodaCodeResponse.getCode(), startTime);
                                // Only code 200 starts YodaConfirm with the returned request code;
                                // any other code sends rescode -1 and the server message back to
                                // the page.
                                if (yodaCodeResponse.getCode() == 200) {
                                    try {
                                        YodaConfirm.getInstance(activity, new YodaResponseListener() {
                                            @Override
                                            public void onYodaResponse(String requestCode, String responseCode) {
                                                // On success the page's cb function receives an
                                                // object with requestCode, responseCode and rescode
                                                // 1.
                                                JSONObject result = new JSONObject();
                                                try {
                                                    result.put("requestCode", requestCode);
                                                    result.put("responseCode", responseCode);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                invokeJs(getCallbackUrl(url), buildResult(1, result));
                                                Log.i("JsBridge", "onYodaResponse:" + requestCode + "-" + responseCode);
                                                SsoUtils.log("JsBridge", "onYodaResponse:" + requestCode + "-" + responseCode);
                                            }

                                            @Override
                                            public void onCancel(String requestCode) {
                                                invokeJs(getCallbackUrl(url), buildResultWithMsg(-1, "已取消", null));
                                                Log.i("JsBridge", "onCancel:" + requestCode);
                                                SsoUtils.log("JsBridge", "onCancel:" + requestCode);
                                            }

                                            @Override
                                            public void onError(String requestCode, com.meituan.android.yoda.retrofit.Error error) {
                                                invokeJs(getCallbackUrl(url), buildResultWithMsg(-1, error.message, null));
                                                Log.i("JsBridge", "onError:" + requestCode + "---" + error.message);
                                                SsoUtils.log("JsBridge", "onError:" + requestCode + "---" + error.message);
                                            }
                                        }).startConfirm(yodaCodeResponse.getData().getRequestCode());
                                    } catch (Exception e) {
                                        // If getData or startConfirm throws, only this stat is
                                        // reported and the page receives no callback.
                                        StatReporter.reportPv("sso_get_request_code", 2, startTime);
                                    }
                                } else {
                                    invokeJs(getCallbackUrl(url), buildResultWithMsg(-1, yodaCodeResponse.getMsg(), null));
                                    Log.d("JsBridge", "getYodaCode code=" + yodaCodeResponse.getCode());
                                    SsoUtils.log("JsBridge", "getYodaCode code=" + yodaCodeResponse.getCode());
                                }
                            }

                            @Override
                            public void handleError(String s) {
                                StatReporter.reportPv("sso_get_request_code", 3, startTime);
                                // A network failure sends rescode -1 with a fixed network-error
                                // message.
                                invokeJs(getCallbackUrl(url), buildResultWithMsg(-1, "网络异常", null));
                            }
                        });
                return true;
            }else if (ASSOCIATE_ASSIST_URL.equals(path)) {
                //关联账号
                try {
                    String status = uri.getQueryParameter("status");
                    String msg = uri.getQueryParameter("msg");
                    // With status "1" and no assisted request code, the activity finishes with
                    // RESULT_OK and the status. If there is a request code, submitAssistAccount
                    // runs and control continues to the cancel path below.
                    if ("1".equals(status)) {
                        if (activity.getAssistedRequestCode() == null) {
                            Intent intent = new Intent();
                            intent.putExtra("status", status);
                            activity.setResult(Activity.RESULT_OK, intent);
                            activity.finish();
                            return true;
                        } else {
                            activity.submitAssistAccount();
                        }
                    } else {
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every path except the early success return ends here with RESULT_CANCELED: a
                // non-"1" status, the assist-submit path and exceptions.
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
                return true;
            } else if (PASSPORT_LOGIN_URL.equals(path)) {
                //登录结果
                try {
                    String status = uri.getQueryParameter("status");
                    String msg = uri.getQueryParameter("msg");
                    String token = uri.getQueryParameter("token");
                    // Success hands the token query parameter back with RESULT_OK. Any other
                    // status shows msg as a toast if present and then cancels below.
                    if ("1".equals(status)) {
                        Intent intent = new Intent();
                        intent.putExtra("token", token);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                        return true;
                    } else {
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
                return true;
            } else if(CHECK_TODO_URL.equals(path)){
                //员工查询待处理事项结果
                try {
                    String status = uri.getQueryParameter("status");
                    SsoUtils.log("JsBridge", "CHECK_TODO status="+status);
                    String msg = uri.getQueryParameter("msg");
                    // The lt and st values from the page are exchanged, together with the risk
                    // context, for a login session through checkTodo.
                    String lt = uri.getQueryParameter("lt");
                    String st = uri.getQueryParameter("st");
                    if ("1".equals(status)) {
                        final long startTime = SystemClock.uptimeMillis();
                        CheckTodoRequest checkTodoRequest = new CheckTodoRequest(lt, st,SsoUtils.getRiskContext(activity));
                        new LoginService().checkTodo(checkTodoRequest).compose(RequestTransformers
                                .transformerWithCallback(activity))
                                .subscribe(new ResponseObserver<LoginResponse>() {
                                    @Override
                                    public void handleSubscribe(io.reactivex.disposables.Disposable disposable) {
                                        compositeDisposable.add(disposable);
                                    }

                                    @Override
                                    public void handleSuccess(LoginResponse loginResponse) {
                                        StatReporter.reportPv("sso_get_token_by_code", loginResponse.getCode(), startTime);
                                        try {
                                            SsoUtils.log("JsBridge", "checkTodoLogin code=" + loginResponse.getCode());
                                            // On code 200 the session fields are packed into JSON
                                            // and passed to the screen for the current Version: 1
                                            // launches JTLoginActivity, 2 launches
                                            // VerifyAccountAndPhoneActivity, and any other value
                                            // launches nothing. A non-200 code, or an exception
                                            // while building the JSON, falls through to a toast of
                                            // the server message.
                                            if (loginResponse.getCode() == 200) {
                                                JSONObject data = new JSONObject();
                                                data.put("ssoid", loginResponse.getData().getSsoid());
                                                data.put("tgc", loginResponse.getData().getTgc());
                                                data.put("tgcCookieExpireTime", loginResponse.getData().getTgcCookieExpireTime());
                                                data.put("tgcCookieName", loginResponse.getData().getTgcCookieName());
                                                data.put("account", loginResponse.getData().getAccount());
                                                if(1 == Version.getVersion()){
                                                    JTLoginActivity.startOtherLoginSuccess(activity,data.toString());
                                                }else if(2 == Version.getVersion()){
                                                    VerifyAccountAndPhoneActivity.launchAfterOtherLogin(activity, data.toString());
                                                }
                                                return;
                                            }
                                        } catch (Exception e) {
                                            StatReporter.reportPv("sso_get_token_by_code", 2, startTime);
                                            e.printStackTrace();
                                        }
                                        Toast.makeText(activity, loginResponse.getMsg(), Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void handleError(String s) {
                                        StatReporter.reportPv("sso_get_token_by_code", 3, startTime);
                                        Toast.makeText(activity, s, Toast.LENGTH_LONG).show();
                                    }
                                });

                    } else {
                        // When status is not "1", msg is shown as a toast if present, and the same
                        // screen is launched with an empty string in place of session data.
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                        }
                        if(1 == Version.getVersion()){
                            JTLoginActivity.startOtherLoginSuccess(activity,"");
                        }else if(2 == Version.getVersion()){
                            VerifyAccountAndPhoneActivity.launchAfterOtherLogin(activity, "");

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This branch always consumes the URL and leaves this activity open; the launched
                // screen or the toast decides what happens next.
                return true;
            } else if (CLOSE_URL.equals(path)) {
                activity.finish();
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // false tells the caller the URL is not a bridge command, and this is also returned when
        // handling threw before any branch returned.
        return false;
    }

    /**
     * clear disposes the current subscriptions but leaves the container usable for later requests.
     */
    public void release() {
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }

    protected String getCallbackUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            // Returns the cb parameter, or null when it is absent or parsing fails; invokeJs then
            // ignores the call.
            return uri.getQueryParameter(callbackKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Adds rescode and msg to data when data is given, modifying it, or else to a new object;
     * putOpt skips a null msg. For example, code -1 with msg "x" gives {"rescode":-1,"msg":"x"}.
     * On a JSON error it falls back to rescode -1 whatever code was passed.
     */
    private String buildResultWithMsg(int code, String msg, JSONObject data) {
        try {
            JSONObject resultJson;
            if (data == null) {
                resultJson = new JSONObject();
            } else {
                resultJson = data;
            }
            resultJson.putOpt("rescode", code);
            resultJson.putOpt("msg", msg);
            return resultJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return String.format("{\"rescode\":%d}", -1);
        }
    }

    /**
     * Same as buildResultWithMsg without a message; for example, the Yoda success object gains
     * rescode 1.
     */
    private String buildResult(int code, JSONObject data) {
        try {
            JSONObject resultJson;
            if (data == null) {
                resultJson = new JSONObject();
            } else {
                resultJson = data;
            }
            resultJson.putOpt("rescode", code);
            return resultJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return String.format("{\"rescode\":%d}", -1);
        }
    }

    public void invokeJs(final String callbackUrl, final String result) {
        Log.d("JsBridge", "++++++" + result);
        // 转义反斜杠和单引号，使结果作为完整的JS字符串参数传入
        String escapedResult = result == null ? null : result.replace("\\", "\\\\").replace("'", "\\'");
        // A null result ends up as the text null inside the quotes.
        final String script = "javascript:" + callbackUrl + "('" + escapedResult + "')";

        if (activity.isFinishing()) {
            return;
        }
        // The callback name must be a dotted chain of JavaScript identifiers, such as
        // window.app.onResult. An empty or non-matching name, or a finishing activity, drops the
        // call silently.
        if (TextUtils.isEmpty(callbackUrl) || !callbackUrl.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
            return;
        }

        // Posted through the WebView so that loadUrl runs on its UI thread, whatever thread
        // invokeJs is called from.
        webView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    webView.loadUrl(script);
                } catch (Exception e) {
                    Log.d("JsBridge", "invokeJs error message:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }
}
