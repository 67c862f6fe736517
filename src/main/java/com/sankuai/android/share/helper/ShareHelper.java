/*
 * Routes a share request to its channel and, for WeChat web page shares, checks in the background
 * whether WeChat blocks the link. share answers Sina Weibo at once through the listener helper,
 * sends every other channel to the dispatcher, and returns null either way. startWechatCheck runs
 * the redirect check on a new thread, and a detected block is reported to monitoring with the
 * link, its host and path, business name and cid.
 */
package com.sankuai.android.share.helper;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.callback.ShareChannels;
import com.sankuai.android.share.callback.ShareListener;
import com.sankuai.android.share.common.poster.ShareSettings;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.callback.ShareListenerHelper;
import com.sankuai.android.share.keymodule.shareChannel.system.ShareChannelDispatcher;
import com.sankuai.meituan.skyeye.library.core.Skyeye;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ShareHelper {

    public static boolean enabled;

    public static IShareBase share(Context context, ShareChannels.Channel shareChannel, ShareBaseBean shareBaseBean, ShareListener listener) {
        // Weibo never reaches the dispatcher; the listener gets its result straight away, with
        // null as the third argument.
        if (shareChannel == ShareChannels.Channel.SINA_WEIBO) {
            ShareListenerHelper.dispatchResult(shareChannel, listener, null);
            return null;
        }

        ShareChannelDispatcher.share(context, shareChannel, shareBaseBean, listener);
        return null;
    }

    public static void startWechatCheck(final Context context, final WXMediaMessage.IMediaObject mediaObject, final ShareBaseBean bean) {
        // The check makes a blocking HTTP request, so it runs on its own thread and the caller
        // returns at once.
        Jarvis.newThread("share-check-wechat-thread", new Runnable() {
            @Override
            public void run() {
                if (mediaObject instanceof WXWebpageObject) {
                    // The check runs only for web page objects and only while the setting allows
                    // it.
                    if (ShareSettings.isWechatCheckEnabled()) {
                        checkWechatRedirect(context, bean);
                    }
                }
            }
        }).start();
    }

    // Asks WeChat's redirect endpoint about the shared link; a redirect elsewhere means the link is blocked
    private static void checkWechatRedirect(Context context, ShareBaseBean bean) {

        String url = "";
        if (bean != null) {
            url = bean.c();
        }
        // A null bean or an empty link leaves nothing to check, so no request is made.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        try {
            // The endpoint can be overridden through the share.wechat.check.url system property,
            // and the link is URI-encoded into the url query parameter.
            HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("share.wechat.check.url", "https://mp.weixinbridge.com/mp/wapredirect") + "?url=" + Uri.encode(url)).openConnection();
            // Redirects must not be followed, or the 302 status and its Location header would
            // never be seen here.
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod("GET");
            conn.connect();
            // Any other status code, and any exception below, ends the check without a report.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                String src = conn.getHeaderField("location");

                // A redirect back to the same link means WeChat lets it through.
                if (TextUtils.equals(src, url)) {
                    return;
                }
                Map dataMap = new HashMap<>();
                Uri uri = Uri.parse(url);
                String address = "";
                if (uri != null) {
                    address = uri.getHost() + uri.getPath();
                }
                dataMap.put("url", url);
                dataMap.put("address", address);
                dataMap.put("bu_name", PosterLayoutHelper.getBuName(context, bean));
                dataMap.put("cid", PosterLayoutHelper.getCid(bean));
                Skyeye.getMonitor().reportFrom("biz_share", "share_wechat_org_perception", "share_wechat_org_perception_banned",
                        "分享链接被微信封禁", dataMap);

            }
        } catch (Exception ignore) {
        }

    }



}
