/*
 * Implements an MSCAppData devtools domain that inspects and edits the active page by evaluating
 * JavaScript in the app service. Each getter builds a script that returns a JSON string and hands
 * it to evaluateScript. Its callback wraps the parsed value under one key (page, component,
 * pageData or componentData) and sends it through the bridge with the original command id and an
 * empty appServiceId. The setters build a setData call and evaluate it with no callback, so they
 * send no reply. evaluateScript posts the work to the engine module's thread, unwraps the result
 * field of the executor's JSON response, and reports null when nothing could be scheduled.
 */
package com.meituan.msc.dev.devtools.debugger.domain;

import com.meituan.msc.dev.devtools.debugger.DebuggerBridge;
import com.meituan.msc.dev.devtools.inspector.rpc.result.CommandResult;
import com.meituan.msc.dev.devtools.inspector.protocol.ChromeDevtoolsDomain;
import com.meituan.msc.dev.devtools.inspector.protocol.ChromeDevtoolsMethod;
import com.meituan.msc.modules.engine.EngineConfigModule;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.service.ModuleInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MSCAppData implements ChromeDevtoolsDomain {

    private final MSCEngine engine;

    public MSCAppData(MSCEngine engine) {
        this.engine = engine;
    }

    /**
     * Only logs; enabling this domain sets up no state.
     */
    @ChromeDevtoolsMethod
    public void enable(DebuggerBridge bridge, long id, String method, JSONObject params,
                       String appServiceId) {
        MSCLogger.d("CDP::MSCAppData", "enable called:" + params.toString());
    }

    @ChromeDevtoolsMethod
    public CommandResult getActivePage(DebuggerBridge bridge, long id, String method, JSONObject params,
                                       String appServiceId) {
        MSCLogger.d("CDP::MSCAppData", "getActivePage called:" + params.toString());
        // The script returns one JSON string holding the page instance's __$id, __route__ and
        // data, for example {"id":3,"path":"pages/index","data":{}}, which the callback parses
        // back into an object under "page".
        final String evaluateScript = "" +
            "(function() {" +
            "        var page = __appWorker.getActivePage().pageInstance;" +
            "        return JSON.stringify({ id: page.__$id, path: page.__route__, data: page.data });" +
            "    })();";
        evaluateScript(evaluateScript, new ResultCallback() {
            @Override
            public void onResult(String data) {
                JSONObject result = new JSONObject();
                try {
                    // If parsing throws, for instance on empty data, the exception is caught and
                    // the result object is still sent without the page key, so devtools gets a
                    // reply for this id once the callback runs.
                    result.put("page", new JSONObject(data));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bridge != null) {
                    // Replies use an empty appServiceId, whatever appServiceId the request named.
                    bridge.sendCommand(id, result, null, "", null);
                }
            }
        });
        return CommandResult.EMPTY;
    }

    @ChromeDevtoolsMethod
    public CommandResult getComponents(DebuggerBridge bridge, long id, String method, JSONObject params,
                                       String appServiceId) {
        MSCLogger.d("CDP::MSCAppData", "getComponents called:" + params.toString());
        // The script walks the renderer tree from rootView. The root becomes a node named page
        // with its definition name as path. Other views take vnode.type as name and vnode.props
        // (or {}) as attributes. String children become row-text nodes holding the text, and
        // children with no component are flattened into the parent's list. The result is one
        // nested tree of {id, name, attributes, children} nodes.
        final String evaluateScript = ";(function () {\n" +
            "    const handleChild = (child) => {\n" +
            "        let components = [];\n" +
            "        if (child.component) {\n" +
            "            components.push(recursiveComponent(child.component));\n" +
            "        } else if (typeof child === 'string') {\n" +
            "            components.push({\n" +
            "                name: 'row-text',\n" +
            "                attributes: {\n" +
            "                    value: child\n" +
            "                },\n" +
            "                children: []\n" +
            "            });\n" +
            "        } else if (child.children) {\n" +
            "            components = components.concat(recursiveChildren(child.children));\n" +
            "        }\n" +
            "        return components;\n" +
            "    };\n" +
            "    \n" +
            "    const recursiveChildren = (children) => {\n" +
            "        let components = [];\n" +
            "        if (!children) {\n" +
            "            return components;\n" +
            "        }\n" +
            "    \n" +
            "        if (Array.isArray(children)) {\n" +
            "            children.forEach((child) => {\n" +
            "                if (child) {\n" +
            "                    components = components.concat(handleChild(child));\n" +
            "                }\n" +
            "            });\n" +
            "        } else {\n" +
            "            components = components.concat(handleChild(children));\n" +
            "        }\n" +
            "        return components;\n" +
            "    };\n" +
            "    \n" +
            "    const recursiveComponent = (view) => {\n" +
            "        const node = {};\n" +
            "        node.id = view.id;\n" +
            "        if (view.type === 'root') {\n" +
            "            node.name = 'page';\n" +
            "            node.attributes = {\n" +
            "                path: view.definition.name\n" +
            "            };\n" +
            "        } else {\n" +
            "            node.name = view.vnode.type;\n" +
            "            node.attributes = view.vnode.props || {};\n" +
            "        }\n" +
            "        node.children = [];\n" +
            "    \n" +
            "        if (view.subTree) {\n" +
            "            node.children = node.children.concat(handleChild(view.subTree));\n" +
            "        }\n" +
            "    \n" +
            "        return node;\n" +
            "    };\n" +
            "    \n" +
            "    const rootView = __appWorker.getActivePage().view.renderer.rootView;\n" +
            "    return JSON.stringify(recursiveComponent(rootView));\n" +
            "})();";
        evaluateScript(evaluateScript, new ResultCallback() {
            @Override
            public void onResult(String data) {
                JSONObject result = new JSONObject();
                try {
                    result.put("component", new JSONObject(data));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bridge != null) {
                    bridge.sendCommand(id, result, null, "", null);
                }
            }
        });
        return CommandResult.EMPTY;
    }

    @ChromeDevtoolsMethod
    public void setPageData(DebuggerBridge bridge, long id, String method, JSONObject params,
                            String appServiceId) {
        MSCLogger.d("CDP::MSCAppData", "setPageData called:" + params.toString());
        // data 已经是字符串了
        String evaluateScript = String.format("__appWorker.getActivePage().pageInstance.setData(%s)", params.optString("data"));
        // No callback: the evaluation result is discarded and this void handler sends no reply.
        evaluateScript(evaluateScript, null);
    }

    @ChromeDevtoolsMethod
    public CommandResult getPageData(DebuggerBridge bridge, long id, String method, JSONObject params,
                                     String appServiceId) {
        MSCLogger.d("CDP::MSCAppData", "getPageData called:" + params.toString());
        evaluateScript("JSON.stringify(__appWorker.getActivePage().pageInstance.data)", new ResultCallback() {
            @Override
            public void onResult(String data) {
                JSONObject result = new JSONObject();
                try {
                    result.put("pageData", new JSONObject(data));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bridge != null) {
                    bridge.sendCommand(id, result, null, "", null);
                }
            }
        });
        return CommandResult.EMPTY;
    }

    @ChromeDevtoolsMethod
    public void setComponentData(DebuggerBridge bridge, long id, String method, JSONObject params,
                                 String appServiceId) {
        MSCLogger.d("CDP::MSCAppData", "setComponentData called:" + params.toString());
        // componentId is inserted as the index into renderer.components, so componentId 12 gives
        // components[12], and data is pasted as the setData argument just as in setPageData.
        String evaluateScript = String
                .format("__appWorker.getActivePage().view.renderer.components[%s].publicInstance.setData(%s)",
                        params.optString("componentId"), params.optString("data"));
        evaluateScript(evaluateScript, null);
    }

    @ChromeDevtoolsMethod
    public CommandResult getComponentData(DebuggerBridge bridge, long id, String method, JSONObject params,
                                          String appServiceId) {
        MSCLogger.d("CDP::MSCAppData", "getComponentData called:" + params.toString());
        // Same component lookup as setComponentData, wrapped in JSON.stringify so the result
        // arrives as a JSON string that the callback can parse.
        String evaluateScript = String.format(
                "JSON.stringify(__appWorker.getActivePage().view.renderer.components[%s].publicInstance.data)",
                params.optString("componentId"));
        evaluateScript(evaluateScript, new ResultCallback() {
            @Override
            public void onResult(String data) {
                JSONObject result = new JSONObject();
                try {
                    result.put("componentData", new JSONObject(data));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bridge != null) {
                    bridge.sendCommand(id, result, null, "", null);
                }
            }
        });
        return CommandResult.EMPTY;
    }

    /**
     * Runs script on the JS executor of the EngineConfigModule's module info and passes the
     * unwrapped result to callback, which may be null for calls that need no reply.
     */
    private void evaluateScript(final String script, final ResultCallback callback) {
        try {
            final ModuleInfo moduleInfo = engine.getModule(EngineConfigModule.class).getModuleInfo();
            if (moduleInfo != null) {

                // Evaluation and callback run later on the thread that moduleInfo.post uses, so
                // replies reach the bridge from there rather than from the caller, and anything
                // thrown inside run is outside the surrounding try.
                moduleInfo.post(new Runnable() {
                    @Override
                    public void run() {
                        String evaluateResult = moduleInfo.getJsExecutor().evaluateJavaScript(script, null, null, null);
                        // A response that is not a JSON object is treated as "", and a response
                        // with no result field also gives "", so in these cases callbacks see ""
                        // rather than null.
                        try {
                            // take the "result" field of the evaluation response
                            evaluateResult = new JSONObject(evaluateResult).optString("result", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            evaluateResult = "";
                        }
                        if (callback != null) {
                            callback.onResult(evaluateResult);
                        }
                    }
                });
            } else if (callback != null) {
                // With no module info, the callback is called at once with null, on the calling
                // thread.
                callback.onResult(null);
            }
        } catch (Exception e) {
            // Any exception while looking up the module or posting also yields null, so null means
            // the script was never evaluated, while "" means it ran but gave no usable result.
            if (callback != null) {
                callback.onResult(null);
            }
        }
    }

    private interface ResultCallback {
        void onResult(String result);
    }
}
