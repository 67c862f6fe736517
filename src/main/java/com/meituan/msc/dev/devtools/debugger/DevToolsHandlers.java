/*
 * Routes DevTools protocol traffic through per-method hooks: two factory methods build maps from a
 * protocol method name to a handler, so a caller can look up the handler for each message. Command
 * handlers rewrite an outgoing command and may post-process its result. Event handlers edit an
 * incoming event's JSON in place. The rewrites mostly turn ".dio" package script addresses into
 * IDE paths built by DevToolsUtils.buildLocalPath, using the session's engine name. The console
 * and script-parsed handlers also depend on the engine's SDK version, read through its update
 * manager.
 */
package com.meituan.msc.dev.devtools.debugger;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.msc.dev.devtools.debugger.support.DevToolsUtils;
import com.meituan.msc.dev.devtools.debugger.support.VersionUtils;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.update.UpdateManager2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DevToolsHandlers {

    /**
     * Hook pair for one command method: transform yields the JSON to send, and postProcess
     * receives the result JSON for the same session.
     */
    public interface CommandHandler {

        /**
         * 返回待执行的命令
         */
        JSONObject transform(@NonNull UDSConnection session, JSONObject command) throws JSONException;

        /**
         * 请求的后处理
         */
        void postProcess(@NonNull UDSConnection session, @NonNull JSONObject result) throws JSONException;

        /**
         * 方法名
         */
        String getMethod();
    }

    /**
     * Keys each handler by getMethod(); a later handler with the same method name would replace an
     * earlier one. Only the breakpoint URL handler is registered.
     */
    public static HashMap<String, CommandHandler> createCommandHandlers() {
        HashMap<String, CommandHandler> result = new HashMap<>();
        List<CommandHandler> list = new ArrayList<>();
        list.add(new BreakpointUrlHandler());
        for (CommandHandler handler : list) {
            result.put(handler.getMethod(), handler);
        }
        return result;
    }


    /**
     * Hook for one event method; implementations change the passed event instead of returning a
     * copy.
     */
    public interface EventHandler {

        /**
         * Handles an event; the event is modified in place.
         *
         * @param event Event that should be handled
         */
        void handle(@NonNull UDSConnection session, @NonNull JSONObject event) throws JSONException;

        String getMethod();

    }

    /**
     * Maps the url of a setBreakpointByUrl command through DevToolsUtils.scriptUrlMap, so
     * breakpoints set on a known script address target its recorded url.
     */
    private static class BreakpointUrlHandler implements CommandHandler {
        @Override
        public JSONObject transform(@NonNull UDSConnection session, JSONObject command) throws JSONException {
            // mapScriptUrl returns the input unchanged when no mapping exists. A missing "url"
            // reads as "", so the command then gains an empty url unless "" itself is mapped.
            String cdnUrl = DevToolsUtils.mapScriptUrl(command.optString("url"));
            // Only a mapping whose recorded url is null yields null here; in that case the
            // original url is kept.
            if (cdnUrl != null) {
                command.put("url", cdnUrl);
            }
            return command;
        }

        /**
         * Nothing to adjust in the result for this method.
         */
        @Override
        public void postProcess(@NonNull UDSConnection session, @NonNull JSONObject response) throws JSONException {

        }

        @Override
        public String getMethod() {
            return "Debugger.setBreakpointByUrl";
        }
    }

    /**
     * Builds one instance of each event handler per call; the console and script-parsed handlers
     * capture the given engine, and the flag gates source map injection in the script-parsed
     * handler.
     */
    public static HashMap<String, EventHandler> createEventHandlers(MSCEngine engine, boolean sourcemapDispatchEnable) {
        HashMap<String, EventHandler> result = new HashMap<>();
        List<EventHandler> list = new ArrayList<>();
        list.add(new ExecutionContextHandler());
        list.add(new ConsoleApiHandler(engine));
        list.add(new ScriptParsedHandler(engine, sourcemapDispatchEnable));
        for (EventHandler handler : list) {
            result.put(handler.getMethod(), handler);
        }
        return result;
    }

    /**
     * Post-processes Runtime.consoleAPICalled events: trims a stack frame for older SDKs, rewrites
     * script addresses in error descriptions, and fills in a zero timestamp.
     */
    private static class ConsoleApiHandler implements EventHandler {

        /**
         * Read once at construction, so later SDK updates are not seen. It stays 0 without an
         * update manager, which makes the frame trimming below apply.
         */
        private long sdkVersion = 0L;

        public ConsoleApiHandler(MSCEngine engine) {
            UpdateManager2 updateManager = engine.getUpdateManager();
            if (updateManager != null) {
                // For example, "1.27.0" becomes 1*10000 + 27*100 + 0 = 12700.
                sdkVersion = VersionUtils.parseVersionCode(updateManager.getSdkVersion());
            }
        }

        @Override
        public void handle(@NonNull UDSConnection session, @NonNull JSONObject event) throws JSONException {
            // 去掉调用栈中的第一帧
            JSONObject stackTrace = event.optJSONObject("stackTrace");
            // Trims only for sessions that require a session id and for SDK codes below 12700, so
            // "1.26.3" (12603) trims and "1.27.0" does not.
            if (stackTrace != null && session.requiresSessionId() && sdkVersion < 12700L) {
                JSONArray callFrames = stackTrace.optJSONArray("callFrames");
                if (callFrames != null && callFrames.length() > 0) {
                    JSONArray newCallFrames = new JSONArray();
                    // Copying from index 1 drops the first frame; a single-frame list becomes
                    // empty.
                    for (int i = 1; i < callFrames.length(); i++) {
                        newCallFrames.put(callFrames.get(i));
                    }
                    stackTrace.put("callFrames", newCallFrames);
                }
            }

            // 改写 TypeError 和 ReferenceError 描述中的脚本地址
            JSONArray args = event.optJSONArray("args");
            // Only error objects of class TypeError or ReferenceError have their description
            // rewritten; other args are untouched.
            if (args != null) {
                for (int i = 0; i < args.length(); i++) {
                    JSONObject arg = args.getJSONObject(i);
                    if (arg != null) {
                        if ("TypeError".equals(arg.optString("className"))
                            || "ReferenceError".equals(arg.optString("className"))) {
                            arg.put("description", rewriteStackUrls(session, arg.optString("description")));
                        }
                    }
                }
            }

            // 时间戳为 0 时补上当前时间
            if (event.has("timestamp") && event.optDouble("timestamp", 0) == 0) {
                // Runs only when the key exists; optDouble also returns the fallback 0 for a
                // non-numeric value, so that is replaced by the current millis too.
                event.put("timestamp", System.currentTimeMillis());
            }
        }

        /**
         * Rewrites ".dio" addresses inside each stack line. For "at f
         * (/pkgA.dio/pages/a.js:10:5)", the text between the last "(" and the next ":" is
         * "/pkgA.dio/pages/a.js". The package is "pkgA" and the path is "/pages/a.js", which gives
         * "/<engine>/__app/pkgA/pages/a.js".
         */
        private String rewriteStackUrls(UDSConnection session, String errorMsg) {
            if (TextUtils.isEmpty(errorMsg)) {
                return errorMsg;
            }
            String[] lines = errorMsg.split("\n");

            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];
                // Lines without ".dio" are kept as they are.
                if (line.contains(".dio")) {
                    int startIndex = line.lastIndexOf("(");
                    int endIndex = line.indexOf(":", startIndex + 1);
                    // Requires both a "(" and a following ":"; otherwise the line is left
                    // unchanged.
                    if (startIndex != -1 && endIndex != -1) {
                        String originalUrl = line.substring(startIndex + 1, endIndex);
                        int dioIndex = originalUrl.indexOf(".dio");
                        // Skips ".dio" at position 0, where substring(1, dioIndex) would have an
                        // end before its start.
                        if (dioIndex < 1) {
                            continue;
                        }
                        String packageName = originalUrl.substring(1, dioIndex);
                        String path = originalUrl.substring(dioIndex + ".dio".length());
                        String newUrl = DevToolsUtils.buildLocalPath(session.getEngineName(), packageName, path,
                            DevToolsUtils.isSdkUrl(originalUrl));
                        // buildLocalPath always starts with the studio origin, so this keeps only
                        // the part after the domain, e.g. "/eng/__framework/x.js".
                        if (newUrl.contains("ide.example")) {
                            // 只保留域名之后的部分
                            int begin = newUrl.indexOf("ide.example");
                            newUrl = newUrl.substring(begin + "ide.example".length());
                        }
                        // String.replace swaps every occurrence of the address in this line, not
                        // just the one inside the parentheses.
                        lines[i] = line.replace(originalUrl, newUrl);
                    }
                }
            }
            // Rejoins with "\n". split drops trailing empty strings, so trailing newlines in the
            // description are not restored.
            StringBuilder newErrorMsgBuilder = new StringBuilder();
            for (int i = 0; i < lines.length; i++) {
                newErrorMsgBuilder.append(lines[i]);
                if (i < lines.length - 1) {
                    newErrorMsgBuilder.append('\n');
                }
            }
            return newErrorMsgBuilder.toString();
        }

        @Override
        public String getMethod() {
            return "Runtime.consoleAPICalled";
        }
    }

    /**
     * Overwrites the context of Runtime.executionContextCreated so every context shows the session
     * display name, the IDE origin, and default aux data whose frameId is the engine name.
     */
    private static class ExecutionContextHandler implements EventHandler {

        @Override
        public void handle(@NonNull UDSConnection session, @NonNull JSONObject event) throws JSONException {
            // 统一 MSC 的 ExecutionContext 规则
            JSONObject context = event.optJSONObject("context");
            // An event without a context object is left unchanged.
            if (context != null) {
                context.put("name", session.getDisplayName());
                context.put("origin", "https://ide.example");
                JSONObject auxData = new JSONObject();
                auxData.put("isDefault", true);
                auxData.put("type", "default");
                auxData.put("frameId", session.getEngineName());
                context.put("auxData", auxData);
            }
        }

        @Override
        public String getMethod() {
            return "Runtime.executionContextCreated";
        }
    }

    /**
     * Rewrites the url of Debugger.scriptParsed events and, when enabled, attaches a remote source
     * map URL for SDK service scripts.
     */
    private static class ScriptParsedHandler implements EventHandler {

        private final MSCEngine engine;
        private final boolean sourcemapDispatchEnable;

        public ScriptParsedHandler(MSCEngine engine, boolean enable) {
            this.engine = engine;
            this.sourcemapDispatchEnable = enable;
        }

        @Override
        public void handle(@NonNull UDSConnection session, @NonNull JSONObject event) throws JSONException {
            // 处理 url
            String originUrl = event.optString("url", "");
            if (originUrl.contains(".dio")) {
                int dioIndex = originUrl.indexOf(".dio");
                String packageName = originUrl.substring(1, dioIndex);
                String path = originUrl.substring(dioIndex + ".dio".length());
                String newUrl = DevToolsUtils.buildLocalPath(session.getEngineName(), packageName, path,
                    DevToolsUtils.isSdkUrl(originUrl));

                event.put("url", newUrl);
            }

            // 处理 sourcemap
            if (sourcemapDispatchEnable && DevToolsUtils.isSdkUrl(originUrl) && DevToolsUtils.isServiceScript(originUrl)) {
                // Uses the original url, not the rewritten one. "/mscsdk_base.dio/service.js"
                // loses its package prefix to give "service.js", so the map URL ends in
                // "<sdkVersion>/service.js.map".
                event.put("sourceMapURL", DevToolsUtils.getSourceMapUrl((
                    engine.getUpdateManager().getSdkVersion()), originUrl
                    .replaceAll("/mscsdk_base\\.dio/", "")
                    .replaceAll("/mscsdk_base_test\\.dio/", "")
                ));
            }
        }

        @Override
        public String getMethod() {
            return "Debugger.scriptParsed";
        }
    }

}
