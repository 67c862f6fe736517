/*
 * Answers the page's ready call. A page whose url matches a configured host gets success at once,
 * while any other page is first passed to the registered IJsBridgeManager to authorize and then
 * also gets success. An empty url ends the call with a context error.
 */
package com.sankuai.titans.jsbridges.base.Interactions;

import android.text.TextUtils;

import com.sankuai.meituan.serviceloader.ServiceLoader;
import com.sankuai.titans.config.ConfigManager;
import com.sankuai.titans.protocol.jsbridge.BaseJsHandler;
import com.sankuai.titans.protocol.jsbridge.JsErrorCode;
import com.sankuai.titans.protocol.jsbridge.IJsBridgeManager;
import com.sankuai.titans.protocol.jsbridge.JsResult;
import com.sankuai.titans.protocol.utils.UrlUtils;

import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

/**
 * 页面url在host白名单内时直接返回成功，
 * 否则交给IJsBridgeManager处理后返回
 */
public class ReadyJsHandler extends BaseJsHandler {

    @Override
    protected void handle(Object param) {
        String url = getJsHost().getPageInfo().getUrl();
        if (TextUtils.isEmpty(url)) {
            sendResult(new JsResult.Builder().setError(JsErrorCode.Error_5_ContextError.getCode(),
                    "url is null").build());
            return;
        }
        List<String> hosts = ConfigManager.getWebViewConfig().hostConfig.getHostList();
        // A null host list becomes an empty set, so no url matches and authorization runs. The
        // TreeSet copy drops duplicate hosts.
        if (UrlUtils.matchesAnyDomain(url, hosts == null ? new HashSet<String>() : new TreeSet<String>(hosts))) {
            sendResult(new JsResult.Builder().build());
        } else {
            // Takes the first registered IJsBridgeManager and assumes at least one exists.
            IJsBridgeManager iJsBridgeManager = (IJsBridgeManager) ServiceLoader.getServices(IJsBridgeManager.class, null, new Object[0]).get(0);
            iJsBridgeManager.authorize(ReadyJsHandler.this, getJsHost().getTitansContext().getHostInfo().getAuthInfo(), new IJsBridgeManager.Callback() {

                @Override
                public void onFinish() {
                    sendResult(new JsResult.Builder().build());
                }

                // The returned list is ignored; both callbacks send the same success result.
                @Override
                public void onResult(List<String> list) {
                    sendResult(new JsResult.Builder().build());
                }
            });
        }
    }
}
