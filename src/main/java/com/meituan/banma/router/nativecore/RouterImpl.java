/*
 * Opens route URLs for callers and reports the outcome through a CsiCallback. Each open call hands
 * its work to TaskRunner.post, rejects an empty URL with error 10101, then splits on whether a
 * page result is wanted. The result path needs an Activity: it reserves a request code, registers
 * a result callback under that code with CsiActivityManager, then starts the page, putting the
 * code into scheme URLs as a query parameter. The no-result path falls back from the given context
 * to an available activity and then to the global app context. Router errors are reported with
 * SHIFT_CODE added.
 */
package com.meituan.banma.router.nativecore;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.meituan.banma.base.common.TaskRunner;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.utils.BusinessException;
import com.meituan.banma.base.common.utils.JsonUtil;
import com.meituan.banma.csi.CsiActivities;
import com.meituan.banma.csi.base.CsiActivityManager;
import com.meituan.banma.csi.base.CsiCallback;
import com.meituan.banma.csi.base.CsiException;
import com.meituan.banma.csi.bean.RouterResult;
import com.meituan.banma.csi.service.basic.IRouter;
import com.meituan.banma.nativecore.NativeAppContext;
import com.meituan.banma.nativecore.NativeLogger;
import com.meituan.banma.router.base.JumpCallback;
import com.meituan.banma.router.base.PageRouter;
import com.meituan.banma.router.base.util.SchemeChecker;

/**
 * Static Router's implementation
 * 标准路由实现
 */
public class RouterImpl implements IRouter {

    public static final String LAUNCH_MAIN_WITH_URL = "launch_main_with_url";

    /**
     * 跳转错误码的平移量
     */
    public static final int SHIFT_CODE = 10000;

    @Override
    public void open(String url, boolean needResult, CsiCallback<RouterResult> callback) {
        // Uses whatever activity CsiActivities reports as available; if that is null, each path
        // below applies its own null handling.
        open(CsiActivities.getAvailableActivity(), url, needResult, callback);
    }

    /**
     * 打开路由协议，needResult为true时需要可用的Activity接收结果
     */
    @Override
    public void open(Context context, String url, boolean needResult, CsiCallback<RouterResult> callback) {
        // A null callback is swapped for one that ignores both outcomes, so the code below can
        // call it without null checks.
        final CsiCallback<RouterResult> resultCallback = callback == null ? new CsiCallback<RouterResult>() {

            @Override
            public void onSuccess(@Nullable RouterResult value) {
            }

            @Override
            public void onError(CsiException exception) {
            }
        } : callback;

        // The empty-URL check also runs inside the posted task, so every outcome is reported from
        // that task and not directly inside open.
        TaskRunner.post(() -> {
            if (TextUtils.isEmpty(url)) {
                resultCallback.onError(new CsiException(10101, "协议错误"));
                return;
            }

            if (needResult) {
                openNeedResult(context, url, resultCallback);
            } else {
                openNotNeedResult(context, url, resultCallback);
            }
        });
    }

    /**
     * Needs an Activity because the result comes back through that activity's result callback. A
     * non-Activity context, or a null one with no available activity, fails with
     * NO_AVAILABLE_ACTIVITY.
     */
    private static void openNeedResult(Context context, String url, final CsiCallback<RouterResult> callback) {
        if (context == null) {
            context = CsiActivityManager.getInstance().getAvailableActivity();
            NativeLogger.info("IRouter", "openNeedResult传入context为空，使用兜底值：" + context);
        }
        if (!(context instanceof Activity)) {
            NativeLogger.info("IRouter", "openNeedResult失败！无可用activity");
            callback.onError(CsiException.NO_AVAILABLE_ACTIVITY);
            return;
        }

        // The callback is registered under this code before the page is opened, so a result
        // arriving for that code can be matched to it.
        final int requestCode = CsiActivityManager.getInstance().nextRequestCode();

        CsiActivityManager.getInstance().addResultCallback((Activity)context, requestCode, (resultCode, data) -> {
            String resultJson = CsiActivityManager.getResultData(data);
            JsonElement json;
            // If the result data is not valid JSON, the raw string is still delivered with a null
            // parsed element, so a parse failure never becomes an error.
            try {
                json = JsonUtil.fromJson(resultJson, JsonElement.class);
            } catch (BusinessException e) {
                json = null;
                Logger.info("IRouter", "解析数据失败，resultJson=" + resultJson);
            }
            // Whatever result code comes back is passed to onSuccess; the caller reads it from
            // RouterResult.
            callback.onSuccess(new RouterResult(resultCode, resultJson, json));
        });

        // Success is ignored here because the outcome arrives later through the result callback
        // registered above; only a failure to open is reported now.
        JumpCallback jumpCallback = new JumpCallback() {
            @Override
            public void onSuccess(@NonNull String url) {
            }

            @Override
            public void onError(@NonNull String url, int errCode) {
                Integer maxCode = SHIFT_CODE;
                // Router codes are shifted by SHIFT_CODE, so router code 3 becomes 10003.
                callback.onError(new CsiException(errCode + maxCode, "内部异常"));
            }
        };
        // Scheme URLs carry the request code inside the URL as targetRequestCode, while other URLs
        // pass it to openUrlForResult as an argument.
        if (SchemeChecker.isPeisongScheme(url)) {
            PageRouter.openScheme(context, appendRequestCode(url, requestCode), jumpCallback);
        } else {
            PageRouter.openUrlForResult((Activity) context, url, requestCode, jumpCallback);
        }
    }

    // 未带targetRequestCode时追加请求码，已带时替换为本次请求码
    private static String appendRequestCode(String url, int requestCode) {
        Uri uri = Uri.parse(url);
        String code = uri.getQueryParameter("targetRequestCode");
        if (TextUtils.isEmpty(code)) {
            uri = uri.buildUpon().appendQueryParameter("targetRequestCode", String.valueOf(requestCode)).build();
            return uri.toString();
        }
        // Otherwise the query is rebuilt, keeping every name and value, grouped by name in
        // first-appearance order, with only the targetRequestCode values replaced; for example,
        // ?targetRequestCode=1&b=2 with code 7 gives ?targetRequestCode=7&b=2.
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            for (String value : uri.getQueryParameters(name)) {
                builder.appendQueryParameter(name,
                        "targetRequestCode".equals(name) ? String.valueOf(requestCode) : value);
            }
        }
        return builder.build().toString();
    }

    private static void openNotNeedResult(Context context, String url, CsiCallback<RouterResult> callback) {
        // The context falls back twice, first to an available activity and then to the global app
        // context, so this path can go ahead without an Activity.
        if (context == null) {
            context = CsiActivityManager.getInstance().getAvailableActivity();
            NativeLogger.info("IRouter", "openNotNeedResult传入context为空，使用兜底值：" + context);
        }
        if (context == null) {
            context = NativeAppContext.getContext();
            NativeLogger.info("IRouter", "openNotNeedResult传入context为空，使用全局Context兜底：" + context);
        }

        JumpCallback jumpCallback = new JumpCallback() {

            @Override
            public void onSuccess(@NonNull String url) {
                // The result carries no data because no page result is awaited on this path.
                callback.onSuccess(new RouterResult());
            }

            @Override
            public void onError(@NonNull String url, int errCode) {
                Integer maxCode = SHIFT_CODE;
                callback.onError(new CsiException(errCode + maxCode, "跳转错误"));
            }
        };
        if (SchemeChecker.isPeisongScheme(url)) { //骑手scheme
            PageRouter.openScheme(context, url, jumpCallback);
        } else {
            PageRouter.openUrl(context, url, jumpCallback);
        }
    }

    @Override
    public void reLaunch(String url) {
        NativeLogger.error("IRouter", "reLaunch未实现");
    }

    @Override
    public void scanQRCode(String scheme, boolean withResult, CsiCallback<String> callback) {
        NativeLogger.error("IRouter", "scanQRCode未实现");
    }
}
