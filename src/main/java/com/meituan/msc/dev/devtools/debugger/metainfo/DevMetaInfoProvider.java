/*
 * Finds the source map entry for this engine's app in developer metadata that DevNetworkService
 * fetches under the provider key. fetchMetaInfo prefetches the metadata on the serial executor and
 * caches it in a volatile field; failures are only logged. getSourceMap reads the cache when it is
 * present, and otherwise fetches, caches and then searches. The search matches the app id first
 * and the map name second, and a miss becomes an error Observable. The nested classes are the kept
 * JSON models for the metadata.
 */
package com.meituan.msc.dev.devtools.debugger.metainfo;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.msc.dev.devtools.debugger.DevNetworkService;
import com.meituan.msc.dev.tools.ExecutorHolder;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.sankuai.common.utils.ExceptionUtils;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DevMetaInfoProvider {

    private final MSCEngine engine;
    private final String providerKey;

    private volatile DevMetaData metaData;

    public DevMetaInfoProvider(@NonNull MSCEngine engine, String providerKey) {
        this.engine = engine;
        this.providerKey = providerKey;
    }

    /**
     * Subscribing here starts the request. On success the result replaces the cache; on error the
     * cache keeps whatever it held before.
     */
    public void fetchMetaInfo() {
        DevNetworkService.getInstance().fetchMetaInfo(providerKey)
                .subscribeOn(Schedulers.from(ExecutorHolder.serialExecutor))
                .subscribe(new Action1<DevMetaData>() {
                    @Override
                    public void call(DevMetaData devMetaData) {
                        MSCLogger.debug("DevMetaInfoProvider", "get meta info success:" + devMetaData.toString());
                        DevMetaInfoProvider.this.metaData = devMetaData;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        MSCLogger.warn("DevMetaInfoProvider", "get meta info error:"
                                + ExceptionUtils.getStackTrace(throwable));
                    }
                });
    }

    /**
     * Returns a deferred Observable when the cache is empty, so the fetch happens only when a
     * caller subscribes, and each such subscription fetches again until one succeeds. Once
     * metadata is cached, lookups never ask the server again, even if the name is not found.
     */
    public Observable<SourceMap> getSourceMap(final String name) {
        if (metaData != null) {
            return findSourceMap(name);
        } else {
            // 本地不存在元数据时，会请求服务器
            return DevNetworkService.getInstance().fetchMetaInfo(providerKey)
                    .subscribeOn(Schedulers.from(ExecutorHolder.serialExecutor))
                    .flatMap(new Func1<DevMetaData, Observable<SourceMap>>() {
                        @Override
                        public Observable<SourceMap> call(DevMetaData devMetaData) {
                            DevMetaInfoProvider.this.metaData = devMetaData;
                            return findSourceMap(name);
                        }
                    });
        }
    }

    /**
     * Reads metaData at call time and returns the first matching map. For example, with engine app
     * id "a" and name "main", it scans apps until one has appId "a", then returns that app's first
     * map named "main". Null or empty app ids and names never match, and null lists count as no
     * match.
     */
    private Observable<SourceMap> findSourceMap(final String name) {
        if (metaData != null && metaData.mscApps != null) {
            for (DevMSCAppMetaInfo appMetaInfo : metaData.mscApps) {
                if (appMetaInfo != null && !TextUtils.isEmpty(appMetaInfo.appId)
                        && appMetaInfo.appId.equals(engine.getAppId())) {
                    List<SourceMap> sourceMaps = appMetaInfo.sourceMaps;
                    if (sourceMaps != null) {
                        for (SourceMap sourceMap : sourceMaps) {
                            if (sourceMap != null && !TextUtils.isEmpty(sourceMap.name)
                                    && sourceMap.name.equals(name)) {
                                return Observable.just(sourceMap);
                            }
                        }
                    }
                }
            }
        }
        return Observable.error(new RuntimeException("source map file not found"));
    }

    @Keep
    public static class DevMetaData {
        public List<DevMSCAppMetaInfo> mscApps;

        @Override
        public String toString() {
            return "DevMetaData{"
                    + "mscApps=" + mscApps
                    + '}';
        }
    }

    @Keep
    public static class DevMSCAppMetaInfo {
        public String appId;
        public List<SourceMap> sourceMaps;

        @Override
        public String toString() {
            return "DevMSCAppMetaInfo{"
                    + "appId='" + appId + '\''
                    + ", sourceMaps=" + sourceMaps
                    + '}';
        }
    }

    @Keep
    public static class SourceMap {
        public String name;
        public String packageName;
        public String url;
        public String md5;

        @Override
        public String toString() {
            return "SourceMap{"
                    + "name='" + name + '\''
                    + ", packageName='" + packageName + '\''
                    + ", url='" + url + '\''
                    + ", md5='" + md5 + '\''
                    + '}';
        }
    }
}
