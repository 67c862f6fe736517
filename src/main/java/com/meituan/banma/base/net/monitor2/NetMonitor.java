/*
 * Keeps one lazily created instance of this a_2 subclass, built on the first getInstance call from
 * BanmaNetManager's context and platform type, so BanmaNetManager.init must run first.
 * reportRequest reduces a URL to host plus path and picks the protocol type from the scheme. It
 * then calls the shorter pv3, which adds a fixed trailing argument of 100 when passing to the
 * parent's longer pv3.
 */
package com.meituan.banma.base.net.monitor2;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dianping.monitor.a.a_2;
import com.meituan.banma.base.net.BanmaNetManager;
import com.meituan.banma.nativecore.NativeAppContext;

public class NetMonitor extends a_2 {
    private static class InstanceHolder {
        /**
         * The holder defers construction until the first getInstance call, when BanmaNetManager
         * must already hold a config.
         */
        private static NetMonitor instance = new NetMonitor(BanmaNetManager.getAppContext(), BanmaNetManager.getConfig().getPlatformType());
    }

    public static NetMonitor getInstance() {
        return InstanceHolder.instance;
    }

    private NetMonitor(Context context, int platformType) {
        super(context, platformType);
    }

    @Override
    protected String getUnionid() {
        return NativeAppContext.getUnionId();
    }

    @Override
    public void pv3(long nowMili, String url, int errorCode, int protocolType, int statusCode, int responseTime, int requestSize, int responseSize, String customLoadMonitorInfo) {
        super.pv3(nowMili, url, errorCode, protocolType, statusCode, responseTime, requestSize, responseSize, customLoadMonitorInfo, 100);
    }

    public void reportRequest(long nowMili, String url, int statusCode, int responseTime, int requestSize, int responseSize) {
        // Null or empty URLs are not reported at all.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            // Query and fragment are dropped, e.g. a URL with host h, path /a/b and query x=1
            // reports as h/a/b. A URL without a host starts with "null".
            String domain = uri.getHost() + uri.getPath();
            String scheme = uri.getScheme();
            if (scheme != null) {
                // Lower-casing makes an upper-case HTTPS scheme count as https.
                scheme = scheme.toLowerCase();
            }
            // Protocol type 8 marks https requests.
            pv3(nowMili, domain, 0, TextUtils.equals(scheme, "https") ? 8 : 0, statusCode, responseTime, requestSize, responseSize, null);
        }
    }
}
