/*
 * Gathers static helpers for the SSO screens. Every log helper goes to Logger, and exceptions are
 * logged by their toString only. Each device context helper builds a RiskRuleLoginContext through
 * getDeviceInfo. Its device id comes from getLocalDeviceId: the AppInfo id when non-empty, else a
 * random id stored once in SsoPrefs and reused afterwards. The contact helpers start dial or mail
 * intents and log failures instead of throwing. openFeedback and showMoreLoginDialog turn the
 * client configuration into list dialogs shown through a DialogHelper.
 */
package com.meituan.ssologin.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.meituan.ssologin.SsoManager;
import com.meituan.ssologin.entity.AppInfo;
import com.meituan.ssologin.entity.LoginInfo;
import com.meituan.ssologin.entity.RiskRuleLoginContext;
import com.meituan.ssologin.util.log.Logger;
import com.meituan.ssologin.view.activity.CommonWebViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Helpers shared by the SSO screens: logging, device context for requests, and small UI tasks.
 */
public class SsoUtils {

    public static void log(Object src, String msg) {
        Logger.log(src, msg);
    }

    public static void logInfo(Object src, String msg) {
        Logger.log(src, msg);
    }

    public static void logMessage(String tag, String msg) {
        Logger.log(tag, msg);
    }

    public static void logException(Throwable t) {
        // Null throwables are ignored; others are logged under "SsoException" as toString only, so
        // no stack trace is kept.
        if (t != null) {
            Logger.log("SsoException", t.toString());
        }
    }

    public static void logError(Throwable t) {
        logException(t);
    }

    /**
     * The device context the login requests carry.
     */
    public static RiskRuleLoginContext getDeviceId(Context context) {
        return getDeviceInfo(context);
    }

    /**
     * The OneId device id when there is one, else an id made once and kept in SsoPrefs.
     */
    public static String getLocalDeviceId(Context context) {
        String deviceId = AppInfo.getInstance().getDeviceId();
        // The AppInfo id wins whenever it is non-empty; the stored local id is only a fallback and
        // stays in preferences after AppInfo gets one.
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        deviceId = SsoPrefs.getInstance().getString("key_local_device_id", "");
        // Made only when preferences hold nothing, so the same fallback id comes back on later
        // launches: a random UUID with dashes removed, 32 hex characters.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            SsoPrefs.getInstance().putString("key_local_device_id", deviceId);
        }
        return deviceId;
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static RiskRuleLoginContext getDeviceInfo(Context context) {
        // Fields in order: device id, model, brand, the fixed OS name "Android", OS release, host
        // app version (empty for a null context) and SDK version from AppInfo.
        return new RiskRuleLoginContext(getLocalDeviceId(context), Build.MODEL, getDeviceBrand(), "Android",
                Build.VERSION.RELEASE, context == null ? "" : getAppVersion(context), AppInfo.getInstance().getVersion());
    }

    public static RiskRuleLoginContext getRiskContext(Context context) {
        return getDeviceInfo(context);
    }

    public static RiskRuleLoginContext getSsoContext(Context context) {
        return getDeviceInfo(context);
    }

    /**
     * Device context signed for an app key: sign = md5(appKey + deviceId + appSecret).
     */
    public static RiskRuleLoginContext buildSignature(Context context, String appKey, String appSecret) {
        RiskRuleLoginContext riskContext = getDeviceInfo(context);
        // Without an app key the device context comes back unsigned. A null secret counts as empty
        // in the signed text.
        if (!TextUtils.isEmpty(appKey)) {
            riskContext.setAppKey(appKey);
            // e.g. app key "k", device id "d1" and secret "s" give md5Hex("kd1s").
            riskContext.setSign(md5Hex(appKey + riskContext.getDeviceId() + (appSecret == null ? "" : appSecret)));
        }
        return riskContext;
    }

    public static String md5Hex(String text) {
        try {
            // The text is hashed as UTF-8 bytes; any failure gives an empty string instead of an
            // exception.
            return toHex(Md5Util.md5(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff turns a signed byte such as -1 into 255, so it prints "ff"; each
            // byte gives exactly two lowercase hex digits.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Logs the message under src, and shows it as a toast when src is a Context.
     */
    public static void showToast(Object src, String msg) {
        log(src, msg);
        // The message is always logged, but a toast appears only for a Context source and
        // non-empty text.
        if (src instanceof Context && !TextUtils.isEmpty(msg)) {
            Toast.makeText((Context) src, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static int dpToPx(int dp, DisplayMetrics metrics) {
        // The cast truncates toward zero, e.g. 1.5 px becomes 1; the Context and float variants
        // return the unrounded float.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // The keyboard is closed through the focused view's window token; with no focused view
        // nothing happens.
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Number of the service desk the help menus dial.
     */
    private static final String SERVICE_NUMBER = "6000";

    public static RiskRuleLoginContext getClientParams(Context context) {
        return getDeviceInfo(context);
    }

    public static RiskRuleLoginContext getCaptchaParam(Context context) {
        return getDeviceInfo(context);
    }

    /**
     * A stable fingerprint of this device: md5 of device id, brand and model.
     */
    public static String getFingerprint(Context context) {
        // Brand and model are joined to the device id without separators, so the value stays the
        // same only while getLocalDeviceId returns the same id.
        return md5Hex(getLocalDeviceId(context) + Build.BRAND + Build.MODEL);
    }

    public static float dip2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static float dpToPx(Context context, int dp) {
        return dip2px(context, dp);
    }

    public static float dipToPx(int dp, DisplayMetrics metrics) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * The colour with its RGB darkened by alpha (0 keeps it), fully opaque.
     */
    public static int calculateStatusColor(int color, int alpha) {
        // e.g. alpha 51 gives factor 0.8, so red 200 becomes (int)(160 + 0.5) = 160; alpha 255
        // gives black. The input colour's own alpha is dropped.
        float factor = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * factor + 0.5);
        int green = (int) (Color.green(color) * factor + 0.5);
        int blue = (int) (Color.blue(color) * factor + 0.5);
        return Color.argb(255, red, green, blue);
    }

    public static void setStatusBarMode(Activity activity, boolean fullScreen) {
        StatusBarUtil.setLightStatusBar(activity, fullScreen);
    }

    public static void hideLoading(Activity activity) {
        hideKeyboard(activity);
    }

    /**
     * Clears the state a login leaves behind (TGC, cookie name), before a new one is stored.
     */
    public static void clearLoginState(Context context) {
        LoginInfo.getInstance().clearTgc("");
        SsoPrefs.getInstance().remove("key_tgc_cookie");
    }

    public static void onLoginSuccess(Activity activity) {
        hideKeyboard(activity);
        log(activity, "login success");
    }

    /**
     * Cookies of an earlier web login are cleared before a web login page opens.
     */
    public static void prepareWebView(Context context) {
        // Cookies are cleared for the SSO host of the current environment configuration.
        SsoManager.clearDomainCookies(com.meituan.ssologin.EnvConfigProvider.getConfig().getSsoHost(), context);
    }

    public static void prepareWebLogin(Context context) {
        prepareWebView(context);
    }

    public static void dial(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // A bare number such as "6000" becomes "tel:6000", and an existing "tel:" prefix is
            // kept; ACTION_DIAL only opens the dialer with the number filled in.
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url.startsWith("tel:") ? url : "tel:" + url)));
        } catch (Exception e) {
            // Reached e.g. when no app handles the intent; the failure is logged so the tap just
            // does nothing.
            logException(e);
        }
    }

    public static void dialPhone(Activity activity, String url) {
        dial(activity, url);
    }

    public static void dialPhone(Activity activity) {
        dial(activity, SERVICE_NUMBER);
    }

    public static void callServiceNumber(Activity activity) {
        dial(activity, SERVICE_NUMBER);
    }

    public static void callCustomerService(Activity activity) {
        dial(activity, SERVICE_NUMBER);
    }

    public static void openMail(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // Same prefix rule with "mailto:"; ACTION_SENDTO with a mailto URI is aimed at mail
            // apps.
            activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url.startsWith("mailto:") ? url : "mailto:" + url)));
        } catch (Exception e) {
            logException(e);
        }
    }

    public static void sendEmail(Activity activity, String url) {
        openMail(activity, url);
    }

    /**
     * The help menu: the client's feedback links, then the service desk number.
     */
    public static void openFeedback(final Activity activity, DialogHelper dialogHelper) {
        // names and urls fill in the same order so a row index maps to its link; the dial row goes
        // only into names, so an index at or past urls.size() means dial.
        final List<String> names = new ArrayList<>();
        final List<String> urls = new ArrayList<>();
        SsoManager.ClientBuilder config = SsoManager.instance.getClientConfig();
        if (config != null) {
            // Rows follow the map's own iteration order.
            for (Map.Entry<String, String> entry : config.getExtraParams().entrySet()) {
                names.add(entry.getKey());
                urls.add(entry.getValue());
            }
        }
        names.add("拨打" + SERVICE_NUMBER);
        dialogHelper.showList(names, new DialogHelper.FeedbackListCallback() {
            @Override
            public void onItemSelected(int index) {
                // e.g. with two links, rows 0 and 1 open a web page and row 2 dials
                // SERVICE_NUMBER.
                if (index < urls.size()) {
                    CommonWebViewActivity.start(activity, urls.get(index));
                } else {
                    callServiceNumber(activity);
                }
            }
        });
    }

    public static void showFeedbackDialog(Activity activity, DialogHelper dialogHelper) {
        openFeedback(activity, dialogHelper);
    }

    public static void showHelpDialog(Activity activity, DialogHelper dialogHelper) {
        openFeedback(activity, dialogHelper);
    }

    public static void showAssistDialog(Activity activity, DialogHelper dialogHelper) {
        openFeedback(activity, dialogHelper);
    }

    /**
     * The other ways of logging in the client offers (name -> action).
     */
    public static void showMoreLoginDialog(final Activity activity, DialogHelper dialogHelper) {
        SsoManager.ClientBuilder config = SsoManager.instance.getClientConfig();
        // With no client configuration no dialog appears at all, while openFeedback still offers
        // the dial row.
        if (config == null) {
            return;
        }
        final List<String> names = new ArrayList<>();
        final List<View.OnClickListener> actions = new ArrayList<>();
        for (Map.Entry<String, View.OnClickListener> entry : config.getClickListeners().entrySet()) {
            names.add(entry.getKey());
            actions.add(entry.getValue());
        }
        dialogHelper.showList(names, new DialogHelper.FeedbackListCallback() {
            @Override
            public void onItemSelected(int index) {
                // A name mapped to a null listener makes its row do nothing; the decor view is
                // passed as the clicked view.
                if (index < actions.size() && actions.get(index) != null) {
                    actions.get(index).onClick(activity.getWindow().getDecorView());
                }
            }
        });
    }
}
