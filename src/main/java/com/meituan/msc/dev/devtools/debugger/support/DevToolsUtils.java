/*
 * Static helpers and shared state for the debugger. Covers script URL mapping, a page key stack,
 * protocol ID generation, and renderer checks. Converts between ".dio" package addresses and IDE
 * paths under "__framework" or "__app", and finds package files through the engine's update
 * manager. Also builds remote source map addresses and hands tasks and messages to the
 * DevToolsInspector from DevToolsHelperLoader. The maps, page stack, and counters are plain static
 * fields shared by all callers; only the ID counter is atomic and only enabled is volatile.
 */
package com.meituan.msc.dev.devtools.debugger.support;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.meituan.dio.file.DioFile;
import com.meituan.msc.dev.devtools.debugger.DebuggerBridge;
import com.meituan.msc.devsupport.devtools.DevToolsInspector;
import com.meituan.msc.devsupport.devtools.NodeIdInfoHelper;
import com.meituan.msc.devsupport.devtools.helper.DevToolsHelperLoader;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.IPage;
import com.meituan.msc.modules.page.render.RendererType;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.UpdateManager2;
import com.meituan.msc.modules.update.bean.AppInfo;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DevToolsUtils {

    public static class DebugConstants {
        /**
         * Ends with the file separator, which is "/" on Android, so buildLocalPath can append the
         * engine name directly.
         */
        public static final String studioOrigin = "https://ide.example" + File.separator;

        /**
         * 协议中的 ID 参数名
         */
        public static final List<String> protocolIdParams = Arrays.asList(
            "scriptId", "objectId", "callFrameId", "stacktraceId", "breakpointId"
        );
    }

    /**
     * Holds one script's address forms; mapScriptUrl returns only the url field.
     */
    public static class ScriptUrl {
        public String relativePath;
        public String mscUrl;
        public String fileUrl;
        public String url;

        @Override
        public String toString() {
            return "MSCScriptUrl{" +
                "url='" + url + '\'' +
                ", mscUrl='" + mscUrl + '\'' +
                ", fileURl='" + fileUrl + '\'' +
                ", relativePath='" + relativePath + '\'' +
                '}';
        }
    }


    /**
     * Keyed by a script's original url; mapScriptUrl falls back to the key itself when no entry
     * exists.
     */
    public static HashMap<String, ScriptUrl> scriptUrlMap = new HashMap<>();

    /**
     * 页面栈相关的处理
     */
    private static Stack<String> pageStack = new Stack<>();
    /**
     * Always mirrors the top of pageStack after a push or pop, or null once the stack is empty.
     */
    private static String currentPageKey; //栈顶
    /**
     * Numbers pages pushed without a url, so each one gets a distinct key.
     */
    private static int unknownPageCounter = 0;

    /**
     * ID 计数器
     */
    private static final AtomicLong idCounter = new AtomicLong(100 * 1000L);


    //默认关闭
    public static volatile boolean enabled = false;

    /**
     * Protocol domains matched by isSupportedDomain, checked as a prefix followed by a dot.
     */
    private static final List<String> supportedDomains = Arrays.asList("DOM", "CSS", "Overlay");

    public static long maxLimit = Integer.MAX_VALUE;
    private static String lastUrl = null;

    // 样式属性名 -> (原值 -> 转换后的值)
    public static final Map<String, Map<String, String>> styleValueMap = new HashMap<String, Map<String, String>>() {
        {
            // Maps a style property's value to the standard CSS value, e.g. display "mscflex" is
            // reported as "flex".
            put("display", new HashMap<String, String>() {
                {
                    put("mscflex", "flex");
                }
            });
        }
    };

    public static final Set<String> textAttributes = new HashSet<String>() {
        {
            add("numberOfLines");
            add("ellipsizeMode");
        }
    };

    /**
     * Builds "MSC_<appId>_URL_<url>", e.g. ("pages/a", "a1") gives "MSC_a1_URL_pages/a". An empty
     * appId gives "MSC_UNKNOWNAPPID__URL_pages/a", and an empty url gives "MSC_a1_URL_UNKNOWN_0",
     * then "_1", and so on.
     */
    public static void recordPagePush(String url, String appId, String sourceUrl, boolean withSourceMap) {
        String prefixUrl = "MSC_" + (TextUtils.isEmpty(appId) ? "UNKNOWNAPPID_" : appId) + "_URL_";
        String urlKey;
        if (TextUtils.isEmpty(url)) {
            urlKey = prefixUrl + "UNKNOWN_" + unknownPageCounter++;
        } else {
            urlKey = prefixUrl + url;
        }

        currentPageKey = urlKey;
        MSCLogger.d("[MSCDomainUtils@recordPagePush]: ", url, appId, currentPageKey);
        pageStack.push(urlKey);
    }

    /**
     * Returns null on an empty stack; after popping the last key, currentPageKey becomes null.
     */
    public static String recordPagePop() {
        String pop = pageStack.empty() ? null : pageStack.pop();
        currentPageKey = !pageStack.empty() ? pageStack.peek() : null;
        MSCLogger.d("[MSCDomainUtils@recordPagePop]: ", currentPageKey);
        return pop;
    }

    public static String getCurrentPageKey() {
        return currentPageKey;
    }

    /**
     * Notifies the inspector only when the package file resolved from the script url exists and an
     * inspector is loaded.
     */
    public static void reportScript(String sourceUrl, MSCEngine engine) {
        DioFile packageInfo = resolvePackageInfo(sourceUrl, engine);
        if (packageInfo != null && packageInfo.exists() && getInspector() != null) {
            getInspector().notifyEvent(sourceUrl, packageInfo.getPath(), engine);
        }
    }


    /**
     * May return null; callers such as reportScript and runInspectorTask check for that.
     */
    public static DevToolsInspector getInspector() {
        return DevToolsHelperLoader.getHelper();
    }

    /**
     * Falls back to "unknown" when there is no engine or current page.
     */
    public static String describePageType(MSCEngine engine) {
        if (engine == null) return "unknown";
        IPage page = engine.getCurrentPage();
        if (page == null) return "unknown";
        return page.getRendererType().toString();
    }

    public static boolean isWebViewPage(MSCEngine engine) {
        if (engine == null) return false;
        IPage page = engine.getCurrentPage();
        if (page == null) return false;
        return RendererType.WEBVIEW == page.getRendererType();
    }

    /**
     * "DOM.getDocument" matches, but "DOMStorage.clear" does not, because the prefix must be
     * followed by a dot.
     */
    private static boolean isSupportedDomain(String domain) {
        for (String prefix : supportedDomains) {
            if (domain.startsWith(prefix + ".")) {
                return true;
            }
        }
        return false;
    }

    /**
     * webview 页面下，dom或css或orverlay执行了，
     * 用于检查engine兼容处理method
     */
    public static boolean isWebViewDomain(String domain, MSCEngine engine) {
        // A null engine or page gives a null renderer type, which is not WEBVIEW, so this returns
        // false.
        if (RendererType.WEBVIEW != DevToolsUtils.getRenderType(engine)) {
            return false;
        }

        if (TextUtils.isEmpty(domain)) {
            return false;
        }

        return isSupportedDomain(domain);
    }

    public static RendererType getRenderType(MSCEngine engine) {
        if (engine == null) return null;
        IPage page = engine.getCurrentPage();
        if (page == null) return null;
        return page.getRendererType();
    }

    /**
     * 获取调整后的本地资源url
     */
    public static String buildLocalPath(String engineName, String key, String path, boolean sdkUrl) {
        StringBuilder builder = new StringBuilder(DebugConstants.studioOrigin);
        builder.append(engineName).append(File.separator)
            .append(sdkUrl ? "__framework" : "__app");
        if (!TextUtils.isEmpty(key) && !sdkUrl) {
            builder.append(File.separator).append(key);
        }
        builder.append(path);
        return builder.toString();

    }

    /**
     * 取得相对地址，但是没有appId
     */
    public static String extractRelativePath(String url) {
        // The main_app check must come before the general "/__app/" one, or the main package would
        // be treated like a subpackage.
        if (url.contains("/__framework/")) {
            return url.substring(url.indexOf("/__framework/") + "/__framework/".length());
        } else if (url.contains("/__app/main_app/")) {
            return url.substring(url.indexOf("/__app/main_app/") + "/__app/main_app/".length());
        } else if (url.contains("/__app/")) {
            // "/__app/sub1/pages/a.js" loses every "/__app/" to give "sub1/pages/a.js", and the
            // first segment is then cut to give "pages/a.js". Returns null when no marker is
            // present.
            String path = url.substring(url.indexOf("/__app/"));
            path = path.replaceAll("/__app/", "");
            return path.substring(path.indexOf("/") + 1);
        }
        return null;
    }


    /**
     * Returns the recorded url for a known script address, otherwise the input.
     */
    public static String mapScriptUrl(String originUrl) {
        ScriptUrl mscScriptUrl = scriptUrlMap.get(originUrl);
        if (mscScriptUrl != null)
            return mscScriptUrl.url;

        return originUrl;
    }

    /**
     * Chooses the base package for "/__framework/", the main package for "/__app/main_app/", and
     * otherwise a subpackage whose name appears as "/__app/<name>/". Returns null when there is no
     * update manager or no match.
     */
    public static DioFile findPackageInfo(String sourceUrl, MSCEngine engine) {
        UpdateManager2 update = engine.getUpdateManager();
        DioFile packageInfo;
        if (update == null) {
            return null;
        }
        if (sourceUrl.contains("/__framework/")) {
            PackageInfoWrapper pkg = update.getBasePackage();
            packageInfo = pkg != null ? new DioFile(pkg.getLocalPath()) : null;
        } else if (sourceUrl.contains("/__app/main_app/")) {
            AppInfo app = update.getAppInfo();
            PackageInfoWrapper pkg = app != null ? app.getMainPackage() : null;
            packageInfo = pkg != null ? new DioFile(pkg.getLocalPath()) : null;
        } else {
            AppInfo app = update.getAppInfo();
            packageInfo = null;
            if (app != null) {
                // The loop does not stop at a match, so when several subpackage names match, the
                // last one wins.
                for (PackageInfoWrapper pkg : app.getSubPackages()) {
                    if (pkg == null || !sourceUrl.contains("/__app/" + pkg.getPackageName() + "/")) {
                        continue;
                    }
                    packageInfo = new DioFile(pkg.getLocalPath());
                }

            }

        }

        return packageInfo;
    }

    /**
     * Whenever findPackageInfo finds a package, the url contains one of the markers that
     * extractRelativePath handles, so the relative path is not null.
     */
    public static DioFile resolvePackageInfo(String sourceUrl, MSCEngine engine) {
        DioFile packageInfo = findPackageInfo(sourceUrl, engine);
        if (packageInfo == null) {
            return null;
        }
        String originRelativePath = extractRelativePath(sourceUrl);

        return new DioFile(packageInfo, originRelativePath);
    }

    /**
     * Returns {"header": {...}} using the url as both the sheet id and the source URL, with the
     * other fields fixed. If a put fails, the object is returned without its header.
     */
    public static JSONObject createStyleSheetHeader(String url, MSCEngine engine) {
        JSONObject r = null;
        try {
            r = new JSONObject();
            JSONObject header = new JSONObject();
            header.put("styleSheetId", url);
            header.put("frameId", engine.getId());
            header.put("sourceURL", url);
            header.put("sourceMapURL", "");
            header.put("origin", 0);
            header.put("title", 0);
            header.put("disabled", 1);
            header.put("hasSourceURL", 0);
            header.put("isInline", 0);
            header.put("startLine", 0);
            header.put("startColumn", 0);
            header.put("endLine", 0);
            header.put("endColumn", 0);
            r.put("header", header);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * 提取 url 中 /__app/ 之后的第一段路径
     */
    public static String extractAppId(String url) {
        // "/x/__app/abc/pages/a.js" gives "abc"; with nothing after the id's slash, the rest of
        // the string is returned, and urls without "/__app/" give "".
        if (TextUtils.isEmpty(url)) return "";
        String prefix = "/__app/";
        if (!url.contains(prefix))
            return "";
        url = url.substring(url.indexOf(prefix)).replaceAll(prefix, "");
        int slash = url.indexOf("/");
        return slash < 0 ? url : url.substring(0, slash);
    }

    /**
     * True for urls on the SDK source map storage path, or for any url containing "mscsdk_base",
     * which also covers "mscsdk_base_test".
     */
    public static boolean isSdkUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (url.contains("storage.example/v1/mss_BUCKET_ID/msc-fe-internal/sourcemap/mscsdk/")) {
            return true;
        }

        return url.contains("mscsdk_base") || url.contains("mscsdk_base_test");
    }

    /**
     * Only SDK urls ending in service.js or one of the three rlist-runtime bundle names count;
     * ScriptParsedHandler uses this to decide whether to attach a source map.
     */
    public static boolean isServiceScript(String appjsonUrl) {
        return isSdkUrl(appjsonUrl) && (
            appjsonUrl.endsWith("/service.js")
                || appjsonUrl.endsWith("/rlist-runtime.js")
                || appjsonUrl.endsWith("/rlist-runtime.mp.js")
                || appjsonUrl.endsWith("/rlist-runtime.react.js")
        );
    }

    public static boolean isAppUrl(String url) {
        return !TextUtils.isEmpty(url) && url.contains("/__app/");
    }

    public static String getSourceMapsZipUrl(String sdkVersion) {
        return String.format("https://storage.example/v1/mss_BUCKET_ID/msc-fe-internal/sourcemap/mscsdk/%s/sourcemaps.zip", sdkVersion);
    }

    /**
     * ("1.27.0", "service.js") gives ".../mscsdk/1.27.0/service.js.map".
     */
    public static String getSourceMapUrl(String sdkVersion, String fileName) {
        return String.format("https://storage.example/v1/mss_BUCKET_ID/msc-fe-internal/sourcemap/mscsdk/%s/%s.map", sdkVersion, fileName);
    }

    /**
     * Silently does nothing without a bridge, so the callback is then never called.
     */
    public static void sendToDebugger(DebuggerBridge debuggerBridge, @NonNull String method, @NonNull Object params, @Nullable String sessionId, @Nullable DebuggerBridge.ResultCallback resultCallback) {
        if (debuggerBridge == null) {
            return;
        }
        debuggerBridge.sendRequest(method, params, sessionId, resultCallback);
    }

    public static void dispatchToDevTools(MSCEngine engine, JSONObject object) throws JSONException {
        getInspector().sendMessage(engine, object);
    }

    /**
     * 按节点类型交给 inspector 执行任务，并等待结果
     */
    public static <T> T runInspectorTask(int nodeId, MSCEngine engine, Callable<T> callable) throws ExecutionException, InterruptedException {
        // Returns null without an inspector. Render nodes go through postTask and other nodes
        // through submitTask, and get() blocks the caller until the task finishes or fails.
        DevToolsInspector inspector = getInspector();
        if (inspector == null) {
            return null;
        }
        return (NodeIdInfoHelper.isRenderNode(nodeId) ? inspector.postTask(callable, engine) : inspector.submitTask(callable, engine)).get();
    }

    /**
     * Starts at 100000 and is atomic, so concurrent callers get distinct IDs in the range checked
     * by isLargeId.
     */
    public static long nextId() {
        return idCounter.getAndIncrement();
    }

    public static JSONArray applyViewInfo(JSONArray styleSheetRules,
                                          String path,
                                          View view,
                                          String sheetId,
                                          DevToolsInspector devToolsInspector,
                                          MSCEngine engine) {
        return devToolsInspector
            .processMessages(styleSheetRules, path, view, sheetId, engine);
    }

    /**
     * "fontSize" becomes "font-size"; a leading capital also gets a dash, so "Color" becomes
     * "-color".
     */
    public static String toKebabCase(String str) {
        StringBuilder result = new StringBuilder();
        for (int j = 0; j < str.length(); j++) {
            char cj = str.charAt(j);
            if (Character.isUpperCase(cj)) {
                result.append('-').append(Character.toLowerCase(cj));
            } else {
                result.append(cj);
            }
        }
        return result.toString();
    }

    /**
     * 不小于 100000 的 ID 与 nextId 生成的范围一致
     */
    public static boolean isLargeId(long nodeId) {
        return nodeId >= 100 * 1000;
    }

}
