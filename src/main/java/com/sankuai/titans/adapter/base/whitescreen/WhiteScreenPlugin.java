/*
 * Connects the Titans page lifecycle and WebView callbacks to a DetectionController owned by this
 * plugin instance. Container creation decides whether detection runs and, if it does, attaches a
 * WebViewDetector and a scroll listener. Later lifecycle and WebView events are forwarded
 * one-to-one to the controller, which ignores them when detection never started. The WebView
 * interceptor is offered only if the controller is already enabled when it is requested.
 */
package com.sankuai.titans.adapter.base.whitescreen;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.sankuai.titans.adapter.base.whitescreen2.TraceLogger;
import com.sankuai.titans.protocol.utils.ResourceError;
import com.sankuai.titans.protocol.common.ScrollChangeListener;
import com.sankuai.titans.protocol.lifecycle.ActivityLifecycle;
import com.sankuai.titans.protocol.lifecycle.ActivityLifecycleAdapter;
import com.sankuai.titans.protocol.lifecycle.LifecycleObserver;
import com.sankuai.titans.protocol.lifecycle.LoadEventListener;
import com.sankuai.titans.protocol.lifecycle.NavigationInfo;
import com.sankuai.titans.protocol.lifecycle.WebViewInterceptor;
import com.sankuai.titans.protocol.lifecycle.WebViewInterceptorAdapter;
import com.sankuai.titans.protocol.lifecycle.annotation.TitansPlugin;
import com.sankuai.titans.protocol.page.PageMeta;
import com.sankuai.titans.protocol.page.PageView;
import com.sankuai.titans.protocol.services.ServiceManager;

import java.lang.ref.WeakReference;

@TitansPlugin(name = "whiteScreenPlugin", version = "21.0.6", events = {})
public class WhiteScreenPlugin implements LifecycleObserver {

    // One controller per plugin instance, shared by every anonymous handler below.
    DetectionController controller = new DetectionController();

    @Override
    public ActivityLifecycle getActivityLifecycle() {
        return new ActivityLifecycleAdapter() {

            @Override
            public void onContainerCreate(PageView pageView) {
                // The page's debug setting forces detection on, even when Horn left it off.
                boolean debug = pageView.getPageContext().getSettings().isDebug();
                // When detection stays off, nothing is attached and the session stays null, so
                // every later forwarded event returns early.
                if (!controller.startDetection(debug)) {
                    return;
                }

                WeakReference<Activity> ref = new WeakReference<>(pageView.getActivity());
                ServiceManager serviceManager = pageView.getPageContext().getServices();
                // The factory chooses the detector type; here it is always the TitansWebView-based
                // detector.
                controller.attachDetector(ref, serviceManager, new DetectionController.DetectorFactory() {
                    @Override
                    public com.sankuai.titans.adapter.base.whitescreen2.DetectionConfig createDetector(DetectionConfig config, TraceLogger reporter, long startTime, WeakReference<Activity> ref) {
                        return new WebViewDetector(config, reporter, startTime, ref);
                    }
                });

                // Scrolling cancels the check through the controller, which acts only on the first
                // scroll.
                pageView.addPageListener(new ScrollChangeListener() {
                    @Override
                    public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
                        controller.onWebViewScrolled();
                    }
                });
            }

            @Override
            public void onContainerResume(PageView pageView) {
                // Resuming the container is what calls onPageFinished; the controller advances
                // only when the checker is in state 3.
                controller.onPageFinished();
            }

            @Override
            public void onContainerDestroy(PageView pageView) {
                controller.onContainerDestroy();
            }

            @Override
            public void onContainerPause(PageView pageView) {
                // isFinishing separates leaving the page, which cancels, from a temporary pause,
                // which advances on idle.
                controller.onContainerPauseChanged(pageView.getActivity().isFinishing());
            }

        };
    }

    @Override
    public WebViewInterceptor getWebViewInterceptor() {
        // Checked when the interceptor is requested: if startDetection has not run, config is null
        // and this returns null, so no WebView callbacks reach the controller.
        if (!controller.isEnabled()) {
            return null;
        }
        return new WebViewInterceptorAdapter() {
            @Override
            public boolean onPageStarted(PageMeta pageMeta, LoadEventListener loadEvent) {
                // Prefers the load event's URL and falls back to the page meta's URL when that one
                // is null or empty.
                String pageUrl = !TextUtils.isEmpty(loadEvent.getUrl()) ? loadEvent.getUrl() : pageMeta.getUrl();
                controller.onPageStarted(pageUrl);
                return false;
            }

            @Override
            public boolean onUrlChanged(PageMeta pageMeta, NavigationInfo navigationInfo) {
                String currentUrl = !TextUtils.isEmpty(navigationInfo.getUrl()) ? navigationInfo.getUrl() : pageMeta.getUrl();
                controller.onUrlChanged(currentUrl);
                return false;
            }

            @Override
            public void onReceivedError(PageMeta pageMeta, WebResourceRequest request, ResourceError resourceCallback) {
                // Any received error cancels with false, whether or not it is for the main frame;
                // the controller filters only HTTP errors to the main frame.
                controller.onWebReceivedError();
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(PageMeta pageMeta, WebResourceRequest request, WebResourceResponse errorResponse) {
                controller.onWebReceivedHttpError(request);
            }

            @Override
            public boolean onConsoleMessage(PageMeta pageMeta, ConsoleMessage consoleMessage) {
                // Forwarded only for logging; console output never cancels the check.
                controller.onConsoleMessage(consoleMessage);
                return false;
            }
        };
    }
}
