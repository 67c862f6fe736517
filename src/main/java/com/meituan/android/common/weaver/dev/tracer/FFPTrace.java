package com.meituan.android.common.weaver.dev.tracer;

import android.text.TextUtils;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.common.weaver.interfaces.Weaver;
import com.meituan.android.common.weaver.interfaces.ffp.FFPUtil;
import com.meituan.android.common.weaver.interfaces.tracer.ITracer;

import org.json.JSONObject;

import java.util.Map;

/**
 * KNB bridge "ffp.webview_trace": a web page adds its own trace points to the current tracer.
 * Arguments: type (begin, end, instant, counter, asyncBegin, asyncEnd), name, and value for a
 * counter or args for an end. Without a tracer the call succeeds and records nothing.
 */
public class FFPTrace extends BaseJsHandler {

    @Override
    public void exec() {
        JSONObject args = jsBean().argsJson;
        String type = args.optString("type");
        String name = args.optString("name");
        if (TextUtils.isEmpty(type) || (TextUtils.isEmpty(name) && !"end".equals(type))) {
            jsCallbackErrorMsg("type and name are required");
            return;
        }
        ITracer tracer = Weaver.getTracer();
        String section = "ffp.web." + name;
        switch (type) {
            case "begin":
                tracer.beginSection(section);
                break;
            case "end":
                Map<String, Object> extra = FFPUtil.json2Map(args.optJSONObject("args"));
                if (extra == null) {
                    tracer.endSection();
                } else {
                    tracer.endSection(extra);
                }
                break;
            case "instant":
                tracer.traceInstant(section);
                break;
            case "counter":
                tracer.setCounter(section, args.optLong("value"));
                break;
            case "asyncBegin":
                tracer.asyncBeginSection(section);
                break;
            case "asyncEnd":
                tracer.asyncEndSection(section);
                break;
            default:
                jsCallbackErrorMsg("unknown type: " + type);
                return;
        }
        jsCallback();
    }
}
