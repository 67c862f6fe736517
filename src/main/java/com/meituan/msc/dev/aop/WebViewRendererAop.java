/*
 * Debug support for WebView renderers. installDebugBridge turns on remote content debugging for
 * the renderer's webview kind, remembers its MSCWebView, and exposes a JavaScript object named
 * nativeLoggingBridge. Calls to that object's invoke are forwarded to one static automator
 * listener. startAutomator and stopAutomator drive the global Automator: the first loads its
 * script and evaluates it in the renderer. The webview reference and the listener are static, so
 * the renderer installed last and the listener set last apply across all pages.
 */
package com.meituan.msc.dev.aop;

import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.meituan.msc.modules.devtools.automator.Automator;
import com.meituan.msc.modules.devtools.automator.AutomatorCallback;
import com.meituan.msc.modules.devtools.automator.AutomatorManager;
import com.meituan.msc.modules.page.render.webview.ConstantWebViewScript;
import com.meituan.msc.modules.page.render.webview.MSCWebView;
import com.meituan.msc.modules.page.render.webview.MSCWebViewRenderer;
import com.meituan.msc.modules.page.render.webview.impl.MTWebViewType;
import com.meituan.msc.modules.page.render.webview.impl.SystemWebViewType;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.mtwebkit.MTWebView;

import java.lang.ref.WeakReference;

public class WebViewRendererAop {

    private static final String LOG_TAG = "MSCWebViewRendererAop";

    /**
     * Held weakly so the webview can still be garbage collected. getCurrentWebView returns null
     * after that, and before any install.
     */
    private static WeakReference<MSCWebView> webViewRef = new WeakReference<>(null);

    /**
     * Holds at most one listener; each setAutomatorListener replaces the previous one.
     */
    private static AopCallback automatorListener = null;

    public static void installDebugBridge(MSCWebViewRenderer webViewRenderer) {
        if (webViewRenderer == null) {
            return;
        }
        // Only the system and MT webview types get content debugging enabled, but every renderer
        // gets the bridge. The system call exists from API 19, so older devices skip it.
        if (webViewRenderer.getWebViewImpl() instanceof SystemWebViewType) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        } else if (webViewRenderer.getWebViewImpl() instanceof MTWebViewType) {
            MTWebView.setWebContentsDebuggingEnabled(true);
        }
        webViewRef = new WeakReference<>(webViewRenderer.getMSCWebView());
        // Page scripts call invoke on nativeLoggingBridge. It always returns null to JavaScript,
        // and null messages are not dispatched.
        Object mInterface = new Object() {
            @JavascriptInterface
            public String invoke(String param, int id) {
                MSCLogger.log(LOG_TAG, "@hookCreateMSCWebView ", "args :" + param);
                if (param != null) {
                    dispatchBridgeMessage(param, id);
                }
                return null;
            }
        };
        webViewRenderer.getWebViewImpl().addJavascriptInterface(mInterface, "nativeLoggingBridge");
        MSCLogger.log(LOG_TAG + "@hookCreateMSCWebView ", "addJavascriptInterface " + mInterface);
    }

    public static MSCWebView getCurrentWebView() {
        return webViewRef.get();
    }

    /**
     * With no listener set, the message is dropped.
     */
    public static void dispatchBridgeMessage(String param, int id) {
        // The field is read into a local once, so a clear between the check and the call cannot
        // lead to a null dereference.
        AopCallback listener = automatorListener;
        if (listener == null) {
            return;
        }
        listener.invoke(param, id);
    }

    public static void setAutomatorListener(AopCallback callBack) {
        automatorListener = callBack;
    }

    /**
     * Clears whatever listener is set, whatever argument is passed.
     */
    public static void clearAutomatorListener(AopCallback callBack) {
        automatorListener = null;
    }

    /**
     * The renderer argument is unused; stopping acts on the global automator.
     */
    public static void stopAutomator(MSCWebViewRenderer renderer) {
        Automator automator = AutomatorManager.getAutomator();
        if (automator == null) {
            return;
        }
        automator.stop();
    }

    public static void startAutomator(MSCWebViewRenderer renderer) {
        Automator automator = AutomatorManager.getAutomator();
        if (automator == null) {
            return;
        }
        // The script arrives through the callback rather than as a return value.
        automator.loadScript(new AutomatorCallback() {
            @Override
            public void onScriptLoaded(@Nullable String automatorScript) {
                // A null or empty script stops here. Otherwise the script is wrapped by
                // ConstantWebViewScript.create and evaluated in this renderer, and the result is
                // only logged.
                if (TextUtils.isEmpty(automatorScript)) {
                    MSCLogger.d(LOG_TAG, "automator script is null");
                    return;
                }
                // 向 webview 中注入自动化测试 js 脚本
                renderer.evaluateJavascript(ConstantWebViewScript.create(automatorScript), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        MSCLogger.d(LOG_TAG, "evaluateJavascript success, path "
                                + renderer.getPagePath() + ", onReceiveValue:" + value);
                    }
                });
            }
        });
    }
}
