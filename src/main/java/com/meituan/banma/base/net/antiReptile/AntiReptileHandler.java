/*
 * Detects responses that call for a YodaConfirm confirmation and starts that flow on an activity
 * supplied by the app. A response qualifies when its code is 406 and its custom data carries a
 * non-empty request code. The activity comes from the ActivityProvider in BanmaNetManager's
 * config. Start, response and cancel events are relayed to the config's AntiReptileListener. A
 * missing config, provider or listener makes each step do nothing rather than fail.
 */
package com.meituan.banma.base.net.antiReptile;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.YodaRequestBuilder;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.net.BanmaNetManager;
import com.meituan.banma.base.net.R;
import com.meituan.banma.base.net.engine.BaseBanmaResponse;

public class AntiReptileHandler {
    public static void handleResponse(@NonNull BaseBanmaResponse comResult) {
        // The response must be non-null, and only its code and customData are used.
        handleResponse(comResult.code, comResult.customData);
    }

    public static void handleResponse(int code, CustomData customData) {
        if (isAntiReptileResponse(code, customData)) {
            Logger.info("AntiReptileHandler", "handleResponse: " + customData.requestCode);
            FragmentActivity activity = getTopActivity();
            // With no provider, no activity, or an activity that is finishing, the confirmation is
            // skipped silently, though the request code has already been logged.
            if (activity != null && !activity.isFinishing()) {
                startYodaConfirm(activity, customData.requestCode);
            }
        }
    }

    public static boolean isAntiReptileResponse(int code, @Nullable CustomData customData) {
        // Code 406 with a null customData or an empty requestCode gives false, and any other code
        // gives false whatever the data.
        return code == 406 && customData != null && !TextUtils.isEmpty(customData.requestCode);
    }

    public static void startYodaConfirm(@NonNull FragmentActivity activity, @NonNull String antiTag) {
        Logger.info("AntiReptileHandler", "startYodaConfirm() called with: requestCode = [" + antiTag + "]");
        try {
            YodaConfirm.getInstance(activity, new YodaResponseListener() {
                public void onYodaResponse(String requestCode, String responseCode) {
                    Logger.info("AntiReptileHandler", "onYodaResponse() called with: requestCode = [" + requestCode + "], responseCode = [" + responseCode + "]");
                    AntiReptileHandler.notifyYodaResponse(requestCode, responseCode);
                }

                public void onCancel(String requestCode) {
                    Logger.info("AntiReptileHandler", "onCancel() called with: requestCode = [" + requestCode + "]");
                    AntiReptileHandler.notifyCancel(requestCode);
                }

                // Errors stop at the log; no AntiReptileListener callback is made for them.
                public void onError(String requestCode, Error error) {
                    Logger.info("AntiReptileHandler", "onError() called with: requestCode = [" + requestCode + "], error = [" + error + "]");
                }
            }).registerBusinessUIConfig(YodaRequestBuilder.create().setThemeResId(R.style.BanmaAntiReptileYodaSlideDialogTheme)).startConfirm(antiTag);
            // onStartConfirm fires only after startConfirm returns normally. If the YodaConfirm
            // setup throws, the exception is only logged and no listener hears of it.
            notifyConfirm(activity, antiTag);
        } catch (Exception e) {
            Logger.logThrowable("AntiReptileHandler", e);
        }
    }

    /**
     * Returns null when init has not run or no ActivityProvider was configured.
     */
    private static FragmentActivity getTopActivity() {
        if (BanmaNetManager.getConfig() != null) {
            ActivityProvider provider = BanmaNetManager.getConfig().getAntiReptileStrategy();
            if (provider != null) {
                return provider.getActivity();
            }
        }
        return null;
    }

    /**
     * Like the other notify helpers, this reads the listener from the config at call time rather
     * than capturing it when confirmation starts.
     */
    private static void notifyConfirm(FragmentActivity activity, String requestCode) {
        if (BanmaNetManager.getConfig() != null) {
            AntiReptileListener handler = BanmaNetManager.getConfig().getAntiReptileHandler();
            if (handler != null) {
                handler.onStartConfirm(activity, requestCode);
            }
        }
    }

    private static void notifyYodaResponse(String requestCode, String responseCode) {
        if (BanmaNetManager.getConfig() != null) {
            AntiReptileListener handler = BanmaNetManager.getConfig().getAntiReptileHandler();
            if (handler != null) {
                handler.onYodaResponse(requestCode, responseCode);
            }
        }
    }

    private static void notifyCancel(String requestCode) {
        if (BanmaNetManager.getConfig() != null) {
            AntiReptileListener handler = BanmaNetManager.getConfig().getAntiReptileHandler();
            if (handler != null) {
                handler.onCancel(requestCode);
            }
        }
    }
}
