/*
 * Reports device, app and window facts to JS. getSystemInfo and getSystemInfoSync build a
 * SystemInfoResponse through buildSystemInfo, which first tells the optional listener when and in
 * which scene the request started. buildSystemInfo then shares fillWindowInfo with getWindowInfo
 * to fill the window and screen fields. fillWindowInfo turns pixel sizes into dp by dividing by
 * the display density and rounding. It takes the window size from a laid-out page view or activity
 * content and falls back to the app area minus the status bar. Without an activity, the
 * application context from MsiContext is used.
 */
package com.meituan.msi.api.systeminfo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.meituan.msi.MsiContext;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.util.OrientationUtils;

import java.util.Locale;

/**
 * getSystemInfo(Sync) and getWindowInfo: the device, the app and the window the page is shown in.
 * Sizes are in dp, as JS lays out.
 */
public class SystemInfoApi implements IMsiApi {

    /**
     * Scene values given to the listener: SCENE_ASYNC for getSystemInfo, SCENE_SYNC for
     * getSystemInfoSync.
     */
    public static final int SCENE_ASYNC = 0;
    public static final int SCENE_SYNC = 1;

    /**
     * Told when a page asks for the system info, with the time the answer was started.
     */
    public interface SystemInfoListener {
        void onSystemInfoRequested(long startTime, int sceneType);
    }

    /**
     * Request of getWindowInfo.
     */
    @MsiSupport
    public static class WindowInfoParam {
    }

    /**
     * volatile so a listener set on one thread is seen by the thread serving calls;
     * buildSystemInfo reads it once into a local, so a change to null between its check and its
     * call does no harm.
     */
    private volatile SystemInfoListener systemInfoListener;

    public void setSystemInfoListener(SystemInfoListener listener) {
        this.systemInfoListener = listener;
    }

    @MsiApiMethod(name = "getSystemInfo", response = SystemInfoResponse.class)
    public void getSystemInfo(ApiContext apiContext) {
        apiContext.onSuccess(buildSystemInfo(apiContext, SCENE_ASYNC));
    }

    @MsiApiMethod(name = "getSystemInfoSync", response = SystemInfoResponse.class)
    public void getSystemInfoSync(ApiContext apiContext) {
        apiContext.onSuccess(buildSystemInfo(apiContext, SCENE_SYNC));
    }

    @MsiApiMethod(name = "getWindowInfo", request = WindowInfoParam.class, response = WindowInfoChangeResponse.class)
    public void getWindowInfo(WindowInfoParam param, ApiContext apiContext) {
        // Page id -1 and no page view, so the size comes from the activity's content view or,
        // failing that, the screen.
        apiContext.onSuccess(getWindowInfo(apiContext.getActivity(), param, -1, null));
    }

    private SystemInfoResponse buildSystemInfo(ApiContext apiContext, int sceneType) {
        // Time since boot, unaffected by wall-clock changes; the listener gets it as startTime.
        long start = SystemClock.elapsedRealtime();
        SystemInfoListener listener = systemInfoListener;
        if (listener != null) {
            listener.onSystemInfoRequested(start, sceneType);
        }
        SystemInfoResponse response = new SystemInfoResponse();
        Activity activity = apiContext.getActivity();
        // SystemInfoResponse extends WindowInfoChangeResponse, so the window fields are filled in
        // place; activity may be null here.
        fillWindowInfo(response, activity, null);
        Context context = activity != null ? activity : MsiContext.getContext();
        response.brand = Build.BRAND;
        response.model = Build.MODEL;
        response.system = "Android " + Build.VERSION.RELEASE;
        response.platform = "android";
        response.language = Locale.getDefault().toString();
        response.version = versionName(context);
        // Scales a 16 base by the user's font scale: 1.0 gives 16, 1.3 gives 20.8.
        response.fontSizeSetting = 16 * context.getResources().getConfiguration().fontScale;
        return response;
    }

    /**
     * The window of the page: the page view's size when it is laid out, else the activity's
     * content, else the screen without the system bars.
     */
    public static WindowInfoChangeResponse getWindowInfo(@Nullable Activity activity, @Nullable WindowInfoParam param,
                                                         int pageId, @Nullable View pageView) {
        WindowInfoChangeResponse response = new WindowInfoChangeResponse();
        fillWindowInfo(response, activity, pageView);
        return response;
    }

    private static void fillWindowInfo(WindowInfoChangeResponse response, @Nullable Activity activity, @Nullable View pageView) {
        Context context = activity != null ? activity : MsiContext.getContext();
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // real gets the full display size, system bars included, while metrics is the area the
        // resources report.
        DisplayMetrics real = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealMetrics(real);
        } else {
            // Without a window manager, real equals metrics, so the soft menu bar below comes out
            // as 0.
            real.setTo(metrics);
        }
        float density = metrics.density;
        // 0 when the platform has no such dimension resource.
        int statusBarPx = dimen(resources, "status_bar_height");
        int windowWidthPx = metrics.widthPixels;
        // Fallback height, e.g. 2340 px minus a 96 px status bar gives 2244 px.
        int windowHeightPx = metrics.heightPixels - statusBarPx;
        View window = pageView;
        if (window == null && activity != null) {
            window = activity.findViewById(android.R.id.content);
        }
        // A view not yet laid out reports 0 width or height, so the fallback is kept in that case.
        if (window != null && window.getWidth() > 0 && window.getHeight() > 0) {
            windowWidthPx = window.getWidth();
            windowHeightPx = window.getHeight();
        }
        Configuration configuration = resources.getConfiguration();
        response.pixelRatio = density;
        // For example, 1080 px at density 2.75 is 392.7 and rounds to 393 dp.
        response.screenWidth = Math.round(real.widthPixels / density);
        response.screenHeight = Math.round(real.heightPixels / density);
        response.windowWidth = Math.round(windowWidthPx / density);
        response.windowHeight = Math.round(windowHeightPx / density);
        response.statusBarHeight = Math.round(statusBarPx / density);
        response.orientation = OrientationUtils.toOrientation(configuration.orientation);
        WindowInfoChangeResponse.WindowInfoMt mt = new WindowInfoChangeResponse.WindowInfoMt();
        // The height the resources leave out of the real display, clamped at 0; e.g. 2400 − 2274 =
        // 126 px gives 42 dp at density 3.0.
        int softMenuBarPx = Math.max(real.heightPixels - metrics.heightPixels, 0);
        mt.softMenuBarEnabled = softMenuBarPx > 0;
        mt.softMenuBarHeight = Math.round(softMenuBarPx / density);
        mt.realWindowHeight = Math.round(real.heightPixels / density);
        mt.screenFontScale = configuration.fontScale;
        // The ratio of text to layout density, e.g. 3.3 / 3.0 gives 1.1.
        mt.windowFontScale = metrics.scaledDensity / density;
        mt.windowPixelRatio = density;
        response._mt = mt;
    }

    private static int dimen(Resources resources, String name) {
        // getIdentifier returns 0 when the resource does not exist, so the size falls back to 0.
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    private static String versionName(Context context) {
        try {
            // versionName may itself be null; a missing package also gives null.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
