/*
 * Provides two page-level APIs for the "msc" environment, both run on the UI thread: one sets a
 * page's background color and one sets its background text style. Each call looks up the page from
 * the request context. If the page is missing, it reports a page-not-found error and stops.
 * Otherwise it applies the change to the page and sends an empty success response.
 * MSCHornRollbackConfig decides per call which error code is used for a missing page.
 */
package com.meituan.msc.modules.api.msi.api;

import android.text.TextUtils;

import com.meituan.msc.common.utils.ColorUtils;
import com.meituan.msc.modules.api.msi.MSCApi;
import com.meituan.msc.modules.api.msi.MscErrorCodes;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.page.MSCPage;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.ApiResultSender;
import com.meituan.msi.bean.ApiContext;

@MsiApiEnv(name = "msc")
public class BackgroundApi extends MSCApi {

    @MsiApiMethod(name = "setBackgroundColor", request = BackgroundColorParams.class, onUiThread = true)
    public void setBackgroundColor(BackgroundColorParams params, final ApiContext apiContext) {
        int pageId = getPageId(apiContext);
        MSCPage page = getPageById(pageId);
        if (null == page) {
            // When the switch is on, both APIs send the same unified errno; when it is off, each
            // API sends its own legacy code (CODE_105116100 here, CODE_105116100_ALT for the text
            // style).
            if (MSCHornRollbackConfig.isEnableUseNewFormatMsiApiErrno()) {
                failPageNotFound(apiContext, pageId, 800000500);
            } else {
                failPageNotFound(apiContext, pageId, MscErrorCodes.CODE_105116100);
            }
            return;
        }
        // Any exception while parsing or applying the color becomes an illegal-argument error and
        // does not propagate. respondNull runs only after the color has been set.
        try {
            page.setBackgroundColor(ColorUtils.parseColor(params.backgroundColor));
            respondNull(apiContext);
        } catch (Exception e) {
            apiContext.onError("illegal argument name: color", ApiResultSender.errno(800000605));
        }
    }

    @MsiApiMethod(name = "setBackgroundTextStyle", request = BackgroundTextStyleParams.class, onUiThread = true)
    public void setBackgroundTextStyle(BackgroundTextStyleParams params, final ApiContext apiContext) {
        int pageId = getPageId(apiContext);
        MSCPage page = getPageById(pageId);
        if (page == null) {
            if (MSCHornRollbackConfig.isEnableUseNewFormatMsiApiErrno()) {
                failPageNotFound(apiContext, pageId, 800000500);
            } else {
                failPageNotFound(apiContext, pageId, MscErrorCodes.CODE_105116100_ALT);
            }
            return;
        }
        // Only the exact string "dark" gives true; "Dark", "light" or a null value all give false.
        page.setBackgroundTextStyle(TextUtils.equals(params.textStyle, "dark"));
        respondNull(apiContext);
    }

    @MsiSupport
    public static class BackgroundTextStyleParams {
        @MsiParamChecker(required = true)
        public String textStyle;
    }

    /**
     * backgroundColor has no required checker, unlike textStyle, so a missing value reaches
     * ColorUtils.parseColor and any resulting exception is caught in setBackgroundColor.
     */
    @MsiSupport
    public static class BackgroundColorParams {
        String backgroundColor;
    }
}
