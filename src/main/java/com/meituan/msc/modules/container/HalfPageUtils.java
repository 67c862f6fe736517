/*
 * Works out the height and top offset of a half-height page from intent extras or from a
 * transition config. When the custom half page switch is off, both entry points return a fixed 51
 * dp offset. Otherwise they pass a dp height or a fraction of the window to computeHalfPageLayout
 * and return only its top margin. That method measures the window, clamps the requested height
 * into a band and returns both values in pixels.
 */
package com.meituan.msc.modules.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.meituan.msc.common.utils.DisplayUtil;
import com.meituan.msc.common.utils.IntentUtils;
import com.meituan.msc.common.utils.NavigationBarUtils;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.page.transition.PageTransitionConfig;
import com.meituan.msc.modules.reporter.MSCLogger;

public class HalfPageUtils {
    public static int getHeightFromIntent(Context context, Intent intent) {
        if (!MSCHornRollbackConfig.isEnableCustomHalfPage()) {
            // 保持原来的样子
            return DisplayUtil.dpIntToPx(51);
        }
        // Missing extras read as 0, which computeHalfPageLayout treats as no request and answers
        // with the default height.
        int configPageHeight = IntentUtils.getIntExtra(intent, "mscHalfPageHeight", 0);
        float configPageHeightPercent = IntentUtils.getFloatExtra(intent, "mscHalfPageHeightPercent", 0f);
        HalfPageLayout halfPageLayout = computeHalfPageLayout(context, configPageHeight, configPageHeightPercent);
        return halfPageLayout.topMargin;
    }

    public static int getHeightFromTransition(Context context, PageTransitionConfig transitionConfig) {
        if (!MSCHornRollbackConfig.isEnableCustomHalfPage()) {
            // 保持原来的样子
            return DisplayUtil.dpIntToPx(51);
        }

        // A null config acts like no request and gives the same default as missing extras.
        int configPageHeight = transitionConfig != null ? transitionConfig.pageHeight : 0;
        float configPageHeightPercent = transitionConfig != null ? transitionConfig.pageHeightPercent : 0f;
        HalfPageLayout halfPageLayout = computeHalfPageLayout(context, configPageHeight, configPageHeightPercent);
        return halfPageLayout.topMargin;
    }

    public static HalfPageLayout computeHalfPageLayout(Context context, int configPageHeight,
            float configPageHeightPercent) {
        int windowHeight = 0;
        // Prefers the measured content view height. Before layout that height is 0, and it is then
        // ignored.
        if (context instanceof Activity) { // 获取页面高度
            View contentView = ((Activity) context).findViewById(android.R.id.content);
            if (contentView != null && contentView.getHeight() > 0) {
                windowHeight = contentView.getHeight();
            }
        }

        if (windowHeight <= 0) {
            // Fallback when the context is not an Activity or the view is not yet measured: the
            // real screen height minus the navigation bar.
            windowHeight = DisplayUtil.getRealScreenHeight() - NavigationBarUtils.getNavigationBarHeight(context);
        }

        // The band is at least 30% of the window and at most the window less the status bar and 12
        // dp. Example: a 2000 px window gives a minimum of 600.
        int minHeight = (int) (0.3d * windowHeight);
        int maxHeight = windowHeight - DisplayUtil.getStatusBarHeight() - DisplayUtil.dpIntToPx(12);

        // On a very short window the maximum can fall below the minimum; swapping them keeps the
        // clamp below consistent.
        if (minHeight > maxHeight) {
            int temp = minHeight;
            minHeight = maxHeight;
            maxHeight = temp;
        }
        int pageHeight;
        // A positive percent takes priority over a positive dp height. The percent is a fraction,
        // so 0.5 of a 2000 px window gives 1000 px.
        if (configPageHeightPercent > 0) {
            pageHeight = (int) (windowHeight * configPageHeightPercent);
        } else if (configPageHeight > 0) {
            pageHeight = DisplayUtil.dpIntToPx(configPageHeight);
        } else {
            // The config is zero or negative here and is kept as it is, so the next check treats
            // it as no request.
            pageHeight = configPageHeight;
        }

        // With no usable request, the page fills the window except for 51 dp, and this default
        // skips the min and max clamp.
        if (pageHeight <= 0) {
            pageHeight = windowHeight - DisplayUtil.dpIntToPx(51);
        } else if (pageHeight > maxHeight) {
            pageHeight = maxHeight;
        } else if (pageHeight < minHeight) {
            pageHeight = minHeight;
        }

        // Example: a 2000 px window and a 1000 px page give a top margin of 1000 px.
        int topMargin = windowHeight - pageHeight;

        MSCLogger.d("HalfPageUtils", "configPageHeight is:", configPageHeight,
                "configPageHeightPercent is:", configPageHeightPercent,
                "windowHeight is:", windowHeight,
                "minHeight is:", minHeight,
                "maxHeight is:", maxHeight,
                "pageHeight is:", pageHeight,
                "topMargin is:", topMargin);

        return new HalfPageLayout(topMargin, pageHeight);
    }


    public static class HalfPageLayout {
        public int topMargin;
        public int pageHeight;

        public HalfPageLayout(int topMargin, int pageHeight) {
            this.topMargin = topMargin;
            this.pageHeight = pageHeight;
        }
    }
}
