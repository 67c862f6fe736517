/*
 * Exposes two MSI API names that run the same face and identity verification flow through the Yoda
 * SDK. Each call first installs a network-environment provider on the shared ConfigManager. It
 * then gets a YodaConfirm for the current activity, with a listener that turns success, cancel and
 * error into results on the ApiContext. If the request carries an _mt object, UI settings built
 * from it are registered. The flow then starts confirmation with the request code. UI settings
 * come from three sources: a theme style name resolved to a resource id, primitives copied from
 * authPageConfig and themeConfig into a JSONObject, and an optional faceShadeMode.
 */
package com.meituan.msi.yoda;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.YodaRequestBuilder;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.config.ConfigManager;
import com.meituan.android.yoda.config.NetEnvProvider;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.msi.MsiContext;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiResultSender;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.log.MsiLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class YodaAPI implements IMsiApi {

    /**
     * Both exposed names run the same flow with the same arguments.
     */
    @MsiApiMethod(name = "startFacialRecognitionVerify", request = YodaParam.class, response = YodaResponse.class, version = "1.1.0")
    public void startFacialRecognitionVerify(YodaParam yodaParam, ApiContext apiContext) {
        doVerify(yodaParam, apiContext);
    }

    @MsiApiMethod(name = "yodaVerify", request = YodaParam.class, response = YodaResponse.class, version = "1.1.0")
    public void yodaVerify(YodaParam yodaParam, ApiContext apiContext) {
        doVerify(yodaParam, apiContext);
    }

    private void doVerify(@NonNull YodaParam param, ApiContext apiContext) {
        // This runs before getInstance on every call and replaces any provider installed earlier.
        // The provider reads param.env each time getNetEnv is called, not when it is installed.
        configNetEnv(param);
        try {
            // The activity must be a FragmentActivity. Otherwise the cast throws
            // ClassCastException, which the catch below reports as error 20004.
            YodaConfirm confirm = YodaConfirm.getInstance((FragmentActivity) apiContext.getActivity(), new YodaResponseListener() {
                @Override
                public void onYodaResponse(String requestCode, String responseCode) {
                    // Success returns the SDK's request and response codes unchanged.
                    YodaResponse result = new YodaResponse();
                    result.requestCode = requestCode;
                    result.responseCode = responseCode;
                    apiContext.onSuccess(result);
                }

                @Override
                public void onCancel(String requestCode) {
                    // Cancel reports status 101 with error code 10001, and the request code is not
                    // passed back.
                    apiContext.onError(101, "用户取消验证", ApiResultSender.errorCode(10001));
                }

                @Override
                public void onError(String requestCode, Error error) {
                    YodaResponse errData = new YodaResponse();
                    errData.requestCode = requestCode;
                    errData.businessErrorCode = error.code;
                    errData.businessErrorMsg = error.message;

                    // The SDK error's code and message go back in data as business fields, with
                    // status 500 and detail code 20002.
                    apiContext.onErrorWithData(500, error.message, errData, ApiResultSender.detailErrorCode(20002));
                }
            });

            applyUiConfig(confirm, param);
            // This runs after applyUiConfig, so any UI builder is registered before confirmation
            // starts.
            confirm.startConfirm(param.requestCode);

        } catch (Exception e) {
            // Any exception while getting the instance, applying UI config or starting is reported
            // with an empty message and detail code 20004. Outcomes after a successful start
            // arrive through the listener instead.
            apiContext.onErrorMessage("", ApiResultSender.detailErrorCode(20004));
        }
    }

    private void configNetEnv(YodaParam param) {
        ConfigManager.getInstance().setNetEnvProvider(new NetEnvProvider() {
            @Override
            public int getNetEnv() {
                // 仅在 isDebug() 为 true 时按 param.env 切换环境，否则固定为 1
                if (MsiContext.isDebug()) {
                    // For example, "Beta" and "PPE" both give 4, while any unlisted value such as
                    // "Prod" gives 1, the same value used outside debug builds.
                    switch (param.env) {
                        case "Test":
                            return 5;
                        case "PPE":
                        case "Beta":
                            return 4;
                        case "Stage":
                            return 2;
                        case "Dev":
                            return 3;
                        default:
                            return 1;
                    }
                }
                return 1;
            }
        });
    }

    private void applyUiConfig(YodaConfirm confirm, YodaParam param) {
        // Without _mt no builder is created or registered.
        if (param == null || param._mt == null) {
            return;
        }
        JSONObject config = buildUiConfig(param);
        int resId = getThemeStyleId(param);
        if (resId == 0 && config == null) {
            return;
        }

        YodaRequestBuilder builder = YodaRequestBuilder.create();
        if (resId != 0) {
            builder.setThemeResId(resId);
        }

        if (config != null) {
            builder.setUiConfig(config);

            // buildUiConfig fills naviBarTitle from authPageConfig.navigationBarTitle. optString
            // gives an empty string when it is absent, so the title is set only for a non-empty
            // value.
            String longTitle = config.optString("naviBarTitle");
            if (!TextUtils.isEmpty(longTitle)) {
                builder.setTitle(longTitle);
            }

            // -1 means faceShadeMode is absent or unreadable, and then the builder's mode is left
            // unset.
            int mode = getFaceShadeMode(param._mt);
            if (mode != -1) {
                builder.setFaceShadeMode(mode);
            }
            // Registration happens only inside this branch, so a resolved theme id reaches the SDK
            // only together with a config.
            confirm.registerBusinessUIConfig(builder);
        }
    }


    /**
     * Returns 0 when there is no themeStyleName, no context, an empty name or no matching style.
     * It also returns 0 on any exception, such as a non-primitive name, which is logged.
     */
    private static int getThemeStyleId(YodaParam yodaParam) {
        int styleId = 0;
        try {
            final JsonObject param = yodaParam._mt;
            final JsonElement styleName = param.get("themeStyleName");
            final Context context = MsiContext.getContext();
            if (styleName == null || context == null) {
                return 0;
            }

            String styleNameString = styleName.getAsString();
            final Resources resources = context.getResources();
            if (!TextUtils.isEmpty(styleNameString) && resources != null) {
                // Resources.getIdentifier returns 0 when no style of that name exists in the app's
                // package.
                styleId = resources.getIdentifier(styleNameString, "style", context.getPackageName());
            }
        } catch (Exception e) {
            MsiLogger.log("Failed to getThemeStyleId : " + MsiLogger.formatThrowable(e));
        }

        return styleId;
    }

    /**
     * Returns an empty JSONObject when neither authPageConfig nor themeConfig is present. It is
     * null only when _mt is missing.
     */
    private JSONObject buildUiConfig(YodaParam yodaParam) {
        if (yodaParam == null || yodaParam._mt == null) {
            return null;
        }
        JSONObject config = new JSONObject();

        try {
            final JsonObject param = yodaParam._mt;
            final JsonObject authConfig = param.getAsJsonObject("authPageConfig");
            // title bar, message and agreement
            if (authConfig != null) {
                // Source keys are renamed to the SDK's keys here, for example navigationBarTitle
                // to naviBarTitle.
                copyPrimitive(authConfig, "navigationBarTitle", config, "naviBarTitle");   // 导航栏长标题
                copyPrimitive(authConfig, "title", config, "title");                                    // 标题
                copyPrimitive(authConfig, "content", config, "content");                                // 文案
                copyPrimitive(authConfig, "userAgreementUrlText", config, "userProtocolUrlText");       // 用户协议 link title
                copyPrimitive(authConfig, "userAgreementUrl", config, "userProtocolUrl");               // 用户协议 url
                copyPrimitive(authConfig, "userAgreementBubbleText", config, "userProtocolBubbleText"); // 气泡提示文案
            }

            // 主题色和背景图
            final JsonObject theme = param.getAsJsonObject("themeConfig");
            if (theme != null) {
                copyPrimitive(theme, "guideImgUrl", config, "imgUrl");
                // One source value can fill several target keys. For example, globalThemeColor
                // "#FF6200" is written to btnBgColor, faceFaqActionTitleColor and
                // yodaCommonThemeColor.
                copyPrimitive(theme, "globalButtonTextColor", config, "btnColor", "yodaButtonTextColor");              // 按钮字体色
                copyPrimitive(theme, "globalThemeColor", config, "btnBgColor", "faceFaqActionTitleColor", "yodaCommonThemeColor"); // 按钮背景色主题色
            }
        } catch (JSONException e) {
            // When put rejects a value, the remaining copies are skipped and the partly filled
            // config is still returned.
            MsiLogger.log("Failed to parse Yoda UI Config : " + MsiLogger.formatThrowable(e));
        }

        return config;
    }

    /**
     * Copies one JSON primitive from a Gson object into an org.json object under one or more keys.
     * It silently skips bad arguments and absent keys, and it logs and skips non-primitive values.
     */
    private void copyPrimitive(JsonObject source, String sourceKey, JSONObject dest, String... destKeys)
            throws JSONException {
        // 校验有效性
        if (source == null || dest == null || TextUtils.isEmpty(sourceKey)
                || destKeys == null || destKeys.length == 0) {
            return;
        }

        // 必须存在
        JsonElement element = source.get(sourceKey);
        if (element == null) {
            return;
        }

        // 必须为 primitive
        if (!element.isJsonPrimitive()) {
            MsiLogger.log("Support jsonPrimitive type only!");
            return;
        }

        // 必须能转换
        JsonPrimitive primitive = null;
        try {
            primitive = element.getAsJsonPrimitive();
        } catch (IllegalStateException e) {
            MsiLogger.log("Failed to covert to jsonPrimitive : " + MsiLogger.formatThrowable(e));
        }
        if (primitive == null) {
            return;
        }

        // 只取字符串、布尔和数字
        Object targetValue = null;
        // Strings, booleans and numbers keep their type in the target, so true stays a boolean
        // rather than becoming "true".
        if (primitive.isString()) {
            targetValue = primitive.getAsString();
        } else if (primitive.isBoolean()) {
            targetValue = primitive.getAsBoolean();
        } else if (primitive.isNumber()) {
            targetValue = primitive.getAsNumber();
        }

        if (targetValue == null) {
            return;
        }

        // 批量插入
        for (String destKey : destKeys) {
            if (!TextUtils.isEmpty(destKey)) {
                dest.put(destKey, targetValue);
            }
        }
    }

    private int getFaceShadeMode(JsonObject param) {
        int faceShadeMode = -1;
        try {
            // For example, 2 and "2" both give 2, while "abc", null or an object makes getAsInt
            // throw, and the mode stays -1.
            if (param.has("faceShadeMode")) {
                faceShadeMode = param.get("faceShadeMode").getAsInt();
            }
        } catch (Exception e) {
            MsiLogger.log("Failed to getFaceMode : " + MsiLogger.formatThrowable(e));
        }
        return faceShadeMode;
    }
}
