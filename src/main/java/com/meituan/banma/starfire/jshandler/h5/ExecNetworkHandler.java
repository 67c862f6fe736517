/*
 * Performs a network request described by the page and relays the result: handle rejects empty
 * input, prepares one callback that answers with code 0 and the response data or code 1 and the
 * error message, then picks a request path. A payload with contentType 1 is sent through
 * execNetworkFormH5 using its host, path and params fields. Any other payload is mapped to a
 * RequestEntry and sent through execH5Request. Each invalid case answers code 1 with the same
 * parameter-error message.
 */
package com.meituan.banma.starfire.jshandler.h5;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.banma.starfire.bean.RequestEntry;
import com.meituan.banma.starfire.jsbridge.JsBridge.ResponseCallback;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.net.NetError;
import com.meituan.banma.starfire.net.client.NetClient;
import com.meituan.banma.starfire.net.subscriber.ResultCallback;
import com.meituan.banma.starfire.net.subscriber.ResultSubscriber;
import com.meituan.banma.starfire.utility.JsonUtils;

/**
 * 执行network请求
 */
@Deprecated
public class ExecNetworkHandler extends JsBaseHandler {

    private Context context;

    public ExecNetworkHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handle(String data, final ResponseCallback callback) {

        Logger.log("banma_tag", "execNetwork. receive from js = : \n" + data);
        if (TextUtils.isEmpty(data)) {
            Logger.log("banma_tag", "execNetwork. data is null");
            callback.respond(buildResponse(1, "参数异常", null));
            return;
        }

        // Both request paths share this callback, so success and failure reach the page in the
        // same code/msg/data shape.
        ResultCallback<Object> resultCallback = new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object respData) {

                Logger.log("banma_tag", "execNetwork. netResp: \n" + respData);
                String response = buildResponse(0, "ok", respData);
                Logger.log("banma_tag", "execNetwork. generate response date fine.");
                callback.respond(response);
            }

            @Override
            public void onFailure(final NetError error) {
                Logger.log("banma_tag", "execNetwork. \n" +
                        " errorType: " + error.errorType + "\n" +
                        " errorCode: " + error.errorCode + "\n" +
                        " errorMsg: " + error.errorMsg);
                callback.respond(buildResponse(1, error.errorMsg, null));
            }
        };

        JsonObject object = new JsonParser().parse(data).getAsJsonObject();

        // A missing contentType, or any value other than 1, selects the RequestEntry path below.
        if (object.has("contentType") && 1 == object.get("contentType").getAsInt()) {
            String host = object.has("host") ? object.get("host").getAsString() : null;
            String path = object.has("path") ? object.get("path").getAsString() : null;

            // host and path must be non-empty and params must be present; e.g.
            // {"contentType":1,"host":"h","params":"p"} is rejected because path is missing.
            if (TextUtils.isEmpty(host) || TextUtils.isEmpty(path) || !object.has("params")) {
                Logger.log("banma_tag", "execNetwork. data is null");
                callback.respond(buildResponse(1, "参数异常", null));
                return;
            }

            // params is read with getAsString, so it is forwarded as a string rather than as a
            // JSON object.
            NetClient.getInstance().execNetworkFormH5(new ResultSubscriber(resultCallback, context, true), host, path,
                    object.get("params").getAsString());
        } else {
            RequestEntry requestEntry = JsonUtils.fromJson(data, RequestEntry.class);

            // A null mapping result means the payload could not be turned into a RequestEntry.
            if (requestEntry == null) {
                Logger.log("banma_tag", "execNetwork. RequestEntry is null");
                callback.respond(buildResponse(1, "参数异常", null));
                return;
            }

            NetClient.getInstance().execH5Request(new ResultSubscriber(resultCallback, context, true), requestEntry);
        }
    }

    @Override
    public String getHandlerName() {
        return "execNetwork";
    }
}
