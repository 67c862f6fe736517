/*
 * Bridges native modules and a service-side JavaScript runtime hosted in a WebView. Outgoing work
 * becomes script strings built with ConstantWebViewScript, posted on jsThread and run by the
 * WebView; strings returned by bridge calls flow back through flush runnables to
 * nativeFlushQueueImmediate and the message interface's batchInvoke. Page script calls in through
 * the @JavascriptInterface methods, exposed as WebViewServiceBridge. The synchronous entry points
 * block on a SimpleSettableFuture, and destroy sets a volatile flag, then queues a chain that
 * destroys the WebView and the queue configuration.
 */
package com.meituan.msc.modules.service;

import android.content.Context;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.meituan.msc.jse.bridge.CallFunctionContext;
import com.meituan.msc.jse.bridge.CatalystInstance;
import com.meituan.msc.jse.bridge.IMessageInterface;
import com.meituan.msc.jse.bridge.JSFunctionCaller;
import com.meituan.msc.jse.bridge.JavaCallback;
import com.meituan.msc.jse.bridge.JavaFunctionsInterface;
import com.meituan.msc.jse.bridge.JavaScriptModule;
import com.meituan.msc.jse.bridge.JavaScriptModuleRegistry;
import com.meituan.msc.jse.bridge.LazyParseJSONArray;
import com.meituan.msc.jse.bridge.LoadJSCodeCacheCallback;
import com.meituan.msc.jse.bridge.NativeArray;
import com.meituan.msc.jse.bridge.NativeModuleCallExceptionHandler;
import com.meituan.msc.jse.bridge.PendingJSCall;
import com.meituan.msc.jse.bridge.PendingJSCallExecutor;
import com.meituan.msc.jse.bridge.PendingJSCallManager;
import com.meituan.msc.jse.bridge.queue.QueueThreadExceptionHandler;
import com.meituan.msc.jse.bridge.queue.ReactQueueConfiguration;
import com.meituan.msc.jse.bridge.queue.ReactQueueConfigurationImpl;
import com.meituan.msc.jse.bridge.queue.ReactQueueConfigurationSpec;
import com.meituan.msc.jse.common.futures.SimpleSettableFuture;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.render.webview.ConstantWebViewScript;
import com.meituan.msc.modules.page.render.webview.IWebView;
import com.meituan.msc.modules.page.render.webview.WebViewSession;
import com.meituan.msc.modules.page.render.webview.fallback.FallbackPageRenderer;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewCatalystInstance implements CatalystInstance, PendingJSCallExecutor, QueueThreadExceptionHandler {
    /**
     * Created once in the constructor; script evaluation and JS-object registration reach it on
     * jsThread, and ReleaseResourcesRunnable destroys it.
     */
    final IWebView webView;
    final ReactQueueConfiguration queueConfiguration;
    /**
     * Dispatcher over queueConfiguration; these package-private fields are read by the helper
     * runnables and callbacks in this package.
     */
    final MessageQueueThread2 jsThread;
    private final JSFunctionCaller functionCaller;
    private final NativeModuleCallExceptionHandler exceptionHandler;
    private final JavaScriptModuleRegistry moduleRegistry;
    private final PendingJSCallManager callManager;
    /**
     * Prefix for every log line of this instance, e.g. WebViewCatalystInstance@1b6d3586, so output
     * from several instances can be told apart.
     */
    public final String instanceTag = "WebViewCatalystInstance@" + Integer.toHexString(hashCode());

    /**
     * Volatile so a destroy on the UI thread is seen by callFunction and dispatchCallback on other
     * threads; once set to true it never goes back to false.
     */
    private volatile boolean destroyed = false;

    @UiThread
    public WebViewCatalystInstance(final Context context, final MSCEngine statelessModule,
                                   ReactQueueConfigurationSpec spec, final JSFunctionCaller functionCaller,
                                   NativeModuleCallExceptionHandler exceptionHandler) {
        // The configuration is built first with this instance as its exception handler (see
        // handleException), and jsThread wraps it, so both exist before the WebView is created.
        queueConfiguration = ReactQueueConfigurationImpl.create(spec, this);
        jsThread = new QueueThreadDispatcher(queueConfiguration);

        moduleRegistry = new JavaScriptModuleRegistry();
        callManager = new PendingJSCallManager(this);
        this.functionCaller = functionCaller;
        this.exceptionHandler = exceptionHandler;
        // Any exception from the engine's WebView factory yields a FallbackPageRenderer instead,
        // so the constructor does not fail for that reason.
        webView = createWebView(context, statelessModule);
        // Registers this object directly rather than through registerJSObject, so
        // getNativeModuleConfig, nativeCallSyncHook and nativeFlushQueueImmediate are callable
        // from page script at once.
        webView.addJavascriptInterface(this, "WebViewServiceBridge");
    }

    private static IWebView createWebView(Context context, MSCEngine statelessModule) {
        try {
            return statelessModule.webViewSupport.createWebView(context, statelessModule, "msc-service");
        } catch (Exception e) {
            return new FallbackPageRenderer();
        }
    }

    private IMessageInterface messageInterface;

    void log(Object... msgs) {
        MSCLogger.log(instanceTag, msgs);
    }

    @Override
    public void setMessageInterface(IMessageInterface messageInterface) {
        this.messageInterface = messageInterface;
    }

    @Override
    public String getName() {
        return "WebView";
    }

    @Override
    public void registerJavaCallback(String name, JavaCallback callback) {

    }

    @Override
    public void startCPUProfiling(String traceName, int profileThreadId) {

    }

    @Override
    public void stopCPUProfiling(String traceName, String traceFolder) {

    }

    @UiThread
    @Override
    public void destroy() {
        // Repeated calls are no-ops; the flag is set before teardown is queued, so callFunction
        // and callbacks stop at once while the WebView still exists.
        if (destroyed) {
            return;
        }

        destroyed = true;
        // Teardown hops from DestroyRunnable (postOnJsThread) to DestroyDispatchRunnable
        // (postOnUi) to ReleaseResourcesRunnable (post), which destroys the WebView and then the
        // queue configuration through AsyncTask.
        jsThread.postOnJsThread(DestroyRunnable.create(this));
    }

    @Override
    public boolean isDestroyed() {
        // Logs on every call that finds the instance destroyed, so each dropped call leaves a
        // trace.
        if (destroyed) {
            log("destroyed");
        }
        return destroyed;
    }

    @Override
    public ReactQueueConfiguration getReactQueueConfiguration() {
        return queueConfiguration;
    }

    @Override
    public void changeV8InspectorName(String name) {

    }

    @Override
    public void setGlobalVariableString(String propName, String jsonValue) {
        // The value goes in as a quoted string literal. For example, propName "a" with jsonValue "{}"
        // gives a="{}".
        evaluateWebScript(ConstantWebViewScript.create(String.format("%s=%s", propName, JSONObject.quote(jsonValue))),
                null);
    }

    @Override
    public void notifyContextReady() {
        // Calls acceptCalls on the manager that callFunction feeds; the manager was built with
        // this instance as its executor, so calls it runs come back through execute.
        callManager.acceptCalls();
    }

    @Override
    public void callFunction(String module, String method, JSONArray args) {
        if (isDestroyed()) {
            return;
        }
        // Dropped after destroy; otherwise the call is wrapped as a PendingJSCall and left to
        // callManager.
        callManager.cacheOrAcceptCall(new PendingJSCall(module, method, args));
    }

    @Override
    public void invokeCallback(int callbackId, JSONArray array) {
        // The array is serialized with toString and becomes the literal argument list of the
        // invokeCallbackAndReturnFlushedQueue script.
        dispatchCallback(callbackId, array.toString());
    }

    @Override
    public void invokeCallback(int callbackId, NativeArray arguments) {

    }

    private void dispatchCallback(final int callbackId, final String argsArrayString) {
        if (isDestroyed()) {
            return;
        }
        evaluateCallback(callbackId, argsArrayString, null);
    }

    @Override
    public <T extends JavaScriptModule> T getJSModule(Class<T> moduleInterface) {
        // An injected functionCaller takes precedence; when it is null, this instance serves as
        // the caller.
        return moduleRegistry.getJavaScriptModule(functionCaller != null
                ? functionCaller : this, moduleInterface);
    }

    @Override
    public void registerJSObject(String globalName, JavaFunctionsInterface functions) {
        jsThread.post(RegisterJsObjectRunnable.create(WebViewCatalystInstance.this, functions, globalName));
    }

    @Override
    public void handleMemoryPressure(int level) {

    }

    @Override
    public String executeJSFunction(final String module, final String method, final String injectedObjects) {
        // Any null or empty argument returns null without touching the WebView.
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(method) || TextUtils.isEmpty(injectedObjects)) {
            return null;
        }
        return callJsFunctionSync(module, method, injectedObjects);
    }

    /**
     * Blocks the calling thread with no timeout until ExecuteFutureCallback sets the value
     * returned by callFunctionReturnFlushedQueue; interruption or an execution failure yields
     * null.
     */
    private String callJsFunctionSync(String module, String method, String injectedObjects) {
        SimpleSettableFuture<String> future = new SimpleSettableFuture<>();
        callJsFunction(module, method, injectedObjects, ExecuteFutureCallback.create(future));
        try {
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            return null;
        }
    }

    @Override
    public String executeListFunction(String module, String method, String eventName, String jsonData, String injectedObjects) {
        // All five strings must be non-empty, otherwise null is returned.
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(method) || TextUtils.isEmpty(eventName) || TextUtils.isEmpty(jsonData)
                || TextUtils.isEmpty(injectedObjects)) {
            return null;
        }
        try {
            // Slots 0 and 1 of the injected array are overwritten with eventName and jsonData,
            // both as strings; e.g. ["a","b",3] with tap and {} gives ["tap","{}",3], and [] gives
            // ["tap","{}"]. Text that is not a JSON array returns null.
            JSONArray jsonArray = new JSONArray(injectedObjects);
            jsonArray.put(0, eventName);
            jsonArray.put(1, jsonData);
            return callJsFunctionSync(module, method, jsonArray.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    private static boolean isNullOrEmpty(String str) {
        // Treats the text null in any letter case, e.g. "NULL", as empty, alongside Java null and
        // "".
        return str == null || str.length() <= 0 || "null".equalsIgnoreCase(str);
    }

    @JavascriptInterface
    public String getNativeModuleConfig(String module) {
        // A module that is null, empty or "null", or no message interface yet, gives null;
        // otherwise the config object's toString is returned.
        if (isNullOrEmpty(module)) {
            return null;
        }
        if (messageInterface == null) {
            return null;
        }
        return messageInterface.getConfig(module).toString();
    }

    @JavascriptInterface
    public String nativeCallSyncHook(String module, String method, String args) {
        if (isNullOrEmpty(module) || isNullOrEmpty(method)) {
            return null;
        }
        if (messageInterface == null) {
            return null;
        }
        // Arguments stay unparsed inside a LazyParseJSONArray, and DO_NOTHING_CONTEXT is used as
        // the call context.
        Object returnValue = messageInterface.invokeSync(CallFunctionContext.DO_NOTHING_CONTEXT, module,
                method, new LazyParseJSONArray(args));
        try {
            // The result is wrapped as {"data": value}; a null result leaves the key out, so the
            // script receives {}. A JSONException is logged and null is returned.
            JSONObject returnObject = new JSONObject();
            returnObject.put("data", returnValue);
            return returnObject.toString();
        } catch (JSONException e) {
            MSCLogger.log(instanceTag, e);
        }
        return null;
    }

    @JavascriptInterface
    public void nativeFlushQueueImmediate(String queue) {
        if (isNullOrEmpty(queue)) {
            return;
        }
        if (messageInterface == null) {
            return;
        }

        // The whole queue string goes to batchInvoke; this is where FlushQueueRunnable2 delivers
        // results of invokeCallbackAndReturnFlushedQueue.
        messageInterface.batchInvoke(queue);
    }

    @Override
    public String evaluateJavaScript(String script, String url, String cachePath, LoadJSCodeCacheCallback callback) {
        // Ignores url, cachePath and callback, and blocks until the WebView returns the result of
        // script.
        return evaluateJavaScriptSync(script);
    }

    @Override
    public long getMemoryUsage() {
        return 0;
    }

    @Override
    public void garbageCollect() {

    }

    /**
     * {@param injectedObjects} is a JSON Array
     */
    public void evaluateCallback(final int callbackId, final String injectedObjects, final ValueCallback<String> callback) {
        // callbackId is formatted inside quotes and injectedObjects is inserted as is; e.g. 7 and
        // [1,"x"] give invokeCallbackAndReturnFlushedQueue('7', [1,"x"]). FlushAfterInvokeCallback
        // then flushes the returned queue.
        WebViewSession script = ConstantWebViewScript.create(String.format("javascript:" +
                        "window.__jsBatchedBridge.invokeCallbackAndReturnFlushedQueue('%s', %s)",
                callbackId, injectedObjects));
        evaluateWebScript(script, FlushAfterInvokeCallback.create(WebViewCatalystInstance.this, callback));
    }

    public void callJsFunction(String module, String method, String injectedObjects, final ValueCallback<String> callback) {
        // module and method go inside quotes and injectedObjects is inserted as is; e.g. Foo, bar
        // and [] yield callFunctionReturnFlushedQueue('Foo', 'bar', []). FlushAfterCallCallback
        // hands the result to callback, then queues a flush.
        WebViewSession script = ConstantWebViewScript.create(String.format("javascript:" +
                "window.__jsBatchedBridge.callFunctionReturnFlushedQueue('%s', '%s', %s)", module, method, injectedObjects));
        evaluateWebScript(script, FlushAfterCallCallback.create(WebViewCatalystInstance.this, callback));
    }

    private void evaluateWebScript(final WebViewSession webScript, final ValueCallback<String> callback) {
        // All script evaluation passes through here; the script runs later on jsThread, so this
        // returns immediately.
        jsThread.post(EvaluateWebScriptRunnable.create(WebViewCatalystInstance.this, webScript, callback));
    }

    /**
     * evaluate js, return the result.
     *
     * @param script javascript
     * @return result of eval
     */
    private String evaluateJavaScriptSync(final String script) {
        // Waits with no timeout until EvaluateFutureCallback delivers the value; interruption or
        // an execution error gives null.
        SimpleSettableFuture<String> future = new SimpleSettableFuture<>();
        final WebViewSession webScript = ConstantWebViewScript.create(script);
        evaluateWebScript(webScript, EvaluateFutureCallback.create(future));
        try {
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            return null;
        }
    }

    @Override
    public void execute(PendingJSCall call) {
        // Pending calls run as ordinary callJsFunction invocations with no result callback, so
        // only the flush of the returned queue follows.
        this.callJsFunction(call.mModule, call.mMethod, call.argumentsString(), null);
    }

    @Override
    public void handleException(Exception e) {
        // Receives queue-thread exceptions, because queueConfiguration was created with this
        // instance as its handler, and passes them to the injected handler.
        exceptionHandler.handleException(e);
    }

}
