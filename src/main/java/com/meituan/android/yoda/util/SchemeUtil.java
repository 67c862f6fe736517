/*
 * Starts the in-app verification flow or a web page through intents and routes the result back to
 * the caller's listeners. launchUrl adds the request code, env and theme to a scheme URI, fires an
 * ACTION_VIEW intent limited to this app's package, makes sure one result receiver is registered,
 * and stores the listener under the request code in YodaRouterTransparentActivity. When a result
 * broadcast arrives, ResultReceiver finds the listeners for the broadcast's request code, calls
 * success, cancel or error on each one still reachable, then clears that request code's list. The
 * receiver unregisters itself once no listeners remain, and the static registered flag lets the
 * next launch register it again.
 */
package com.meituan.android.yoda.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.activity.YodaKNBActivity;
import com.meituan.android.yoda.activity.YodaRouterTransparentActivity;
import com.meituan.android.yoda.report.log.YodaLogger;
import com.meituan.android.yoda.report.stat.PageConfig;
import com.meituan.android.yoda.retrofit.Error;

import java.lang.ref.WeakReference;
import java.util.List;

public class SchemeUtil {
    public static void launchUrl(Context context, String schemeUrl, String requestCode, int env, int theme, YodaResponseListener listener){
        Intent intent = new Intent(Intent.ACTION_VIEW);

        Uri uri = Uri.parse(schemeUrl);
        Uri.Builder builder = uri.buildUpon();
        Uri fullUri = builder.appendQueryParameter("requestCode", requestCode)
                .appendQueryParameter("env", String.valueOf(env))
                .appendQueryParameter("themeResId", String.valueOf(theme))
                .build();

        intent.setData(fullUri);
        // Restricting the intent to the caller's own package means only activities inside this app
        // can handle the scheme.
        intent.setPackage(context.getPackageName());
        // The flag lets a non-Activity context, such as the application context, start the
        // activity, which Android otherwise rejects.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Does nothing if the receiver is already registered, so repeated launches share one
        // receiver.
        ResultReceiver.register(context);

        context.startActivity(intent);

        YodaRouterTransparentActivity.addListener(requestCode, listener);

        // The count logged is the number of listeners now held for this request code, including
        // the one just added.
        YodaLogger.log("SchemeUtil", "launchUrl with requestCode = " + requestCode + ", listener = " + YodaRouterTransparentActivity.getListeners(requestCode).size(), true);
    }

    /**
     * Returns without launching or reporting when context is null or requestCode is empty;
     * otherwise launches the fixed verify scheme and reports an event carrying the request code.
     */
    public static void launchVerify(Context context, String requestCode, int env, int theme, YodaResponseListener listener){
        if(context == null || TextUtils.isEmpty(requestCode)){
            return;
        }

        String schemeUrl = "yoda://www.meituan.com/v2/verify";
        launchUrl(context, schemeUrl, requestCode, env, theme, listener);


        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("requestCode", requestCode);
        PageConfig.report("yoda_mtsi_intercept_call", 200, 10, jsonObject);
    }

    /**
     * Opens YodaKNBActivity directly with the URL as the "url" extra; null context or empty URL is
     * ignored.
     */
    public static void startKNBPage(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        YodaLogger.log("SchemeUtil", "startYodaKNBPage, url = " + url, true);

        final Intent intent = new Intent(context, YodaKNBActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * One shared instance receives result broadcasts for every pending request code; the static
     * fields track whether it is currently registered.
     */
    static class ResultReceiver extends BroadcastReceiver {
        static ResultReceiver instance = null;
        static boolean registered = false;

        /**
         * Registration uses the application context so the receiver outlives the activity that
         * launched the flow.
         */
        public static void register(Context context){
            if(registered){
                return;
            }
            if(instance == null){
                instance = new ResultReceiver();
            }
            IntentFilter filter = new IntentFilter("com.meituan.android.yoda.result");
            // From Android 13 the receiver is registered as not exported, so only broadcasts from
            // this app reach it; on older versions the sender must hold the package-scoped
            // YODA_RESULT permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.getApplicationContext().registerReceiver(instance, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.getApplicationContext().registerReceiver(instance, filter, context.getPackageName() + ".permission.YODA_RESULT", null);
            }
            registered = true;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing errorCode extra defaults to -2, which is handled as an internal error
            // below.
            int code = intent.getIntExtra("errorCode", -2);
            String requestCode = intent.getStringExtra("requestCode");
            YodaLogger.log("SchemeUtil", "onReceive, code = " + code, true);

            try {
                List<WeakReference<YodaResponseListener>> listenerList = YodaRouterTransparentActivity.getListeners(requestCode);

                // Codes map as 1 success, 0 cancel, -1 error with details from the intent, -2
                // fixed internal error; any other code notifies nobody but still clears the
                // listeners in finally.
                switch (code) {
                    case 1:
                        // The success payload is the responseCode extra, passed unchanged to each
                        // listener with the request code.
                        String result = intent.getStringExtra("responseCode");
                        if (listenerList != null) {
                            // Listeners are held weakly, so those already garbage-collected are
                            // skipped rather than called.
                            for (WeakReference<YodaResponseListener> responseListenerRef : listenerList) {
                                YodaLogger.log("SchemeUtil", "onReceive, callback success.", true);
                                if (responseListenerRef != null) {
                                    YodaResponseListener listener = responseListenerRef.get();
                                    if (listener != null) {
                                        listener.onYodaResponse(requestCode, result);
                                    }
                                }
                            }
                        }
                        break;
                    case 0:
                        if (listenerList != null) {
                            for (WeakReference<YodaResponseListener> responseListenerRef : listenerList) {
                                YodaLogger.log("SchemeUtil", "onReceive, callback cancel.", true);
                                if (responseListenerRef != null) {
                                    YodaResponseListener listener = responseListenerRef.get();
                                    if (listener != null) {
                                        listener.onCancel(requestCode);
                                    }
                                }
                            }
                        }
                        break;
                    case -1:
                        if (listenerList != null) {
                            for (WeakReference<YodaResponseListener> responseListenerRef : listenerList) {
                                YodaLogger.log("SchemeUtil", "onReceive, callback error.", true);
                                if (responseListenerRef != null) {
                                    YodaResponseListener listener = responseListenerRef.get();
                                    if (listener != null) {
                                        // A missing e_code defaults to -1; e_msg may be null and
                                        // is passed into the Error as is.
                                        int errorCode = intent.getIntExtra("e_code", -1);
                                        String errorMessage = intent.getStringExtra("e_msg");
                                        YodaLogger.log("SchemeUtil", "onReceive, callback -1 ,errorCode: " + errorCode + " ,errorMessage: " + errorMessage, true);
                                        Error error = new Error(errorCode, errorMessage);
                                        listener.onError(requestCode,error);
                                    }
                                }
                            }
                        }
                        break;
                    case -2:
                        if (listenerList != null) {
                            for (WeakReference<YodaResponseListener> responseListenerRef : listenerList) {
                                YodaLogger.log("SchemeUtil", "onReceive, callback error.", true);
                                if (responseListenerRef != null) {
                                    YodaResponseListener listener = responseListenerRef.get();
                                    if (listener != null) {
                                        // Internal errors always carry code -2 and a fixed
                                        // message, regardless of the intent's extras.
                                        Error error = new Error(-2, "内部错误");
                                        listener.onError(requestCode,error);
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {

            } finally {
                // Clearing in finally means this request code's listeners are dropped even if a
                // callback throws, so a later broadcast for the same code finds none to notify.
                YodaRouterTransparentActivity.clearListeners(requestCode);
                YodaLogger.log("SchemeUtil", "callback complete, clear listener list.", true);
            }

            // Unregisters only when no request code has listeners left; resetting registered lets
            // the next launchUrl register again.
            if (!YodaRouterTransparentActivity.hasListeners()) {
                context.unregisterReceiver(this);
                registered = false;
            }
        }
    }
}
