/*
 * Gson-mapped record of a page's state: visibility flags, whether TTI finished, load start time
 * and the URL being downloaded. When the Gson excludes unexposed fields, as GsonHolder's does,
 * only these @Expose fields are written.
 */
package com.sankuai.titans.protocol.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PageMetrics {
    @Expose
    @SerializedName("appear")
    public boolean appear;
    @Expose
    @SerializedName("foreground")
    public boolean foreground;
    @Expose
    @SerializedName("page_tti_done")
    public boolean pageTtiDone;
    @Expose
    @SerializedName("page_start_load_time")
    public long pageStartLoadTime;
    @Expose
    @SerializedName("current_download_url")
    public String currentDownloadUrl;

}
