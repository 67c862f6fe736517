/*
 * Mutable outcome of one prefetch request, filled in by DataPrefetchManager. Status starts as
 * "pending", and any other status counts as finished.
 */
package com.meituan.msc.modules.engine.dataprefetch;

import android.text.TextUtils;

public class PrefetchResult {
     boolean success;
     String reason;
     String url;
     String data;
     String status;
     String configUrl;

    /**
     *
     * @param configUrl config 配置文件的地址
     */
    public PrefetchResult(String configUrl) {
        this.configUrl = configUrl;
        this.status = "pending";
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * A null status also counts as finished.
     */
    public boolean isFinished(){
        return !TextUtils.equals(status, "pending");
    }
}
