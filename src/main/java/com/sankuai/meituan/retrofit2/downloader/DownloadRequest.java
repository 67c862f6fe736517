/*
 * Describes one download: its source URL, its target file, whether to resume from a partial file,
 * extra headers and tags, and mutable network, force and business settings. The id comes from the
 * URL and the file path, so two requests for the same URL and file get the same id and share the
 * CallManager's slot for it.
 */
package com.sankuai.meituan.retrofit2.downloader;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class DownloadRequest {

    private final String url;
    private final File file;
    private final int id;
    /**
     * Returned by reference from getHeaders, so callers fill it in place; insertion order is kept,
     * and DownloadTask turns it into the request's header list.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    /**
     * Each tag becomes a color tag on the built request.
     */
    private final Set<String> tags = new HashSet<>();
    public final boolean enableBreakPoint;

    /**
     * A null networkType lets NetworkChecker.canDownload return true.
     */
    public NetworkType networkType;
    public boolean forceDownload = false;
    public String business;

    /**
     * 构造方法
     *
     * @param url             下载地址
     * @param file            下载文件保存位置
     * @param enableBreakPoint 是否支持断点下载
     */
    public DownloadRequest(String url, File file, boolean enableBreakPoint) {
        this.url = url;
        this.file = file;
        // Must come after the url and file assignments because generateId reads both; a null url
        // or file throws NullPointerException here.
        this.id = generateId();
        this.enableBreakPoint = enableBreakPoint;
    }

    public String getUrl() {
        return url;
    }

    public File getFile() {
        return file;
    }

    public int getId() {
        return id;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public DownloadRequest addTag(String tag) {
        this.tags.add(tag);
        return this;
    }

    public Set<String> getTags() {
        return tags;
    }

    /**
     * Computed as url hash * 31 + absolute path hash in int arithmetic, so it can wrap; different
     * URL and file pairs can still produce the same id.
     */
    private int generateId() {
        return url.hashCode() * 31 + file.getAbsolutePath().hashCode();
    }

    @Override
    public String toString() {
        return "Request{" +
                "url='" + url + '\'' +
                ", file=" + file +
                ", id=" + id +
                ", headers=" + headers +
                ", enableBreakPoint=" + enableBreakPoint +
                ", networkType=" + networkType +
                ", forceDownload=" + forceDownload +
                ", business='" + business + '\'' +
                '}';
    }
}
