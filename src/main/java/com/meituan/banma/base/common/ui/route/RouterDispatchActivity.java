/*
 * Pass-through activity that takes a routing URI, turns it into a protocol object, hands the jump
 * to BanmaRouter, and then closes itself. onCreate closes at once on intents with no data or an
 * empty query. dispatchUri parses the URI and substitutes a resolved protocol for dynamic-flow
 * pages. It reports failures with a numeric code through the router's error handler. The finally
 * block calls finish after the jump or after any failure.
 */
package com.meituan.banma.base.common.ui.route;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.ui.BaseActivity;
import com.meituan.banma.base.common.utils.ToastUtil;
import com.meituan.banma.router.base.BanmaRouter;
import com.meituan.banma.router.base.util.UriRouteUtil;
import com.meituan.banma.router.base.protocol.ProtocolBean;

import java.util.HashMap;

public class RouterDispatchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri == null || TextUtils.isEmpty(uri.getQuery())) {
            finish();
        } else {
            dispatchUri(uri);
        }
    }


    /**
     * 通过uri进行跳转操作
     *
     * @param uri 序列化后的url字段
     */
    private void dispatchUri(Uri uri) {
        try {
            Logger.info("RouterDispatchActivity", "uri:" + uri);

            ProtocolBean protocolBean = UriRouteUtil.parseUri(uri);
            if (protocolBean == null) {
                // 702 means the URI could not be parsed into a protocol.
                reportError(702, "uri:" + uri);
                ToastUtil.showToast("找不到目标页面");
                finish();
                return;
            }
            String target = protocolBean.getTarget();
            // Last path segment of the target: "a/b/module_dyn_flow" yields "module_dyn_flow";
            // without a slash lastIndexOf gives -1, so the whole target is used.
            String name = target.substring(target.lastIndexOf("/") + 1);
            int jumpType = protocolBean.getPageType();
            HashMap<String, String> requestParamMap = UriRouteUtil.getQueryParams(uri);

            // 动态流模块特殊处理
            if ("module_dyn_flow".equals(name) && jumpType == 7) {
                String flowid = UriRouteUtil.filterParams(requestParamMap).get("flowid");
                // A missing resolver and an unknown flowid both count as error 704.
                if (BanmaRouter.getProtocolResolver() == null
                        || BanmaRouter.getProtocolResolver().resolve(flowid) == null) {
                    reportError(704, "uri:" + uri);
                    ToastUtil.showToast("找不到目标页面");
                    finish();
                    return;
                } else {
                    protocolBean = BanmaRouter.getProtocolResolver().resolve(flowid);
                }
            }
            BanmaRouter.jumpByProtocol(this, UriRouteUtil.toJson(protocolBean));
        } catch (Exception e) {
            Logger.warn("RouterDispatchActivity", new IllegalArgumentException("跳转失败。url=" + uri, e));
            // Any exception, including one from a null target, is reported as 701 with the full
            // stack trace appended.
            reportError(701, "uri:" + uri + "\nexception:" + Log.getStackTraceString(e));
        } finally {
            finish();
        }
    }

    private void reportError(int errno, String api) {
        if (BanmaRouter.getErrorHandler() != null) {
            // Sends an empty message and puts the detail text in the last argument; does nothing
            // when no error handler is registered.
            BanmaRouter.getErrorHandler().onRouteError(this, errno, "", api);
        }
    }
}
