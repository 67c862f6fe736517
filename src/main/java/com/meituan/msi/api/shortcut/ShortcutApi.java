/*
 * Implements the add, update, delete, query and pin-add shortcut APIs. Each entry point validates
 * its parameters, builds a launch intent where one applies, and passes an operation code to
 * createShortcut. createShortcut checks device support, may load the icon asynchronously, and then
 * calls dispatchShortcut. dispatchShortcut routes by operation code to ShortcutUtils and reports
 * the outcome through the ApiContext. Results can arrive after the API method has returned,
 * because icon loading completes in a callback.
 */
package com.meituan.msi.api.shortcut;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.meituan.msi.MsiContext;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiResultSender;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.bean.MsiException;
import com.sankuai.common.utils.shortcut.HybridAppWidgetProvider;
import com.sankuai.common.utils.shortcut.ShortcutInfoCompat;
import com.sankuai.common.utils.shortcut.ShortcutResult;
import com.sankuai.common.utils.shortcut.ShortcutUtils;
import com.sankuai.meituan.serviceloader.ServiceLoader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Operation codes used throughout are 1 for add, 17 for update, 256 for delete and 16 for query,
 * matching the switch in dispatchShortcut.
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public class ShortcutApi implements IMsiApi {

    /**
     * Update validates like add, so label, target and icon are required for shortcut types 1 and
     * 2.
     */
    @MsiApiMethod(name = "updateShortcut", onUiThread = true, request = ShortcutParams.class)
    public void updateShortcut(ShortcutParams params, ApiContext apiContext) throws MsiException {
        rectifyParams(params, 17);
        createShortcut(17, params, apiContext, true, createIntent(params.target, params.shortcutType));
    }

    @MsiApiMethod(name = "addShortcut", onUiThread = true, request = ShortcutParams.class)
    public void addShortcut(ShortcutParams params, ApiContext apiContext) throws MsiException {
        rectifyParams(params, 1);
        createShortcut(1, params, apiContext, true, createIntent(params.target, params.shortcutType));
    }

    /**
     * Delete skips rectifyParams and passes no intent, so only the id and type reach
     * ShortcutUtils.
     */
    @MsiApiMethod(name = "deleteShortcut", onUiThread = true, request = ShortcutParams.class)
    public void deleteShortcut(ShortcutParams params, ApiContext apiContext) throws MsiException {
        createShortcut(256, params, apiContext, true, null);
    }

    /**
     * Query does not require an icon, and createShortcut never loads one for code 16.
     */
    @MsiApiMethod(name = "queryShortcut", onUiThread = true, request = ShortcutParams.class, response = QueryShortcutResponse.class)
    public void queryShortcut(ShortcutParams params, ApiContext apiContext) throws MsiException {
        rectifyParams(params, 16);
        createShortcut(16, params, apiContext, true, createIntent(params.target, params.shortcutType));
    }


    /**
     * Pin parameters are copied into a type-2 ShortcutParams; support is checked here before any
     * intent is built, and createShortcut checks it again with the same values.
     */
    @MsiApiMethod(name = "addPinShortcut", onUiThread = true, request = PinShortcutParams.class)
    public void addPinShortcut(PinShortcutParams params, final ApiContext apiContext) throws MsiException {
        checkShortcutSupport(2, 1);

        ShortcutParams shortcutParams = new ShortcutParams();
        shortcutParams.id = params.key;
        shortcutParams.label = params.name;
        shortcutParams.shortcutType = 2;
        shortcutParams.icon = params.picUrl;
        final Intent intent = buildLaunchIntent(params.action, params.customSchemeActivity, params.protocol);
        createShortcut(1, shortcutParams, apiContext, params.useCustomDialog, intent);
    }

    /**
     * 检查设备是否支持添加快捷方式
     */
    public static void checkShortcutSupport(int shortcutType, @OperationType int type) throws MsiException {
        // The SDK check runs first, so on older devices the error is always 10006 whatever the
        // shortcut type; the support message concatenates without spaces, for example "2not
        // support1".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            throw new MsiException("not support lower O", 1, 10006);
        }

        if (!ShortcutUtils.isSupported(MsiContext.getContext(), shortcutType, type)) {
            throw new MsiException(shortcutType + "not support" + type, 1, 10007);
        }
    }

    /**
     * Adds per-type requirements: types 1 and 2 need label and target, plus an icon for add and
     * update; type 3 needs a widget provider id and label; other types pass unchecked.
     */
    private void rectifyParams(ShortcutParams params, @OperationType int type) throws MsiException {
        if (params.shortcutType == 2 || params.shortcutType == 1) {
            if (TextUtils.isEmpty(params.label) || TextUtils.isEmpty(params.target)) {
                throw new MsiException("label、target must not null when add shortCut on shortcutType:" + params.shortcutType, 2, 29999);
            }

            if (type == 1 || type == 17) {
                if (TextUtils.isEmpty(params.icon)) {
                    throw new MsiException("icon must not null when add shortCut on shortcutType:" + params.shortcutType, 2, 29999);
                }
            }
        }

        if (params.shortcutType == 3) {
            if (TextUtils.isEmpty(params.widgetProviderId) || TextUtils.isEmpty(params.label)) {
                throw new MsiException("widgetProviderId or label must not null on shortcutType :" + params.shortcutType, 2, 29999);
            }
        }
    }

    /**
     * Type 3 gets no intent because it is served by a widget provider, not a launch target.
     */
    @Nullable
    private Intent createIntent(String target, int shortcutType) {
        if (shortcutType == 3) {
            return null;
        } else {
            return buildLaunchIntent(null, null, target);
        }
    }

    /**
     * Every intent is ACTION_VIEW scoped to this app's package; action and customActivity choose
     * between an explicit component with an appId extra and a data URI built from target.
     */
    @NonNull
    private Intent buildLaunchIntent(@Nullable String action, @Nullable String customActivity, @NonNull String target) {
        Context context = MsiContext.getContext();
        Intent intent = new Intent().setAction(Intent.ACTION_VIEW).setPackage(context.getPackageName());

        // Both scope app-id actions pass target as the "appId" extra with scene 1023 rather than
        // as a URI, and use a default activity unless customActivity is given.
        if (TextUtils.equals(action, "scope.mmpAppId")) {
            String mmpActivity = TextUtils.isEmpty(customActivity) ? "com.meituan.mmp.lib.RouterCenterActivity" : customActivity;
            intent.setComponent(new ComponentName(context, mmpActivity)).putExtra("appId", target).putExtra("scene", 1023);
        } else if (TextUtils.equals(action, "scope.mscAppId")) {
            String mscActivity = TextUtils.isEmpty(customActivity) ? "com.meituan.msc.modules.container.MSCActivity" : customActivity;
            intent.setComponent(new ComponentName(context, mscActivity)).putExtra("appId", target).putExtra("scene", 1023);
        } else if (!TextUtils.isEmpty(customActivity)) { //自定义业务activity
            intent.setComponent(new ComponentName(context.getPackageName(), customActivity));
            intent.setData(Uri.parse(target));
            intent.putExtra("redirectUrl", target);
        } else {
            // Without a component, resolution is left to whichever activity in this package
            // handles the URI; only "scope.scheme" also adds redirectUrl.
            intent.setData(Uri.parse(target));
            if (TextUtils.equals(action, "scope.scheme")) {
                //业务线直接找Intent.ACTION_VIEW来处理。
                intent.putExtra("redirectUrl", target);
            }
        }

        return intent;
    }

    /**
     * The support check runs before anything else, so unsupported devices throw before any
     * callback is made.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createShortcut(@OperationType final int type, @NonNull final ShortcutParams params,
                               @NonNull final ApiContext apiContext,
                               boolean useCustomDialog, @Nullable final Intent intent) throws MsiException {
        checkShortcutSupport(params.shortcutType, type);

        // Example: an add of type 1 with an icon URL skips this branch and loads the image, while
        // a delete, a query, a widget or an icon-less shortcut dispatches immediately without
        // setting an icon.
        if (params.shortcutType == 3 || TextUtils.isEmpty(params.icon)
                || type == 256 || type == 16) { // 不是 widget 类型、有icon且不是删除或查询时才下载图片，去掉不必要的picasso
            ShortcutInfoCompat.Builder infoCompatBuilder = buildShortcutInfo(intent, params);
            dispatchShortcut(type, infoCompatBuilder.build(), apiContext, useCustomDialog, params.shortcutType);
            return;
        }

        // The launcher's large icon size is used as both dimensions of the requested bitmap.
        ActivityManager am = (ActivityManager) MsiContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        int size = am.getLauncherLargeIconSize();
        final ShortcutInfoCompat.Builder infoCompatBuilder = buildShortcutInfo(intent, params);

        // The Picasso chain receives the icon URL, the size twice and the Target below, and the
        // shortcut is dispatched only from the Target's bitmap callback. This method therefore
        // returns before the result is reported, and the builder is captured for that later call.
        Picasso.l(MsiContext.getContext()).c(params.icon)
                .b(size, size).a(new Target() {
            @Override
            public void a(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                // 图片为空时退回应用图标
                int appIconId = MsiContext.getContext().getApplicationInfo().icon;
                // An error is raised only when there is neither a bitmap nor an application icon;
                // a null bitmap with a nonzero icon id falls back to the app icon.
                if (appIconId == 0 && bitmap == null) {
                    apiContext.onError(500, "Get desktop widget icon failed", ApiResultSender.errorCode(21002));
                } else {
                    infoCompatBuilder.setIcon(bitmap == null ? Icon.createWithResource(MsiContext.getContext(), appIconId) : Icon.createWithBitmap(bitmap));
                    dispatchShortcut(type, infoCompatBuilder.build(), apiContext, useCustomDialog, params.shortcutType);
                }
            }

            @Override
            public void a(Drawable drawable) {
                // This callback fails the request with an image error code and does not fall back
                // to the app icon.
                apiContext.onError(500, "Failed to load image", ApiResultSender.imageErrorCode(20003));
            }

            // Intentionally empty: nothing needs preparing before the bitmap arrives.
            @Override
            public void b(Drawable drawable) {
            }
        });
    }

    /**
     * Looks up widget providers through ServiceLoader keyed by widgetProviderId and uses the first
     * one; when none is found, the widget class and RemoteViews stay null.
     */
    @NonNull
    private ShortcutInfoCompat.Builder buildShortcutInfo(@Nullable Intent intent, @NonNull ShortcutParams params) {
        Context context = MsiContext.getContext();
        List<HybridAppWidgetProvider> appWidgetProviders = ServiceLoader.loadInstances(HybridAppWidgetProvider.class, params.widgetProviderId);
        HybridAppWidgetProvider provider = appWidgetProviders.isEmpty() ? null : appWidgetProviders.get(0);
        Class widgetProviderClass = provider == null ? null : provider.appWidgetProviderClass();
        RemoteViews widgetRemoteViews = provider == null ? null : provider.appWidgetRemoteViews(context, params.label, params.remoteViewsInfo);

        // The label fills every name field, and duplicates are disabled; a null intent, for delete
        // or widgets, is still wrapped as a one-element array.
        return new ShortcutInfoCompat.Builder()
                .setShortcutId(params.id)
                .setDuplicate(false)
                .setShortLabel(params.label)
                .setShortcutName(params.label)
                .setLongLabel(params.label)
                .setIntents(new Intent[]{intent})
                .setLaunchIntent(intent)
                .setOldLaunchIntent(intent)
                .setWidgetProvider(widgetProviderClass)
                .setWidgetRemoteViews(widgetRemoteViews)
                .setWidgetName(params.label);
    }

    /**
     * Operation codes other than 1, 17 and 256 fall through to the query branch, so an unknown
     * code reports existence instead of failing.
     */
    private void dispatchShortcut(int type, @NonNull final ShortcutInfoCompat shortcutInfoCompat, @NonNull final ApiContext apiContext, boolean useCustomDialog, int shortcutType) {
        Context context = MsiContext.getContext();

        switch (type) {
            case 1: // 添加
                addShortcutWithHint(shortcutInfoCompat, apiContext, useCustomDialog, shortcutType);
                break;
            case 17: // 更新
                handleResult(ShortcutUtils.updateShortcut(context, shortcutInfoCompat, shortcutType), apiContext);
                break;
            case 256: // 删除
                handleResult(ShortcutUtils.removeShortcuts(context, shortcutInfoCompat, shortcutType), apiContext);
                break;
            case 16: // 查询
            default:
                boolean shortcutExist = ShortcutUtils.isShortcutExist(context, shortcutInfoCompat, shortcutType);
                apiContext.onSuccess(new QueryShortcutResponse(shortcutExist));
                break;
        }
    }

    /**
     * An existing shortcut is rejected before the hint dialog or the add call, so duplicates never
     * trigger the dialog.
     */
    private void addShortcutWithHint(
            @NonNull final ShortcutInfoCompat shortcutInfoCompat, @NonNull final ApiContext apiContext,
            boolean useCustomDialog, int shortcutType) {
        Context context = MsiContext.getContext();
        if (ShortcutUtils.isShortcutExist(context, shortcutInfoCompat, shortcutType)) {
            apiContext.onError(500, "The shortcut already exists", ApiResultSender.errorCode(10005));
            return;
        }
        // The hint dialog appears only when the caller did not ask for its own dialog and an
        // activity exists; it does not block, and the add proceeds immediately.
        if (!useCustomDialog && apiContext.getActivity() != null) {
            new TipDialog.Builder()
                    .setContext(apiContext.getActivity())
                    .setTitle("已尝试添加到桌面")
                    .setMessage("若添加失败，请前往系统设置，为当前应用打开\"创建桌面快捷方式\"权限")
                    .setConfirmText("知道了")
                    .setListener(new TipDialog.Listener() {
                        // Cancelling needs no action here.
                        @Override
                        public void onCancel(TipDialog dialog) {

                        }

                        @Override
                        public void onConfirm(TipDialog dialog) {
                            dialog.dismiss();
                        }
                    }).build().show();
        }

        handleResult(ShortcutUtils.addShortcut(context, shortcutInfoCompat, shortcutType), apiContext);
    }

    /**
     * Every failure maps to error code 21002, with ShortcutUtils' own code and message embedded in
     * the text.
     */
    private void handleResult(@NonNull ShortcutResult result, @NonNull ApiContext apiContext) {
        if (result.isSucceed()) {
            apiContext.onSuccess("");
        } else {
            apiContext.onError("operation error:" + result.getErrorCode() + " msg:" + result.getErrorMsg(), ApiResultSender.errorCode(21002));
        }
    }

    /** 操作快捷方式的具体行为 */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OperationType {
    }
}
