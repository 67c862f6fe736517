/*
 * Shows an image in place of the title, passing the "imageUrl" param to the UI manager's
 * setImageTitle. Without a host or UI manager it replies at once with error 1 and "no host".
 * Otherwise the reply comes from ElementCallback, as an empty success or with the host's code and
 * message.
 */
package com.sankuai.titans.jsbridges.base.uiextensions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sankuai.titans.protocol.jsbridge.BaseJsHandler;
import com.sankuai.titans.protocol.jsbridge.JsResult;
import com.sankuai.titans.protocol.webcompat.elements.ElementCallback;

public class SetImageTitleJsHandler extends BaseJsHandler {
    protected void setImageTitle(SetImageTitleParam param) {
        if (getJsHost() == null || getJsHost().getUiManager() == null) {
            sendResult(new JsResult.Builder<Void>().setError(1, "no host").build());
            return;
        }
        // The URL is forwarded without any null or emptiness check in this handler.
        getJsHost().getUiManager().setImageTitle(param.imageUrl, new ElementCallback() {
            @Override
            public void onComplete() {
                sendResult(new JsResult.Builder<Void>().build());
            }

            @Override
            public void onError(int code, String msg) {
                sendResult(new JsResult.Builder<Void>().setError(code, msg).build());
            }
        });
    }

    @Override
    protected void onExecute(Object aVoid) {
        setImageTitle((SetImageTitleParam) aVoid);
    }


    public static class SetImageTitleParam {
        // 图片的 URL
        @Expose
        @SerializedName("imageUrl")
        public String imageUrl;
    }
}
