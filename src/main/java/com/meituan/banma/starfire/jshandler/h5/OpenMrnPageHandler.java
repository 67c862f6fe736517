/*
 * Handles the "openMRNPage" bridge call by turning a JSON request into a starfire deep link and
 * starting it as a VIEW intent. The values of biz, channel and component become the mrn_biz,
 * mrn_entry and mrn_component query values. Each entry of an optional params object is appended as
 * an extra query parameter. The intent is limited to this app's package name, so only this app's
 * activities can resolve the link.
 */
package com.meituan.banma.starfire.jshandler.h5;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.banma.starfire.MainApplication;
import com.meituan.banma.starfire.jsbridge.JsBridge;
import com.meituan.banma.starfire.library.log.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class OpenMrnPageHandler extends JsBaseHandler {
    private Context context;

    public OpenMrnPageHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handle(String data, JsBridge.ResponseCallback responseCallback) {
        Logger.logObject("banma_tag", "openMRNPage. data:" + data);
        String mrnBiz;
        String mrnEntry;
        String mrnCom;
        // Stays null when the request has no "params" key, and the extra query parameters below
        // are then skipped.
        String params = null;

        JsonParser parser = new JsonParser();
        JsonObject jsonObject = parser.parse(data).getAsJsonObject();

        // All three keys are required; if any one is missing, the call responds with code 1 and
        // opens nothing.
        if (jsonObject.has("biz") && jsonObject.has("channel") && jsonObject.has("component")) {
            mrnBiz = jsonObject.get("biz").getAsString();
            mrnEntry = jsonObject.get("channel").getAsString();
            mrnCom = jsonObject.get("component").getAsString();
            if (jsonObject.has("params")) {
                // The params element is kept as JSON text here and parsed again into an object
                // below.
                params = jsonObject.get("params").toString();
            }
        }else{
            responseCallback.respond(buildResponse(1, "请求参数错误", null));
            return;
        }

        // 1. 组装URL

        String urlOld = String.format("starfire://banma.meituan.com/mrn?mrn_biz=%s&mrn_entry=%s&mrn_component=%s", mrnBiz, mrnEntry, mrnCom);
        // The base URL is parsed into a Uri so that Uri.Builder can add parameters to its existing
        // query.
        Uri uriOld = Uri.parse(urlOld);

        if(!TextUtils.isEmpty(params)){
            JsonObject paramsObject = parser.parse(params).getAsJsonObject();
            Uri.Builder mUri = uriOld.buildUpon();
            Set<Map.Entry<String, JsonElement>> entrySet = paramsObject.entrySet();
            Iterator iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                HashMap.Entry<String, JsonElement> entry = (HashMap.Entry<String, JsonElement>) iterator.next();
                JsonElement value = entry.getValue();
                // Primitive values are added without JSON quotes and all other values as JSON
                // text. For example, {"id":5,"tag":"a","list":[1,2]} appends id=5, tag=a and
                // list=[1,2], each percent-encoded by the builder.
                mUri.appendQueryParameter(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
            urlOld = mUri.build().toString();
        }
        Logger.logObject("banma_tag", "openMRNPage. 格式化封装参数后(URL):" + urlOld);

        // 2. 组装URI,然后包转成Intent
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlOld))
                .setPackage(MainApplication.getInstance().getPackageName());
        // The start uses the context given to the constructor, and nothing is sent back through
        // responseCallback once the intent is started.
        context.startActivity(intent);

    }

    @Override
    public String getHandlerName() {
        return "openMRNPage";
    }

}
