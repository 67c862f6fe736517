/*
 * Converts between dp and px and reports screen, window and status bar sizes, using a shared
 * static DisplayMetrics that is read from the application context at class load and replaced
 * whenever updateDisplayMetrics is called with an Activity. updateDisplayMetrics is also the only
 * place that fills the real screen size, so the getRealScreen methods read zero before it runs. It
 * also classifies MSCPage renderers and adjusts window flags and format. Screenshots go through
 * PixelCopy on API 26 and up, and fall back to the view drawing cache in deliverScreenshot and
 * takeScreenshot.
 */
package com.meituan.msc.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.PixelCopy;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.JsonObject;
import com.meituan.msc.common.config.MSCConfig;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.page.MSCPage;
import com.meituan.msc.modules.page.render.RendererType;
import com.meituan.msc.modules.page.view.CustomNavigationBar;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 显示工具类，用来处理像素密度转化以及获取屏幕分辨率等操作
 */
public class DisplayUtil {
    private static ConcurrentHashMap<Integer, Rect> rectCache = new ConcurrentHashMap<>(4);
    /**
     * Every dp/px conversion reads this field, so after updateDisplayMetrics their results follow
     * the last Activity's resources.
     */
    private static DisplayMetrics displayMetrics;
    /**
     * A new DisplayMetrics has zero width and height, and only updateDisplayMetrics fills it.
     */
    private static DisplayMetrics realDisplayMetrics = new DisplayMetrics();
    /**
     * Zero means not yet computed; getStatusBarHeight fills it on first use and then keeps it.
     */
    private static int statusBarHeight;
    
    static {
        // Runs on first use of the class, so the MSCEnvHelper environment and its application
        // context must already be set up by then.
        displayMetrics = MSCEnvHelper.getEnvInfo().getApplicationContext().getResources().getDisplayMetrics();
    }

    /**
     * Reads the "position" object into {left, top, width, height} in px; without it all four are
     * 0. Width and height are converted only when positive, so a width of -1 stays -1 while a left
     * of -1 becomes -density. Any exception, such as "position" not being an object or a value not
     * being numeric, makes the method return null.
     */
    public static float[] parsePosition(JsonObject jsonObject) {
        try {
            JsonObject positionObj = jsonObject.has("position") ? jsonObject.get("position").getAsJsonObject() : null;
            float left = 0;
            float top = 0;
            float width = 0;
            float height = 0;
            if (positionObj != null) {
                left = dpToPx((float) getJsonDouble(positionObj, "left"));
                top = dpToPx((float) getJsonDouble(positionObj, "top"));
                width = (float) getJsonDouble(positionObj, "width");
                if (width > 0) {
                    width = dpToPx(width);
                }
                height = (float) getJsonDouble(positionObj, "height");
                if (height > 0) {
                    height = dpToPx(height);
                }
            }
            return new float[]{left, top, width, height};
        } catch (Exception e) {
            return null;
        }
    }

    public static double getJsonDouble(JsonObject src, String key) {
        // An absent key gives 0; a present but non-numeric value throws from getAsDouble.
        return src.has(key) ? src.get(key).getAsDouble() : 0;
    }

    /**
     * 根据手机的分辨率把单位为dp的像素转化为px(像素)
     *
     * @param dpValue 没有单位的dp值
     */
    public static float dpToPx(float dpValue) {
        // At density 2.75, 10dp gives 27.5px.
        return dpValue * displayMetrics.density;
    }

    /**
     * 根据手机的分辨率把单位为dp的像素转化为px(像素)
     * 整型结果
     *
     * @param dpValue 没有单位的dp值
     */
    public static int dpToPxInt(float dpValue) {
        // Truncates toward zero: 27.5px becomes 27.
        return (int) dpToPx(dpValue);
    }

    /**
     * 根据手机的分辨率把单位为dp的像素转化为px(像素)
     * 四舍五入
     *
     * @param dpValue 没有单位的dp值
     */
    public static int dpToPxRounded(float dpValue) {
        // Rounds to nearest: 27.5px becomes 28.
        return Math.round(dpToPx(dpValue));
    }

    /**
     * 根据手机的分辨率把单位为px(像素)的像素转化为dp
     *
     * @param pxValue 没有单位的Px值
     */
    public static float pxToDp(float pxValue) {
        return pxValue / displayMetrics.density;
    }

    /**
     * 根据手机的分辨率把单位为px(像素)的像素转化为dp
     * 四舍五入
     *
     * @param pxValue 没有单位的Px值
     */
    public static int pxToDpRounded(int pxValue) {
        if (displayMetrics == null) {
            return pxValue;
        }
        // The division is done in float before rounding; 27px at density 2.75 is 9.82, which
        // becomes 10dp.
        return (int) Math.round((double) (pxValue / displayMetrics.density));
    }

    /**
     * 根据手机的分辨率把单位为px(像素)的像素转化为dp
     * 向上取整
     *
     * @param pxValue 没有单位的Px值
     */
    public static int pxToDpCeil(int pxValue) {
        if (displayMetrics == null) {
            return pxValue;
        }
        // 28px at density 2.75 is 10.18, which rounds up to 11dp.
        return (int) Math.ceil(pxValue / displayMetrics.density);
    }

    public static int dpToPxFromDouble(double dpValue) {
        // Truncates like dpToPxInt, but multiplies in double precision.
        return (int) (displayMetrics.density * dpValue);
    }

    public static int dpIntToPx(int dpValue) {
        // Rounds to nearest, so an int input gives the same result as dpToPxRounded.
        return Math.round(displayMetrics.density * dpValue);
    }

    public static int roundDpToPx(float dpValue) {
        return Math.round(dpToPx(dpValue));
    }

    public static int getScreenWidth(Context context) {
        // The context is not used; the width comes from the cached metrics.
        return displayMetrics.widthPixels;
    }

    /**
     * 获取导航栏高度
     */
    public static int getTopBarHeight() {
        // The status bar height plus the fixed height reported by CustomNavigationBar.
        return getStatusBarHeight() + CustomNavigationBar.getFixedHeight();
    }

    public static DisplayMetrics getDisplayMetrics4() {
        return displayMetrics;
    }

    /**
     * 根据当前Activity重新获取DisplayMetrics以及真实屏幕尺寸
     */
    public static void updateDisplayMetrics(Activity activity) {
        displayMetrics = activity.getResources().getDisplayMetrics();
        // getRealMetrics includes system decorations, so these sizes can exceed the app-area sizes
        // held in displayMetrics.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(realDisplayMetrics);
    }

    /**
     * 获取status bar高度
     */
    public static int getStatusBarHeight() {
        // Only a positive cached value short-circuits, so a failed lookup is retried until the
        // fallback below sets it.
        if (statusBarHeight > 0) {
            return statusBarHeight;
        }
        Resources resources = Resources.getSystem();
        // Looks up the framework dimen by name; an id of 0 means it was not found.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        //获取status_bar_height资源的ID
        if (resourceId > 0) {
            //根据资源ID获取资源尺寸
            statusBarHeight = resources.getDimensionPixelOffset(resourceId);
        }
        // fail to get height of status bar, use 25dp as default height
        if (statusBarHeight == 0) {
            // At density 3 this is 75px; it is cached, so a later updateDisplayMetrics does not
            // change it.
            statusBarHeight = DisplayUtil.dpIntToPx(25);
        }
        return statusBarHeight;
    }

    public static int getRealScreenHeight() {
        // Returns 0 until updateDisplayMetrics has been called.
        return realDisplayMetrics.heightPixels;
    }

    public static int getRealScreenWidth() {
        return realDisplayMetrics.widthPixels;
    }

    public static int getWindowHeight(Activity activity) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        // getMetrics reports the app display area, which can be smaller than getRealScreenHeight.
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public static void setFullscreen(boolean on, Context context) {
        // The context must be an Activity or the cast throws; passing 0 as the value with
        // FLAG_FULLSCREEN as the mask clears only that flag.
        if (on) {
            ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            ((Activity) context).getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static boolean isWebViewPage(MSCPage page) {
        return page != null && page.getRendererType() == RendererType.WEBVIEW;
    }

    public static boolean isWebViewPageById(MSCEngine mscEngine, String pageId) {
        // Looks the renderer up by id through the engine's page manager; unlike the page
        // overloads, this one does not check the engine for null.
        return mscEngine.getPageManager().getRendererType(pageId) == RendererType.WEBVIEW;
    }

    public static boolean isRNPage(MSCPage page) {
        return page != null && page.getRendererType() == RendererType.RN;
    }

    public static boolean isNativePage(MSCPage page) {
        return page != null && page.getRendererType() == RendererType.NATIVE;
    }

    public static void setTranslucentWindowFormat(Context context, Window window) {
        if (context == null || window == null) return;
        try {
            // 仅在 targetSdk < 29 且系统版本 >= 30 时将窗口设置为不透明
            int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
            if (targetSdkVersion >= 29) {
                MSCLogger.d("DisplayUtil", "targetSdk >= 29 not set window format");
                return;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                MSCLogger.d("DisplayUtil", "build version >= 30 not set window format");
                return;
            }
            // Failures from reading the ApplicationInfo or setting the format are caught and
            // logged below, not thrown.
            window.setFormat(PixelFormat.OPAQUE);
        } catch (Throwable e) {
            MSCLogger.error("DisplayUtil", e, new Object[]{"setWindowFromTranslucent"});
        }
    }

    /**
     * Returns with no callback at all when the activity is null, finishing or destroyed, or when
     * the callback is null.
     */
    public static void captureActivityScreen(Activity activity, ScreenshotCallback callback) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || callback == null) {
            return;
        }
        // When this switch is on, PixelCopy is skipped and the drawing-cache capture is used.
        if (MSCHornRollbackConfig.getConfig().rollbackPixelCopyCaptureActivity) {
            MSCLogger.d("DisplayUtil", "captureActivityScreen rollbackPixelCopyCaptureActivity");
            deliverScreenshot(activity, callback);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            View rootView = activity.getWindow().getDecorView().getRootView();
            int width = rootView.getWidth();
            int height = rootView.getHeight();
            // A root view that is not laid out yet also returns without calling either callback
            // method.
            if (width <= 0 || height <= 0) {
                MSCLogger.d("DisplayUtil", "captureActivityScreen width or height <= 0");
                return;
            }
            // The rollback switch selects RGB_565; otherwise ARGB_4444 is used.
            final Bitmap bitmap = BitmapUtils.createBitmap(width, height,
                    MSCHornRollbackConfig.isRollbackHalfDialogScreenShotFix()
                            ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_4444);
            // Runs on the main looper through the Handler passed below, so the callback is invoked
            // on the main thread.
            final PixelCopy.OnPixelCopyFinishedListener listener = new PixelCopy.OnPixelCopyFinishedListener() {
                @Override
                public void onPixelCopyFinished(int copyResult) {
                    if (copyResult == PixelCopy.SUCCESS) {
                        callback.onScreenshotSuccess(bitmap);
                    } else {
                        callback.onScreenshotError();
                    }
                }
            };
            try {
                PixelCopy.request(activity.getWindow(), bitmap, listener, new Handler(Looper.getMainLooper()));
            } catch (Throwable t) {
                MSCLogger.error("DisplayUtil", t, new Object[]{"captureActivityScreen"});
                // If PixelCopy.request throws, the capture falls back to the drawing cache.
                deliverScreenshot(activity, callback);
            }
        } else {
            deliverScreenshot(activity, callback);
        }
    }


    private static void deliverScreenshot(Activity activity, ScreenshotCallback callback) {
        // Always reports success, even when takeScreenshot returns null.
        callback.onScreenshotSuccess(takeScreenshot(activity, MSCConfig.getScreenshotScale()));
    }

    /**
     * The scale acts as a divisor: 1080x2340 at scale 2 gives 540x1170. Values below 1 are raised
     * to 1, so the output is never larger than the view. Returns null when the window or decor
     * view is missing or when capture fails.
     */
    public static Bitmap takeScreenshot(Activity activity, float scale) {
        if (activity == null) {
            return null;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return null;
        }
        View decorView = window.getDecorView();
        if (decorView == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            decorView.setDrawingCacheEnabled(true);
            decorView.buildDrawingCache();
            Bitmap snapshot = decorView.getDrawingCache();
            int width = decorView.getMeasuredWidth();
            int height = decorView.getMeasuredHeight();
            if (scale < 1f) {
                scale = 1f;
            }
            bitmap = BitmapUtils.createScaledBitmap(snapshot, (int) (width / scale), (int) (height / scale), true);
        } catch (Throwable e) {
            MSCLogger.error("DisplayUtil", e, new Object[]{"screenshot"});
        } finally {
            // Runs on success and on failure, so the decor view never keeps drawing caching
            // enabled.
            decorView.setDrawingCacheEnabled(false);
            decorView.destroyDrawingCache();
        }
        return bitmap;
    }

    public static void convertActivityFromTranslucent(Activity activity) {
        if (activity.isTaskRoot()) {
            return; // if it is task root activity, no need to convert
        }
        try {
            // Calls the non-public Activity method by reflection; if the lookup or the call fails,
            // the error is logged and the activity is left unchanged.
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);
        } catch (Throwable t) {
            MSCLogger.error("DisplayUtil", t, new Object[]{"convertFromTranslucent"});
        }
    }

    /**
     * Success may receive a null bitmap on the drawing-cache path; error is reported only when
     * PixelCopy returns a non-success code.
     */
    public interface ScreenshotCallback {
        void onScreenshotSuccess(Bitmap bitmap);
        void onScreenshotError();
    }
}
