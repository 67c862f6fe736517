/*
 * Runs an in-app debug console: a WebView page laid over the activity that shows log entries from
 * the app's JS engines and evaluates expressions typed into it. On construction it copies two
 * helper scripts from assets into private storage, injects them into the app-service engine, hooks
 * that engine's logger and the renderer log listener, then builds and loads the console page.
 * After a 50 ms delay it starts polling remote debug targets. When a target titled with the
 * app-service name appears, the scripts go into the current render WebView or the main-thread JS
 * engine, depending on page type. Native-to-page traffic goes through notifySubscribers for events
 * and invokeJsResult for callback replies, and the page calls back through the "NativeBridge"
 * interface.
 */
package com.meituan.msc.dev.devtools.debugger.vconsole;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.meituan.dio.file.DioFile;
import com.meituan.msc.common.report.ReportEvent;
import com.meituan.msc.common.utils.BitmapUtils;
import com.meituan.msc.common.utils.FormatLogger;
import com.meituan.msc.common.utils.NavigationBarUtils;
import com.meituan.msc.dev.aop.AopCallback;
import com.meituan.msc.dev.aop.WebViewRendererAop;
import com.meituan.msc.dev.devtools.debugger.RemoteTargetPolling;
import com.meituan.msc.dev.devtools.debugger.UDSConnectionManager;
import com.meituan.msc.dev.devtools.debugger.support.DevToolsUtils;
import com.meituan.msc.dev.devtools.debugger.support.MscIdeTags;
import com.meituan.msc.dev.tools.MainThreadUtil;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.jse.bridge.JavaCallback;
import com.meituan.msc.jse.bridge.ReadableArray;
import com.meituan.msc.modules.api.keyboard.KeyboardHeightListener;
import com.meituan.msc.modules.container.ContainerActivity;
import com.meituan.msc.modules.container.PageContainer;
import com.meituan.msc.modules.devtools.DebugHelper;
import com.meituan.msc.modules.engine.BaseJSEngineServiceModule;
import com.meituan.msc.modules.engine.EngineConfigModule;
import com.meituan.msc.modules.engine.ExceptionValueCallback;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.render.webview.ConstantWebViewScript;
import com.meituan.msc.modules.page.render.webview.MSCWebView;
import com.meituan.msc.modules.reporter.EventReporter;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.service.IServiceEngine;
import com.meituan.msc.modules.service.ModuleInfo;
import com.meituan.mtwebkit.MTValueCallback;
import com.meituan.mtwebkit.MTWebChromeClient;
import com.meituan.mtwebkit.MTWebSettings;
import com.meituan.mtwebkit.MTWebView;
import com.meituan.mtwebkit.MTWebViewClient;
import com.sankuai.common.utils.ExceptionUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for debug-target changes, which drive script injection, and for keyboard height changes,
 * which move the overlay's bottom edge.
 */
public class VConsoleManager implements RemoteTargetPolling.TargetChangeListener, KeyboardHeightListener {
    private final static String TAG = MscIdeTags.buildTag("VConsole");
    private final MSCEngine engineManager;
    private final EventReporter reporter;
    private RemoteTargetPolling debugger;
    private MTWebView webView;
    private Context context;
    private BaseJSEngineServiceModule mainThreadModule;
    private AopCallback logCallback;
    /**
     * Last height seen by onKeyboardHeightChanged, compared with the new one to tell whether the
     * keyboard grew or shrank.
     */
    private int lastKeyboardHeight = 0;
    /**
     * Becomes true on the first onPageFinished and is never reset here; until then
     * notifySubscribers queues its scripts instead of running them.
     */
    private volatile boolean pageLoaded = false;
    /**
     * Set by onReceivedError and cleared at the start of every load attempt; while true,
     * onPageFinished keeps the queue and showVConsole reloads the page.
     */
    private volatile boolean loadFailed = false;
    /**
     * Hosting ContainerActivity, or null when the engine has no PageContainer whose activity is
     * one; the console registers itself with it on show and unregisters on hide or release.
     */
    private final ContainerActivity containerCallback;
    /**
     * Scripts built before the page finished loading, kept in send order; emptied only after a
     * successful onPageFinished has run them all.
     */
    private List<String> pendingScripts = new ArrayList<>();
    /**
     * Navigation bar height, used as the overlay's bottom margin; computed once in the
     * constructor.
     */
    private final int bottomInset;

    /**
     * Installs one AopCallback with WebViewRendererAop: a list argument is serialized to a JSON
     * array with Gson, anything else through String.valueOf (so null becomes "null"), and every
     * entry is tagged "MainThread".
     */
    private void registerLogListener() {
        logCallback = new AopCallback() {
            @Override
            public void invoke(Object args, int priority) {
                String params;
                if (args instanceof ArrayList) {
                    ArrayList<?> argList = (ArrayList<?>) args;
                    Gson gson = new Gson();
                    params = gson.toJson(argList);
                } else {
                    params = String.valueOf(args);
                }
                notifyLogAdded(params, priority, "MainThread");
            }
        };
        // The listener stays registered until releaseVConsole or onTargetsRemoved clears it;
        // onTargetsAdded installs a new one whenever logCallback has been set back to null.
        WebViewRendererAop.setAutomatorListener(logCallback);
    }

    /**
     * Treats the EngineConfigModule as the app-service module: registers the logging hook under
     * "AppService" and evaluates both copied scripts in that engine. With no such module it logs
     * an error and injects nothing.
     */
    private void injectJsHooks() {
        EngineConfigModule engineConfigModule = engineManager.getModule(EngineConfigModule.class);
        if (engineConfigModule == null) {
            MSCLogger.error(TAG, "injectJSHooksIntoAppService appService is null");
            return;
        }
        BaseJSEngineServiceModule<? extends IServiceEngine> appService = engineConfigModule;
        hookJsLogger(appService.getModuleInfo(), "AppService");
        // The files are read from getJsDir, so copyAssetsToDevtools must run first, as the
        // constructor does.
        injectJsFiles(appService, new File(getJsDir(), "console.out.js"), new File(getJsDir(), "evaluate.js"));
    }

    /**
     * Step order matters: context must be set before copyAssetsToDevtools and getJsDir use it, and
     * the scripts must exist on disk before injectJsHooks evaluates them. The WebView is built and
     * loading before the poller exists.
     */
    public VConsoleManager(final Context context, final MSCEngine engining, EventReporter reporter) {
        MSCLogger.debug(TAG, "vConsole create:" + Thread.currentThread().getName());
        this.context = context;
        this.engineManager = engining;
        this.reporter = reporter;

        this.containerCallback = resolveContainer(engining);
        // Final and read only once, so later navigation bar changes are not picked up.
        this.bottomInset = NavigationBarUtils.getNavigationBarHeight(context);

        copyAssetsToDevtools();

        injectJsHooks();

        registerLogListener();

        initWebView();

        // The poller is created and started on the main thread 50 ms later; until then debugger is
        // null, so a stopDebugger in between does nothing.
        MainThreadUtil.postDelayedToMainThread(new Runnable() {
            @Override
            public void run() {
                debugger = new RemoteTargetPolling(0, 2000, engining);
                debugger.setChangeListener(VConsoleManager.this);
                startDebugger();
            }
        }, 50);
    }

    /**
     * Replaces the context that showVConsole uses to find the activity's decor view and that
     * getJsDir uses; the WebView keeps the context it was created with.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Builds the single console WebView, wires its page-load callbacks and JS bridge, and starts
     * the first page load.
     */
    private void initWebView() {
        webView = new MTWebView(context, null);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        MTWebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // JavaScript must stay enabled: every native-to-page message is delivered through
        // evaluateJavascript.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // Fixed at 100 so the system font-scale setting does not resize the console text.
        webSettings.setTextZoom(100);

        webView.setWebChromeClient(new MTWebChromeClient() {

            @Override
            public Bitmap getDefaultVideoPoster() {
                return BitmapUtils.adjustBitmap(super.getDefaultVideoPoster());
            }
        });

        webView.setWebViewClient(new MTWebViewClient() {
            @Override
            public void onPageFinished(MTWebView view, String url) {
                super.onPageFinished(view, url);
                MSCLogger.debug(TAG, "onPageFinished");
                pageLoaded = true;
                if (!loadFailed) {
                    reportEvent("success", "");
                    for (String script : pendingScripts) {
                        webView.evaluateJavascript(script, new MTValueCallback() {
                            @Override
                            public void onReceiveValue(Object value) {
                                String data = (String) value;
                                logValue(data);
                            }

                            private void logValue(String data) {
                                MSCLogger.debug(TAG, "onReceiveValue:" + data);
                            }
                        });
                    }
                    pendingScripts.clear();
                }
            }

            @Override
            public void onReceivedError(MTWebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                MSCLogger.error(TAG, "onReceivedError->errorCode:" + errorCode + ",description:" + description + ",failingUrl:" + failingUrl);
                if (!loadFailed) {
                    loadFailed = true;
                    reportEvent("failed", errorCode + "-" + description);
                    FormatLogger.showToast("vConsole加载失败，请检查网络");
                }
                hideVConsole();
            }
        });

        // Only methods annotated with @JavascriptInterface are callable from the page; invoke runs
        // on the WebView's bridge thread rather than the main thread, always returns "", and
        // replies arrive later through invokeJsResult, keyed by callbackId.
        Object mscService = new Object() {
            @JavascriptInterface
            public String invoke(String action, String params, String callbackId) {
                return handleJsMessage(action, params, callbackId);
            }
        };
        webView.addJavascriptInterface(mscService, "NativeBridge");


        // Remote content debugging of this WebView is switched on only from KitKat up and only
        // when DebugHelper reports multi-process mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DebugHelper.isMultiProcess()) {
            MTWebView.setWebContentsDebuggingEnabled(true);
        }
        webView.setBackgroundColor(Color.TRANSPARENT);
        // The first load uses loadUrl; recovery after a failed load goes through reload from
        // showVConsole.
        loadVConsolePage(false);
    }

    /**
     * Dispatches on the action string; unknown actions are ignored, and the bridge always gets ""
     * back because real results are sent asynchronously.
     */
    private String handleJsMessage(String action, String params, String callbackId) {
        MSCLogger.debug(TAG, "handleJsMessage->method:" + action + ",params:" + params + ",id:" + callbackId);

        if ("System.getSystemInfo".equals(action)) {
            JSONObject systemInfo = new JSONObject();
            try {
                systemInfo.put("osName", "android");
                systemInfo.put("osVersion", Build.VERSION.RELEASE);
                systemInfo.put("deviceModel", Build.MODEL);
                systemInfo.put("uuid", MSCEnvHelper.getEnvInfo().getUUID());
                systemInfo.put("appCode", MSCEnvHelper.getEnvInfo().getAppCode());
                systemInfo.put("appVersion", MSCEnvHelper.getEnvInfo().getAppVersionName());
                systemInfo.put("appId", MSCEnvHelper.getEnvInfo().getAppID());
                if (engineManager != null) {
                    // Left out when there is no engine; a JSONException part way through still
                    // sends the fields put before it.
                    systemInfo.put("mscVersion", engineManager.getEngineConfig().getVersionName());
                }
                systemInfo.put("mscNativeVersion", "1.60.403");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            MSCLogger.debug(TAG, "getSystemInfo->" + systemInfo.toString());
            invokeJsResult(callbackId, systemInfo, "");
        } else if ("App.hideVConsole".equals(action)) {
            // Answers nothing to the page, so no callback fires for this action.
            hideVConsole();
        } else if ("App.evaluateScript".equals(action)) {
            // params must be a JSON object; missing keys become "", and an empty contextType falls
            // to the no-match branch of evaluateJsExpression. Malformed JSON is only printed, and
            // the page's callback is never invoked.
            try {
                JSONObject data = new JSONObject(params);
                String expression = data.optString("expression", "");
                String contextType = data.optString("contextType", "");
                MSCLogger.debug(TAG, "App.evaluateScript->expression:" + expression + ", contextType:" + contextType);
                evaluateJsExpression(expression, contextType, callbackId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }


    /**
     * Posted to the main thread because it is called from the bridge thread and WebView callbacks;
     * the container is told only when the view was actually attached to a parent.
     */
    public void hideVConsole() {
        MainThreadUtil.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (webView == null) return;
                MSCLogger.debug(TAG, "vConsole hide");
                if (webView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                    detachFromContainer();
                }
            }
        });
    }

    /**
     * Posted to the main thread; reloads first if the last load failed, then detaches the view
     * from any current parent, because adding a view that already has a parent throws
     * IllegalStateException.
     */
    public void showVConsole() {
        MainThreadUtil.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (webView == null) return;
                MSCLogger.debug(TAG, "vConsole show");
                if (loadFailed) {
                    loadVConsolePage(true);
                }
                if (webView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                // The overlay is attached only when context is an Activity; otherwise only the
                // show event is sent. Each show resets the bottom margin to bottomInset, dropping
                // any keyboard offset set earlier.
                if (context instanceof Activity) {
                    if (webView.getLayoutParams() == null) {
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        webView.setLayoutParams(layoutParams);
                    }
                    ((FrameLayout.LayoutParams) webView.getLayoutParams()).bottomMargin = bottomInset;
                    ((ViewGroup) (((Activity) context)).getWindow().getDecorView()).addView(webView);
                    attachToContainer();
                }
                // If the page has not finished loading, this event waits in pendingScripts.
                sendShowEvent();
            }
        });
    }

    /**
     * Tears everything down on the main thread: after webView is nulled, later show and hide
     * runnables return early, and notifySubscribers only queues. The poller is stopped and the
     * renderer log listener removed.
     */
    public void releaseVConsole() {
        MainThreadUtil.postToMainThread(new Runnable() {
            @Override
            public void run() {
                MSCLogger.debug(TAG, "vConsole release");
                if (webView != null) {
                    webView.stopLoading();
                    webView.clearHistory();
                    webView.clearCache(true);
                    webView.loadUrl("about:blank");
                    webView.destroy();
                    webView = null;
                }
                detachFromContainer();
                stopDebugger();
                if (logCallback != null) {
                    WebViewRendererAop.clearAutomatorListener(logCallback);
                    logCallback = null;
                }
            }
        });
    }

    private void attachToContainer() {
        if (containerCallback != null) {
            containerCallback.addVConsole(this);
        }
    }

    private void detachFromContainer() {
        if (containerCallback != null) {
            containerCallback.removeVConsole(this);
        }
    }


    /**
     * engine.getContainer() must return a PageContainer or null, since it is cast before the null
     * check; returns null when there is no engine or the activity is not a ContainerActivity.
     */
    private ContainerActivity resolveContainer(MSCEngine engining) {
        if (engining != null) {
            PageContainer container = (PageContainer) engining.getContainer();
            if (container != null && container.getContainerActivity() instanceof ContainerActivity) {
                return (ContainerActivity) container.getContainerActivity();
            }
        }
        return null;
    }

    @Override
    public void onKeyboardHeightChanged(int keyboardHeight, int screenOrientation) {
        MSCLogger.debug(TAG, "keyboardHeight:" + keyboardHeight + ",screenOrientation:" + screenOrientation);
        if (keyboardHeight != lastKeyboardHeight && webView != null && webView.getLayoutParams() != null) {
            ((FrameLayout.LayoutParams) webView.getLayoutParams()).bottomMargin = keyboardHeight + (keyboardHeight > lastKeyboardHeight ? 0 : bottomInset);
            webView.requestLayout();
        }
        // Updated even when no layout change happens, so the next call compares against the latest
        // height.
        lastKeyboardHeight = keyboardHeight;
    }

    /**
     * Registers "nativeLoggingHook" on the engine's own thread, where the engine expects it. The
     * script calls it with [message, level]; a list message becomes JSON, and the level arrives as
     * a Double, e.g. 2.0 → 2 → "warn". Other argument counts are ignored, and null is returned to
     * the script.
     */
    private void hookJsLogger(final ModuleInfo instance, String contextType) {
        MSCLogger.info(TAG, "hookLogger instance:", instance, ", contextType:", contextType);
        if (instance == null) {
            MSCLogger.error(TAG, "hookLogger->instance is null");
            return;
        }
        instance.runOnEngineThread(new Runnable() {
            @Override
            public void run() {
                try {
                    instance.getEngine().registerJavaCallback("nativeLoggingHook", new JavaCallback() {
                        @Override
                        public String invoke(ReadableArray args) {
                            MSCLogger.debug(TAG, "args:" + args);
                            if (args != null) {
                                List values = args.toArrayList();
                                if (values.size() == 2) {
                                    String logStr;
                                    if (values.get(0) instanceof ArrayList) {
                                        ArrayList argList = (ArrayList) values.get(0);
                                        Gson gson = new Gson();
                                        logStr = gson.toJson(argList);
                                    } else {
                                        logStr = String.valueOf(values.get(0));
                                    }
                                    // The second argument must be a Double; anything else throws
                                    // inside the callback.
                                    int logLevel = (int) (double) (Double) values.get(1);
                                    // Each entry goes to logcat under "ReactNativeJS" and to the
                                    // console page.
                                    logReactNative(logStr, logLevel);
                                    notifyLogAdded(logStr, logLevel, contextType);
                                }
                            }
                            return null;
                        }
                    });
                } catch (Exception e) {
                    MSCLogger.error(TAG, "hookLogger->" + ExceptionUtils.getStackTrace(e));
                }
            }
        });
    }

    /**
     * Null check needed because the poller is created only in the delayed runnable.
     */
    private void startDebugger() {
        if (debugger != null) {
            debugger.start();
        }
    }

    private void stopDebugger() {
        if (debugger != null) {
            debugger.stop();
        }
    }

    @Override
    public void onTargetsAdded(List<RemoteTargetPolling.TargetInfo> infoList) {
        String appName = UDSConnectionManager.getAppServiceName(engineManager);
        for (RemoteTargetPolling.TargetInfo info : infoList) {
            MSCLogger.info(TAG, "onTargetAdded info:", info, ", engineName:", appName);
            if (info != null && TextUtils.equals(info.getTitle(), appName)) {
                if (DevToolsUtils.isWebViewPage(engineManager)) {
                    if (logCallback == null) {
                        registerLogListener();
                    }
                    injectIntoNewWebView();
                } else {
                    injectIntoMainThread();
                }
                break;
            }
        }
    }

    @Override
    public void onTargetsRemoved(List<RemoteTargetPolling.TargetInfo> infoList) {
        String appName = UDSConnectionManager.getAppServiceName(engineManager);
        for (RemoteTargetPolling.TargetInfo info : infoList) {
            MSCLogger.info(TAG, "onTargetRemoved info:", info, ", engineName:", appName);
            if (info != null && TextUtils.equals(info.getTitle(), appName)) {
                if (DevToolsUtils.isWebViewPage(engineManager)) {
                    WebViewRendererAop.clearAutomatorListener(logCallback);
                    logCallback = null;
                } else {
                    // Until the target returns, evaluating in "MainThread" context on non-WebView
                    // pages logs an error and gives no reply.
                    mainThreadModule = null;
                }
                break;
            }
        }
    }

    /**
     * Reads each script file as text on the main thread and evaluates it in the renderer's current
     * WebView, console.out.js before evaluate.js; a missing or unreadable file reads as "" and is
     * skipped with an error.
     */
    private void injectIntoNewWebView() {
        MainThreadUtil.postToMainThread(new Runnable() {
            @Override
            public void run() {
                MSCWebView mscWebView = WebViewRendererAop.getCurrentWebView();
                if (mscWebView == null) {
                    MSCLogger.error(TAG, "onPageLoadedInNewWebView failed: MSCWebView instance is null.");
                    return;
                }
                final String[] filePaths = {
                        new File(getJsDir(), "console.out.js").getAbsolutePath(),
                        new File(getJsDir(), "evaluate.js").getAbsolutePath(),
                };
                for (final String filePath : filePaths) {
                    String jsContent = readFileContent(filePath);
                    if (jsContent.isEmpty()) {
                        MSCLogger.error(TAG, "Failed to inject JS from file: " + filePath + "; File is empty or not readable.");
                        continue;
                    }
                    mscWebView.getIWebView().evaluate(ConstantWebViewScript.create(jsContent), new ExceptionValueCallback() {
                        @Override
                        public void onReceiveValue(String value) {
                            String data = (String) value;
                            logValue(data);
                        }

                        @Override
                        public void onException(Exception e) {
                            MSCLogger.error(TAG, "onPageLoadedInNewWebView onReceiveFailValue:" + ExceptionUtils.getStackTrace(e));
                        }


                        private void logValue(String data) {
                            MSCLogger.debug(TAG, "onPageLoadedInNewWebView onReceiveValue:" + data);
                        }
                    });
                }
            }
        });
    }

    /**
     * Injects only while mainThreadModule is null, so repeated target-added calls do not register
     * hooks twice; the module is looked up by the name "MainThreadJSEngineService" and, if absent,
     * stays null.
     */
    private void injectIntoMainThread() {
        if (mainThreadModule == null) {
            mainThreadModule = (BaseJSEngineServiceModule) engineManager.getModuleByName("MainThreadJSEngineService");
            if (mainThreadModule != null) {
                // Here the files are evaluated before the logger hook is registered, the reverse
                // of injectJsHooks.
                injectJsFiles(mainThreadModule, new File(getJsDir(), "console.out.js"), new File(getJsDir(), "evaluate.js"));
                hookJsLogger(mainThreadModule.getModuleInfo(), "MainThread");
            }
        }
        MSCLogger.info(TAG, "onPageLoadedOnMainThread mainThreadModule:", mainThreadModule);
    }


    /**
     * Returns "" when the file is missing or unreadable, and whatever was read before an I/O error
     * otherwise. Every line, the last included, gets a '\n' appended.
     */
    private String readFileContent(String filePath) {
        StringBuilder contentBuilder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(filePath))) {
            String line;
            while ((line = reader.readLine()) != null) {
                contentBuilder.append(line);
                contentBuilder.append('\n'); // 添加换行符以保留原有格式
            }
            reader.close();
        } catch (FileNotFoundException e) {
            MSCLogger.error(TAG, "文件未找到：" + filePath);
        } catch (IOException e) {
            MSCLogger.error(TAG, "读取文件异常：" + e.getMessage());
        }
        return contentBuilder.toString();
    }

    /**
     * Copies each asset only when its target file does not exist, so an existing copy is never
     * refreshed from newer assets. On any failure the partial file is deleted so the next
     * construction tries again.
     */
    private void copyAssetsToDevtools() {
        final String[] fileNames = {
                "console.out.js",
                "evaluate.js",
        };
        for (String fileName : fileNames) {
            File targetFile = new File(getJsDir(), fileName);
            if (!targetFile.exists()) {
                if (targetFile.getParentFile() != null && !targetFile.getParentFile().exists()) {
                    targetFile.getParentFile().mkdirs();
                }
                try (InputStream inputStream = context.getAssets().open(fileName);
                     FileOutputStream fileOutputStream = new FileOutputStream(targetFile)) {
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, length);
                    }
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    targetFile.delete();
                }
            }
        }
    }

    /**
     * Sends the show event with an empty payload; it is queued if the page is not yet loaded.
     */
    public void sendShowEvent() {
        JSONObject data = new JSONObject();
        notifySubscribers("App.showVConsole", data);
    }

    /**
     * Maps 0..3 to debug, log, warn and error; any other value falls back to "debug", e.g. 3 →
     * "error", 7 → "debug". A put failure is logged, and the partially filled object is still
     * sent.
     */
    private void notifyLogAdded(String params, int logLevel, String contextType) {
        String level = "debug";
        if (logLevel == 0) {
            level = "debug";
        } else if (logLevel == 1) {
            level = "log";
        } else if (logLevel == 2) {
            level = "warn";
        } else if (logLevel == 3) {
            level = "error";
        }
        JSONObject data = new JSONObject();
        try {
            data.put("message", params);
            data.put("level", level);
            data.put("contextType", contextType);
        } catch (Exception e) {
            MSCLogger.info(TAG, e, "notifyLogAdded");
        }
        notifySubscribers("Log.entryAdded", data);
    }

    /**
     * Picks the target engine by contextType. "AppService" and non-WebView "MainThread" run on the
     * engine's thread and unwrap the "result" field of the JSON reply; WebView "MainThread"
     * evaluates in the render WebView and returns the raw value. Any other contextType gets no
     * reply.
     */
    private void evaluateJsExpression(final String expression, final String contextType, final String callbackId) {
        if ("AppService".equals(contextType)) {
            // Expects the app-service module to exist; there is no null check here, unlike
            // injectJsHooks.
            EngineConfigModule appService = engineManager.getModule(EngineConfigModule.class);
            final ModuleInfo instance = appService.getModuleInfo();
            instance.runOnEngineThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String result = instance.getEngine().evaluateJavaScript(expression, null, null, null);
                        JSONObject resultObj = new JSONObject();
                        try {
                            JSONObject resultJson = new JSONObject(result);
                            String valueStr = resultJson.optString("result", "");
                            resultObj.put("value", valueStr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        MSCLogger.debug(TAG, "App.evaluateScript<-" + resultObj.toString());
                        invokeJsResult(callbackId, resultObj, "");
                    } catch (Exception e) {
                        String error = ExceptionUtils.getStackTrace(e);
                        MSCLogger.error(TAG, "evaluateJsExpression->" + error);
                        invokeJsResult(callbackId, new JSONObject(), error);
                    }
                }
            });
        } else if ("MainThread".equals(contextType)) {
            if (DevToolsUtils.isWebViewPage(engineManager)) {
                MSCWebView mscWebView = WebViewRendererAop.getCurrentWebView();
                if (mscWebView == null) {
                    MSCLogger.error(TAG, "evaluateJsExpression mscWebView is null");
                    return;
                }
                // The value string from the WebView is passed back unchanged, without the "result"
                // unwrapping of the engine branches.
                mscWebView.getIWebView().evaluate(ConstantWebViewScript.create(expression), new ExceptionValueCallback() {
                    @Override
                    public void onReceiveValue(String value) {
                        String data = (String) value;
                        logValue(data);
                        JSONObject resultObj = new JSONObject();
                        try {
                            resultObj.put("value", data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        invokeJsResult(callbackId, resultObj, "");
                    }

                    @Override
                    public void onException(Exception e) {
                        String error = ExceptionUtils.getStackTrace(e);
                        MSCLogger.error(TAG, "evaluateJsExpression onReceiveFailValue:" + error);
                        invokeJsResult(callbackId, new JSONObject(), error);
                    }

                    private void logValue(String data) {
                        MSCLogger.debug(TAG, "evaluateJsExpression onReceiveValue:" + data);
                    }
                });
            } else {
                // Returning here leaves the page's callback unanswered; the module is set only by
                // injectIntoMainThread.
                if (mainThreadModule == null) {
                    MSCLogger.error(TAG, "App.evaluateScript: mainThreadModule is null");
                    return;
                }
                final ModuleInfo instance = mainThreadModule.getModuleInfo();
                instance.runOnEngineThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String result = instance.getEngine().evaluateJavaScript(expression, null, null, null);
                            JSONObject resultObj = new JSONObject();
                            try {
                                JSONObject resultJson = new JSONObject(result);
                                String valueStr = resultJson.optString("result", "");
                                resultObj.put("value", valueStr);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            MSCLogger.debug(TAG, "App.evaluateScript<-" + resultObj.toString());
                            invokeJsResult(callbackId, resultObj, "");
                        } catch (Exception e) {
                            String error = ExceptionUtils.getStackTrace(e);
                            MSCLogger.error(TAG, "evaluateJsExpression->" + error);
                            invokeJsResult(callbackId, new JSONObject(), error);
                        }
                    }
                });
            }
        } else {
            MSCLogger.error(TAG, "no matched contextType");
        }
    }

    /**
     * Posted to the main thread, which serializes access to webView and pendingScripts. The event
     * name goes in single quotes and the JSON is inlined as an object literal, e.g.
     * javascript:JSBridge.subscribeHandler('Log.entryAdded',
     * {"message":"hi","level":"log","contextType":"MainThread"}).
     */
    private void notifySubscribers(final String eventName, final JSONObject params) {
        MainThreadUtil.postToMainThread(new Runnable() {
            @Override
            public void run() {
                // Below KitKat nothing is sent or queued, since evaluateJavascript needs API 19.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    return;
                }
                String javascript = String.format("javascript:JSBridge.subscribeHandler('%s', %s)", eventName, params.toString());
                MSCLogger.debug(TAG, "evaluateJavascript--->" + javascript);
                // scripts sent before the page has loaded are queued and run in onPageFinished
                if (webView == null || !pageLoaded) {
                    pendingScripts.add(javascript);
                } else {
                    webView.evaluateJavascript(javascript, new MTValueCallback() {
                        @Override
                        public void onReceiveValue(Object value) {
                            String data = (String) value;
                            logValue(data);
                        }

                        private void logValue(String data) {
                            MSCLogger.debug(TAG, "onReceiveValue:" + data);
                        }
                    });
                }

            }
        });
    }

    /**
     * callbackId is always JSON-quoted; error is quoted only when non-empty, so a success leaves
     * the third argument blank, e.g. JSBridge.invokeCallbackHandler("7",{"value":"2"}, ). The
     * format has no numeric fields, so the locale does not change the output.
     */
    private void invokeJsResult(final String callbackId, final JSONObject result, final String error) {
        MainThreadUtil.postToMainThread(new Runnable() {
            @Override
            public void run() {
                String errorArg = TextUtils.isEmpty(error) ? error : JSONObject.quote(error);
                String javascript = String.format(Locale.CHINA, "javascript:JSBridge.invokeCallbackHandler(%s,%s, %s);", JSONObject.quote(callbackId), result.toString(), errorArg);
                MSCLogger.debug(TAG, "invokeJsResult--->" + javascript);
                // Unlike notifySubscribers, a reply with no WebView is dropped rather than queued.
                if (webView != null) {
                    webView.evaluateJavascript(javascript, new MTValueCallback() {
                        @Override
                        public void onReceiveValue(Object value) {
                            String data = (String) value;
                            logValue(data);
                        }

                        private void logValue(String data) {
                            MSCLogger.debug(TAG, "invokeJsResult->onReceiveValue:" + data);
                        }
                    });
                }
            }
        });
    }


    /**
     * Levels 0..3 from the JS hook are first turned into Android priorities: 0→DEBUG, 1→INFO,
     * 2→WARN, 3→ERROR. Other values are read as Android priorities directly: 4 logs at info, 7
     * (ASSERT) logs at error, and -1 falls to the default debug.
     */
    private void logReactNative(String data, int level) {
        if (level >= 0 && level <= 3) {
            level = new int[]{Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR}[level];
        }
        switch (level) {
            case Log.VERBOSE:
                Log.v("ReactNativeJS", data);
                break;
            case Log.DEBUG:
                Log.d("ReactNativeJS", data);
                break;
            case Log.INFO:
                Log.i("ReactNativeJS", data);
                break;
            case Log.WARN:
                Log.w("ReactNativeJS", data);
                break;
            case Log.ERROR:
                Log.e("ReactNativeJS", data);
                break;
            case Log.ASSERT:
                Log.e("ReactNativeJS", data);
                break;
            default:
                Log.d("ReactNativeJS", data);
                break;
        }
    }

    /**
     * Evaluates the files in the given order on the module's engine thread; results and failures
     * are only debug-logged. A null module logs an error, while a missing ModuleInfo or engine
     * skips injection silently.
     */
    private void injectJsFiles(final BaseJSEngineServiceModule<? extends IServiceEngine> module, final File... files) {
        if (module == null) {
            MSCLogger.error(TAG, "injectJsFile->module is null");
            return;
        }
        MSCLogger.debug(TAG, "injectJsFile->module:" + module.getModuleName());
        final ModuleInfo instance = module.getModuleInfo();
        final IServiceEngine engine = module.getEngine();
        if (instance != null && engine != null) {
            instance.runOnEngineThread(new Runnable() {
                @Override
                public void run() {
                    for (File file : files) {
                        MSCLogger.debug(TAG, "injectJsFile->file:" + file);
                        engine.evaluateJsFile(new DioFile(file), null, new ExceptionValueCallback() {
                            @Override
                            public void onReceiveValue(String value) {
                                String data = (String) value;
                                logValue(data);
                            }

                            @Override
                            public void onException(Exception e) {
                                MSCLogger.debug("onReceiveFailValue:" + ExceptionUtils.getStackTrace(e));
                            }

                            private void logValue(String data) {
                                MSCLogger.debug("onReceiveValue:" + data);
                            }
                        }, null, null);
                    }
                }
            });
        }
    }


    /**
     * Resolves under the current context's private files directory, so it is the same path for
     * copying and reading.
     */
    private String getJsDir() {
        return context.getFilesDir() + "/devtools/js";
    }

    /**
     * Clears loadFailed before each attempt so its errors can be reported and toasted again; every
     * attempt reports "start". forceReload reloads the current page instead of loading the fixed
     * URL; after release the missing WebView makes this a no-op.
     */
    private void loadVConsolePage(boolean forceReload) {
        if (webView == null) {
            return;
        }
        reportEvent("start", "");
        loadFailed = false;
        if (forceReload) {
            webView.reload();
        } else {
            webView.loadUrl("https://static.example/msc-studio/vconsole/index.html");
        }
    }


    /**
     * Reports one event per load stage, type "start", "success" or "failed"; errorMessage is added
     * only when non-empty, e.g. code -2 with description "x" gives "-2-x". Does nothing without a
     * reporter.
     */
    private void reportEvent(String type, String errorMessage) {
        if (reporter != null) {
            MSCLogger.debug(TAG, "reportVConsoleEvent->type:" + type + ",errorMessage:" + errorMessage);
            ReportEvent reportEvent = reporter
                    .createEvent("msc.ide.debug.vconsole")
                    .put("type", type);
            if (!TextUtils.isEmpty(errorMessage)) {
                reportEvent.put("errorMessage", errorMessage);
            }
            reportEvent.report();
        }
    }

}
