/*
 * Swaps the host of outgoing requests while the backup channel is on. The request path is looked
 * up in each configured domain mapping, and a match replaces the URL's authority with the
 * mapping's domain before the chain continues. Requests pass through unchanged when the channel is
 * off or no mapping lists the path.
 */
package com.meituan.banma.base.net.engine.interceptor;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.net.backup.BackupChannelConfig;
import com.meituan.banma.base.net.backup.BackupChannelModel;
import com.meituan.banma.base.net.util.UrlUtils;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Interceptor2;

import java.io.IOException;
import java.util.ArrayList;

public class BackupDomainInterceptor implements Interceptor2 {

    @Override
    public com.sankuai.meituan.retrofit2.raw.RawResponse intercept(Interceptor2.Chain chain) throws IOException {
        Request request = chain.request();

        if (BackupChannelModel.getInstance().isUseBackupChannel()) {
            String url = request.url();
            // The path is compared in the form UrlUtils.trimSlashes returns, so entries in
            // mapping.urls are matched against that form.
            String path = UrlUtils.trimSlashes(UrlUtils.getPath(url));

            ArrayList<BackupChannelConfig.DomainMapping> domainMappings = BackupChannelModel.getInstance()
                    .getDomainMappings();
            if (domainMappings != null) {
                for (BackupChannelConfig.DomainMapping mapping : domainMappings) {
                    String newDomain = trimSlashes(mapping.mgwDomain);
                    if (!TextUtils.isEmpty(newDomain) && mapping.urls != null && mapping.urls.contains(path)) {
                        Uri uri = Uri.parse(url);
                        // Only the authority is replaced; scheme, path and query are kept. Each
                        // rewrite starts from the original url, so when several mappings list the
                        // path, the last one wins.
                        final String newUrl = uri.buildUpon().encodedAuthority(newDomain).build().toString();
                        request = request.newBuilder().url(newUrl).build();
                        Logger.info("BM-BackupChannelDomainMapping", "url: "  + url + " -> " + newUrl);
                    }
                }
            }
        }
        return chain.proceed(request);
    }

    /**
     * Strips at most one leading and one trailing slash, so "/x/" becomes "x". Null or empty input
     * yields "", which the caller treats as no domain.
     */
    private String trimSlashes(String sUrl) {
        if (TextUtils.isEmpty(sUrl)) {
            return "";
        }
        if (sUrl.startsWith("/")) {
            sUrl = sUrl.substring(1);
        }
        if (sUrl.endsWith("/")) {
            sUrl = sUrl.substring(0, sUrl.length() - 1);
        }
        return sUrl;
    }
}
