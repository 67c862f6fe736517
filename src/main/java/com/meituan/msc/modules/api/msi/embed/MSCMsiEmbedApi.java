/*
 * Answers two queries from the msc environment about embedding native components in pages.
 * isMtWebViewReady combines a per-app MtWebView switch with a package-level same-layer check and
 * reports the outcome, with a reason string, through the ApiContext success callback.
 * isEmbedSupportSync returns its answer directly: it filters by component tag, then walks from the
 * caller's page id to that page's renderer and, when the renderer is a web view renderer with a
 * web view, asks SameLayerUtils about that view.
 */
package com.meituan.msc.modules.api.msi.embed;

import com.meituan.msc.modules.api.msi.MSCApi;
import com.meituan.msc.modules.page.MSCPage;
import com.meituan.msc.modules.page.render.BaseRenderer;
import com.meituan.msc.modules.page.render.webview.MSCWebViewRenderer;
import com.meituan.msc.modules.page.render.webview.IWebView;
import com.meituan.msc.modules.page.render.webview.WebViewSupport;
import com.meituan.msc.modules.page.samelayer.PageSameLayerProvider;
import com.meituan.msc.modules.page.samelayer.SameLayerUtils;
import com.meituan.msc.modules.page.view.PageViewWrapper;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.bean.ApiContext;
import com.meituan.mtwebkit.internal.PackageUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@MsiApiEnv(name = "msc")
public class MSCMsiEmbedApi extends MSCApi {

    @Retention(RetentionPolicy.SOURCE)
    public @interface WebViewReadyReason {
    }

    /**
     * Reason strings reported in WebViewReadyResponse.reason when a readiness check fails.
     */
    private static final String FALSE_DISABLE_MT_WEB_VIEW = "disable use MtWebView!";
    private static final String FALSE_UNSUPPORTED_SAME_LAYER = "not support sameLayer!";

    @MsiSupport
    public static class WebViewReadyResponse {
        public boolean result;
        @WebViewReadyReason
        public String reason = "default";
    }

    @MsiSupport
    public static class EmbedComponent {
        public String componentName;
    }

    @MsiApiMethod(env = "msc", name = "isMtWebViewReady", response = WebViewReadyResponse.class, scope = "msc")
    public void isMtWebViewReady(ApiContext apiContext) {
        WebViewReadyResponse response = new WebViewReadyResponse();
        boolean isEnableMTWebView = WebViewSupport.getInstance().isMtWebViewEnabled(getAppId());
        boolean isSupportSameLayer = PackageUtils.isSupportSameLayer();

        // Only the first failing check sets the reason, so with MtWebView disabled and same layer
        // unsupported the reason is FALSE_DISABLE_MT_WEB_VIEW; when both checks pass, reason keeps
        // its "default" value.
        if (!isEnableMTWebView) {
            response.reason = FALSE_DISABLE_MT_WEB_VIEW;
        } else if (!isSupportSameLayer) {
            response.reason = FALSE_UNSUPPORTED_SAME_LAYER;
        }
        // Result is true only when both checks pass, independent of which reason was recorded.
        response.result = isEnableMTWebView && isSupportSameLayer;
        apiContext.onSuccess(response);
    }

    @MsiApiMethod(env = "msc", name = "isEmbedSupportSync", scope = "msc", response = boolean.class, request = EmbedComponent.class)
    public boolean isEmbedSupportSync(EmbedComponent embedComponent, ApiContext apiContext) {
        // Tags outside supportedTagSet are rejected before any page lookup, so an unknown
        // component name yields false even on a page that supports same layer.
        if (!PageSameLayerProvider.supportedTagSet.contains(embedComponent.componentName)) {
            return false;
        }
        MSCPage page = getPageById(getPageId(apiContext));
        if (page != null) {
            PageViewWrapper pageView = (PageViewWrapper) page.getPageView();
            if (pageView != null) {
                BaseRenderer renderer = pageView.getRenderer();
                if (renderer instanceof MSCWebViewRenderer) {
                    IWebView pageRenderer = ((MSCWebViewRenderer) renderer).getWebViewImpl();
                    if (pageRenderer != null) {
                        // Only in this branch does the answer depend on the actual view; every
                        // other path past the tag filter returns true.
                        return SameLayerUtils.isSameLayerSupported(pageRenderer.getView());
                    }
                }
            }
        }
        // Without a resolvable web view renderer the component is assumed to be supported
        return true;
    }
}
