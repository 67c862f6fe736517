/*
 * Colors the status bar on Lollipop and later with a darkened, opaque form of a given color, and
 * switches the icons to dark when the original color is light. setStatusBarColorAndIcon sets the
 * blended color, then puts setLightStatusBar at the front of the main looper's queue. On
 * Marshmallow and later that method uses the standard light-status-bar flag. Below that it picks a
 * vendor reflection path from RomDetector's result, or falls back to a grey bar. Reflection
 * failures are swallowed and reported only through boolean results.
 */
package com.meituan.ssologin.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.ColorInt;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {
    /**
     * Bound to the main looper, so the queued icon change runs on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 设置状态栏颜色，颜色按alpha调暗
     */
    public static void setStatusBarColor(Activity activity, @ColorInt int colorId, int alpha) {
        setStatusBarColorAndIcon(activity, colorId, alpha, false);
    }


    /**
     * 设置状态栏颜色，颜色按alpha调暗；浅色背景时再设置状态栏图标样式
     */
    public static void setStatusBarColorAndIcon(final Activity activity, @ColorInt int colorId, int alpha, final boolean shouldChangeToDark) {
        // Below Lollipop nothing happens, because setStatusBarColor and the system-bar flag
        // arrived in that API level.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Translucent status must be cleared and system-bar drawing enabled; otherwise the
            // color set next does not show.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().setStatusBarColor(blendColorWithAlpha(colorId, alpha));
            // Brightness is judged on the original color, not the darkened one, so a light color
            // darkened by a large alpha still gets dark icons.
            if(isLightColor(colorId)) {
                mainHandler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        setLightStatusBar(activity, shouldChangeToDark);
                    }
                });
            }
        }
    }

    public final static boolean isLightColor(int color){
        // Weights the channels 0.299, 0.587 and 0.114 and calls the color light at 192 or more out
        // of 255. For example, white scores 255 and is light, while pure red scores about 76 and
        // is dark.
        if (Color.red(color) * 0.299f + Color.green(color) * 0.587f + Color.blue(color) * 0.114f >= 192) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * 按alpha将原始颜色的RGB调暗，返回不透明的32位ARGB色
     */
    private static int blendColorWithAlpha(@ColorInt int originColorId, int alpha) {
        int originColor;
        double r, g, b, a;
        // Alpha 0 keeps the color unchanged and alpha 255 gives black. For example, alpha 51 gives
        // a factor of 0.8, so a red channel of 200 becomes 160. The input's own alpha byte is
        // ignored.
        float darkenFactor = 1.0f - alpha / 255f;
        r = (originColorId >> 16 & 0xFF) * darkenFactor;
        g = (originColorId >> 8 & 0xFF) * darkenFactor;
        b = (originColorId & 0xFF) * darkenFactor;
        a = 255;

        // Adding 0.5 before each int cast rounds to the nearest value, and alpha 255 in the top
        // byte makes the result fully opaque.
        originColor = ((int)(a + 0.5) << 24) | ((int)(r + 0.5) << 16) | ((int)(g + 0.5) << 8) | (int)(b + 0.5);
        return originColor;
    }

    public static void setLightStatusBar(Activity activity, boolean isLight) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Here the visibility is replaced rather than OR-ed, so other system UI flags set
            // earlier are dropped; isLight also lays content out behind the status bar.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            | (isLight? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : 0));
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else {
            //修改状态栏字体深色
            if (isLight) {
                Window window = activity.getWindow();
                window.getDecorView().setSystemUiVisibility(window.getDecorView().
                        getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            //6.0以前按ROM设置深色图标，其他系统改为状态栏灰色
            int rom = RomDetector.detectRom(activity);
            // The detected code picks a path: 1 uses the MIUI extra flag, 4 the Meizu layout flag,
            // and 6 the system UI flags. Any other code on Lollipop or later sets a fixed grey bar
            // color instead.
            if (rom == 1) {
                setMiuiDarkIcon(activity, true);
            } else if (rom == 4) {
                setMeizuDarkIcon(activity.getWindow(), true);
            }else if (rom == 6) {
                setDarkIconFlags(activity.getWindow(), true);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                activity.getWindow().setStatusBarColor(0xFFaaaaaa);
            }
        }
    }

    private static boolean setMeizuDarkIcon(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams attributes = window.getAttributes();
                // Reads the dark-icon bit and the meizuFlags field through reflection. Where
                // either is missing, the lookup throws, the exception is swallowed, and the method
                // returns false.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(attributes);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(attributes, value);
                window.setAttributes(attributes);
                result = true;
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    private static void setDarkIconFlags(Window window,boolean status){

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (status) {
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (status) {
                systemUiVisibility |= 16;
            } else {
                systemUiVisibility &= ~16;
            }

        }
        window.getDecorView().setSystemUiVisibility(systemUiVisibility);
    }


    private static boolean setMiuiDarkIcon(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();

            try {
                // Looks up the dark-mode bit in a class loaded by name. When dark is true, the bit
                // is passed as both arguments to setExtraFlags; otherwise 0 is passed with the bit
                // as the second argument. A missing class, field or method throws and yields
                // false.
                Class layoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                int darkModeFlag = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParamsClass);
                Method extraFlagField = clazz.getMethod("setExtraFlags", new Class[]{Integer.TYPE, Integer.TYPE});
                if (dark) {
                    extraFlagField.invoke(window, new Object[]{Integer.valueOf(darkModeFlag), Integer.valueOf(darkModeFlag)});
                } else {
                    extraFlagField.invoke(window, new Object[]{Integer.valueOf(0), Integer.valueOf(darkModeFlag)});
                }

                result = true;
            } catch (Exception ignored) {
            }
        }

        return result;
    }
}
