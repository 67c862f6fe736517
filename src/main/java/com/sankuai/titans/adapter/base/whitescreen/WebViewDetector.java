/*
 * Supplies the screenshot precondition and capture area for pages hosted in a TitansWebView.
 * shouldScreenshot finds the first TitansWebView in the Activity's view tree, caches it weakly,
 * and declines when its rendered content is taller than the view. getArea then turns the cached
 * view into a window-space rectangle, so shouldScreenshot must run first. Any failure goes through
 * the cancel callback and is answered with false or null.
 */
package com.sankuai.titans.adapter.base.whitescreen;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.sankuai.titans.adapter.base.whitescreen2.TraceLogger;
import com.sankuai.titans.protocol.utils.ActivityChecker;
import com.sankuai.titans.protocol.webview.TitansWebView;

import java.lang.ref.WeakReference;

public class WebViewDetector extends BaseWhiteScreenDetector {

    /**
     * Filled by shouldScreenshot; getArea cancels when it is unset or the view has been collected.
     */
    WeakReference<View> webViewRef;

    public WebViewDetector(DetectionConfig config, TraceLogger reporter, long startTime, WeakReference<Activity> activityRef) {
        super(config, reporter, startTime, activityRef);
    }

    @Override
    public boolean shouldScreenshot() {
        boolean error;
        try {
            Activity activity = activityRef.get();
            View webView = findWebViewInActivity(activity);
            if (webView == null) {
                callback.onCancel(true, "fail to find WebView in activity");
                return false;
            } else {
                webViewRef = new WeakReference<>(webView);
            }

            // This cast holds because findWebViewInGroup only returns TitansWebView instances.
            TitansWebView titansWebView = (TitansWebView) webView;

            // Content height minus 10, multiplied by the scale and floored. Content 1000 at scale
            // 2.0 gives floor(990 * 2.0) = 1980, which exceeds a 1920-pixel view and cancels with
            // false.
            int realContentHeight = (int) Math.floor((titansWebView.getContentHeight() - 10) * titansWebView.getScale());
            // WebView实际渲染的真实的高度
            error = realContentHeight > webView.getHeight();
            if (error) {
                callback.onCancel(false, "WebView content height > WebView height");
            }
        } catch (final Throwable e) {
            callback.onCancel(true, "shouldScreenshot error: " + Log.getStackTraceString(e));
            return false;
        }

        // When the content fits, error is false and the screenshot goes ahead.
        return !error;
    }

    @Override
    public Rect getArea() {
        Rect rect = new Rect();
        View webView;

        try {
            webView = webViewRef == null ? null : webViewRef.get();

            if (webView == null) {
                callback.onCancel(true, "fail to find WebView in activity");
                return null;
            }

            int[] location = new int[2];
            // These are window coordinates, so the rectangle is relative to the window, not the
            // screen.
            webView.getLocationInWindow(location);

            int x = location[0];
            int y = location[1];

            int width = webView.getMeasuredWidth();
            int height = webView.getMeasuredHeight();

            rect.left = x;
            rect.right = x + width;
            //顶部偏移 3dp
            rect.top = y + (int) (activityRef.get().getApplicationContext().getResources().getDisplayMetrics().density * 3 + 0.5F);
            rect.bottom = y + height;

        } catch (final Throwable e) {
            // Unlike the other failures, an error thrown here cancels with a null result.
            callback.onCancel(null, "checkRect error: " + e.getCause() + " " + Log.getStackTraceString(e));
            return null;
        }

        return rect;
    }


    private static View findWebViewInActivity(Activity activity) {

        // An Activity that ActivityChecker does not report alive makes shouldScreenshot cancel as
        // if no WebView existed.
        if (!ActivityChecker.isAlive(activity)) {
            return null;
        }

        Window window = activity.getWindow();
        ViewGroup decorView = (ViewGroup) window.getDecorView();

        return findWebViewInGroup(decorView);
    }

    /**
     * Depth-first search in child order that returns the first TitansWebView found. A matched
     * view's own children are not searched, and null means the tree has none.
     */
    private static View findWebViewInGroup(ViewGroup viewGroup) {
        int count = viewGroup.getChildCount();

        for (int i = 0; i < count; i++) {
            View child = viewGroup.getChildAt(i);

            if (child instanceof TitansWebView) {
                return child;
            } else if (child instanceof ViewGroup) {
                View target = findWebViewInGroup((ViewGroup) child);
                if (target != null) {
                    return target;
                }
            }
        }
        return null;
    }
}
