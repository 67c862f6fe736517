/*
 * Holds a page's transition settings and turns them into container-level exit animations.
 * fromConfig looks up the page's absolute path in the update config's JSON and copies the push and
 * pop styles plus half-page sizing into a new instance. applyContainerPopTransition reads popStyle
 * and, when overrideContainerPop is set, calls overridePendingTransition on the activity. For
 * style 3 it goes through applyPivotPopTransition, which maps the pivot point to one of eight
 * shrink-exit animation resources.
 */
package com.meituan.msc.modules.page.transition;

import android.app.Activity;

import com.meituan.msc.common.utils.DisplayUtils;
import com.meituan.msc.common.utils.PathUtils;
import com.meituan.msc.lib.R;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.AppUpdateConfig;

import org.json.JSONObject;

/**
 * MSC 页面转场动画配置
 */
public class PageTransitionConfig {

    // app new page appear animation
    public int pushStyle;

    // page pop transition style
    public int popStyle;

    // 是否覆盖容器 Activity 的 pop 动画
    public boolean overrideContainerPop;

    // shrink exit params: pivotX
    public float pivotX;

    // shrink exit params: pivotY
    public float pivotY;

    // half page height percent
    public float pageHeightPercent;

    // half page height
    public int pageHeight;

    /**
     * Returns null when the config, its data or the page entry is missing. A page entry without
     * transitionStyle or halfPageStyle still yields an object, with those fields left at zero or
     * false. pivotX and pivotY are not set here.
     */
    public static PageTransitionConfig fromConfig(String pagePath, AppUpdateConfig config) {
        if (config == null || config.data == null) {
            return null;
        }
        // Keys in config.data are absolute page paths, so the given path is normalized before the
        // lookup.
        String absolutePagePath = PathUtils.getAbsolutePath(pagePath);
        String pageKey = absolutePagePath;
        JSONObject pageConfig = config.data.optJSONObject(pageKey);
        if (pageConfig == null) {
            return null;
        }

        JSONObject transitionStyle = pageConfig.optJSONObject("transitionStyle");
        PageTransitionConfig configObj = new PageTransitionConfig();
        if (transitionStyle != null) {
            configObj.pushStyle = transitionStyle.optInt("pushStyle");
            configObj.popStyle = transitionStyle.optInt("popStyle");
            configObj.overrideContainerPop = transitionStyle.optBoolean("overrideContainerPop");
        }

        JSONObject halfPageStyle = pageConfig.optJSONObject("halfPageStyle");
        if (halfPageStyle != null) {
            configObj.pageHeightPercent = (float) halfPageStyle.optDouble("pageHeightPercent", 0.0);
            configObj.pageHeight = halfPageStyle.optInt("pageHeight", 0);
        }

        return configObj;
    }

    /**
     * Built lazily on first use. The first index is the horizontal half of the screen (0 left, 1
     * right) and the second is the vertical quarter (0 top to 3 bottom).
     */
    private static int[][] shrinkAnimIds = null;
    private static int[][] getShrinkAnimIds() {
        if (shrinkAnimIds == null) {
            shrinkAnimIds = new int[][]{
                    {
                            R.anim.msc_shrink_exit_x0_y1d8,
                            R.anim.msc_shrink_exit_x0_y3d8,
                            R.anim.msc_shrink_exit_x0_y5d8,
                            R.anim.msc_shrink_exit_x0_y7d8,
                    },
                    {
                            R.anim.msc_shrink_exit_x1_y1d8,
                            R.anim.msc_shrink_exit_x1_y3d8,
                            R.anim.msc_shrink_exit_x1_y5d8,
                            R.anim.msc_shrink_exit_x1_y7d8,
                    },
            };
        }
        return shrinkAnimIds;
    }

    public static void applyContainerPopTransition(Activity activity, PageTransitionConfig config) {
        // When there is no activity, no config, or overriding is not requested, this only logs and
        // leaves the activity's default exit animation in place.
        if (activity == null || config == null || !config.overrideContainerPop) {
            MSCLogger.d("PageTransitionConfig", "applyContainerPopTransition failed", activity, config);
            return;
        }
        MSCLogger.d("PageTransitionConfig", "applyContainerPopTransition", config.popStyle);

        // The enter animation is always 0 and only the exit animation varies. Style -1 passes 0
        // for both. Any unlisted style changes nothing, and so does style 3 while the shrink-exit
        // rollback switch is on.
        if (config.popStyle == 1) {
            activity.overridePendingTransition(0, R.anim.msc_fade_out);
        } else if (config.popStyle == 2) {
            activity.overridePendingTransition(0, R.anim.msc_slide_down);
        } else if (config.popStyle == -1) {
            activity.overridePendingTransition(0, 0);
        } else if (config.popStyle == 3 && !MSCHornRollbackConfig.isRollbackPageShrinkExit()) {
            applyPivotPopTransition(activity, config.pivotX, config.pivotY);
        }
    }

    /**
     * Picks the shrink-exit animation whose screen region contains the pivot. On a 1080x1920
     * screen with pivot (800, 1000), x = min((int)(1600/1080), 1) = 1 and y =
     * min((int)(4000/1920), 3) = 2, giving shrinkAnimIds[1][2]. The min calls keep a pivot on the
     * right or bottom edge inside the table; such a pivot would otherwise give 2 or 4.
     */
    private static void applyPivotPopTransition(Activity activity, float px, float py) {
        // make containers content pop to screen shrink exit effect
        int[] screenSize = DisplayUtils.getScreenSize(activity, null);
        int screenWidth = screenSize[0];
        int screenHeight = screenSize[1];
        // column: left or right half of the screen
        int x = Math.min((int) (px * 2 / screenWidth), 1);
        // row: vertical quarter of the screen
        int y = Math.min((int) (py * 4 / screenHeight), 3);
        int animId = getShrinkAnimIds()[x][y];
        activity.overridePendingTransition(0, animId);
    }


    @Override
    public String toString() {
        return "PageTransitionConfig{" +
                "pushStyle=" + pushStyle +
                ", popStyle=" + popStyle +
                ", overrideContainerPop=" + overrideContainerPop +
                ", pivotX=" + pivotX +
                ", pivotY=" + pivotY +
                ", pageHeightPercent=" + pageHeightPercent +
                ", pageHeight=" + pageHeight +
                '}';
    }
}
