/*
 * Gets a given bundle name and version for debugging, downloads it when no valid local copy
 * exists, and loads it through DebugBundleLoader, all as RxJava Observables. fetchSingleBundle
 * queries two config endpoints in parallel, one listing the bundle's versions and one asking for
 * the exact version. It merges the answers, picks the entry with the requested version and runs a
 * BundleDownloader with DebugBundleUpdateCallback on it. The nested request and response classes
 * are the JSON models for those endpoints, and MixedResponseBundle converts server entries into
 * ResponseBundle.
 */
package com.meituan.android.mrn.debug;

import android.content.res.Resources;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.mrn.common.AppContextHolder;
import com.meituan.android.mrn.config.ConfigProvider;
import com.meituan.android.mrn.engine.EngineUtils;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.engine.MRNBundleUtils;
import com.meituan.android.mrn.update.BundleDownloadListener;
import com.meituan.android.mrn.update.BundleDownloader;
import com.meituan.android.mrn.update.ResponseBundle;
import com.meituan.android.mrn.utils.ConverterFactoryHelper;
import com.meituan.android.mrn.utils.Scheduler;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Query;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public final class MRNTestUtils {

    public static Observable<MRNBundle> getOrDownloadBundle(String bundleName, String version, final String env) {
        // A valid local bundle skips every network call; otherwise the server lookup and download
        // run.
        final MRNBundle bundle = MRNBundleManager.sharedInstance().getBundle(bundleName, version);
        Observable<MRNBundle> bundleObservable;
        if (MRNBundleUtils.isBundleValid(bundle)) {
            bundleObservable = Observable.just(bundle);
        } else {
            bundleObservable = fetchSingleBundle(bundleName, version, env);
        }
        // Both paths pass through this load step, so a bundle already present locally is loaded
        // here too.
        return bundleObservable.map(new Func1<MRNBundle, MRNBundle>() {
            @Override
            public MRNBundle call(MRNBundle bundle) {
                try {
                    DebugBundleLoader.getInstance().loadBundle(bundle.name, bundle.version, true);
                } catch (Exception loadBundleException) {
                    // Load failures are rethrown unchecked so that Rx delivers them to the
                    // subscriber's onError; Func1.call cannot throw a checked exception.
                    throw new RuntimeException(loadBundleException.getMessage(), loadBundleException);
                }
                return bundle;
            }
        });
    }

    /**
     * 从服务端上拉取bundle包信息，并且下载
     */
    public static Observable<MRNBundle> fetchSingleBundle(final String bundleName, final String version, final String env) {
        // zip waits for one list from each request and fails as soon as either request fails, so
        // both endpoints must answer.
        Observable<MRNBundle> bundleObservable =
            Observable.zip(
                fetchBundleList(bundleName, env), fetchBundleByVersion(bundleName, version, env),
                new Func2<List<ResponseBundle>, List<ResponseBundle>, List<ResponseBundle>>() {
                    @Override
                    public List<ResponseBundle> call(List<ResponseBundle> responseBundles, List<ResponseBundle> responseBundles2) {
                        return mergeBundleLists(responseBundles, responseBundles2);
                    }

                    public List<ResponseBundle> mergeBundleLists(List<ResponseBundle> responseBundles, List<ResponseBundle> responseBundles2) {
                        List<ResponseBundle> responseBundleList = new ArrayList<>();
                        // The exact-version answer goes first, so findVersion prefers it over an
                        // entry with the same version from the full list. A null list from either
                        // side is skipped.
                        if (responseBundles2 != null) {
                            responseBundleList.addAll(responseBundles2);
                        }
                        if (responseBundles != null) {
                            responseBundleList.addAll(responseBundles);
                        }

                        return responseBundleList;
                    }
                }).map(new Func1<List<ResponseBundle>, ResponseBundle>() {
                @Override
                public ResponseBundle call(List<ResponseBundle> responseBundles) {
                    return findVersion(responseBundles);
                }

                private ResponseBundle findVersion(List<ResponseBundle> responseBundles) {
                    // Linear scan with exact string equality, so "1.0" does not match "1.0.0".
                    for (ResponseBundle bundle : responseBundles) {
                        if (bundle.version.equals(version)) {
                            return bundle;
                        }
                    }
                    // The message names the env as passed in, or the engine's env when none was
                    // given, not the resolved base URL.
                    throw new Resources.NotFoundException(
                        String.format("%s(%s) is not found from server \"%s\"!", bundleName, version, TextUtils.isEmpty(env) ?
                            EngineUtils.getEnv(AppContextHolder.getContext()) : env));
                }
            }).concatMap(new Func1<ResponseBundle, Observable<MRNBundle>>() {
                @Override
                public Observable<MRNBundle> call(final ResponseBundle bundle) {
                    return downloadBundle(bundle);
                }

                private Observable<MRNBundle> downloadBundle(final ResponseBundle bundle) {
                    // Observable.create starts a fresh download for each subscription, and nothing
                    // runs until something subscribes.
                    return Observable.create(new Observable.OnSubscribe<MRNBundle>() {
                        @Override
                        public void call(Subscriber<? super MRNBundle> subscriber) {
                            downloadAndEmit(subscriber);
                        }

                        public void downloadAndEmit(final Subscriber<? super MRNBundle> subscriber) {
                            // DebugBundleUpdateCallback decides whether to download and installs
                            // into MRNBundleManager, so success is checked by reading the bundle
                            // back from the manager.
                            new BundleDownloader(AppContextHolder.getContext(), new DebugBundleUpdateCallback()).download(bundle, true, new BundleDownloadListener() {

                                    @Override
                                    public void onSuccess(@NonNull BundleDownloadListener.SuccessInfo result) {
                                        MRNBundle newBundle =
                                                MRNBundleManager.sharedInstance().getBundle(bundle.name, bundle.version);
                                            // A download that reports success but leaves no bundle
                                            // registered for that name and version becomes an
                                            // error.
                                            if (newBundle == null) {
                                                subscriber.onError(
                                                        new RuntimeException("downloadSpecifiedBundle fail: the bundle is null"));
                                            } else {
                                                subscriber.onNext(newBundle);
                                            subscriber.onCompleted();
                                        }

                                        }

                                    // Progress and state changes are ignored; only the final
                                    // outcome reaches the subscriber.
                                    @Override
                                    public void onStateChanged(@NonNull BundleDownloadListener.StateInfo ignored) {

                                        }

                                    @Override
                                    public void onFailure(@NonNull BundleDownloadListener.FailureInfo error) {
                                        // The downloader's throwable is passed on unchanged.
                                        subscriber.onError(error.throwable);
                                    }
                                });
                        }
                    });
                }
            });
        // The whole chain, including the create block that starts the download, is subscribed on
        // the io scheduler.
        return bundleObservable.subscribeOn(Schedulers.io());
    }

    public static Observable<List<ResponseBundle>> fetchBundleList(String bundleName, String env) {
        // An empty env falls back to the engine's current environment name.
        if (TextUtils.isEmpty(env)) {
            env = EngineUtils.getEnv(AppContextHolder.getContext());
        }
        // The names product and test, in any letter case, map to fixed base URLs. Any other value
        // is used verbatim as the base URL, so a custom server address can be passed in.
        switch (env.toLowerCase()) {
            case "product":
                env = "https://bundle-config.example/";
                break;
            case "test":
                env = "https://bundle-config-test.example/";
                break;
        }
        // A new Retrofit instance is built on each call, using the shared call factory and the Rx
        // call adapter so the request comes back as an Observable.
        com.sankuai.meituan.retrofit2.raw.RawCall.Factory callFactory = Scheduler.getCallFactory();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(env)
            .callFactory(callFactory)
            .addCallAdapterFactory(com.sankuai.meituan.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory.create())
            .addConverterFactory(ConverterFactoryHelper.getFactory())
            .build();
        // The body carries the app version code, channel, app name, platform and a fixed MRN
        // version string. The bundle name goes as a query parameter.
        return retrofit.create(IMRNDevDownloadBundle.class)
            .bundle(new MRNBundleInfoRequest(ConfigProvider.getInstance().getAppVersionCode(), ConfigProvider.getInstance().getChannel(),
                    ConfigProvider.getInstance().getAppName(), "Android", "3.1120.208"),
                    bundleName)
            .map(new Func1<MRNBundleInfoResponse, List<ResponseBundle>>() {
            @Override
            public List<ResponseBundle> call(MRNBundleInfoResponse mrnBundleInfoResponse) {
                return toResponseBundles(mrnBundleInfoResponse);
            }

            public List<ResponseBundle> toResponseBundles(MRNBundleInfoResponse mrnBundleInfoResponse) {
                // A missing body or bundle list becomes a null list, which the merge step skips.
                if (mrnBundleInfoResponse.body == null || mrnBundleInfoResponse.body.bundles == null) {
                    return null;
                }
                List<ResponseBundle> responseBundleList = new ArrayList<>();
                for (MixedResponseBundle bundleInfo : mrnBundleInfoResponse.body.bundles) {
                    responseBundleList.add(bundleInfo.toResponseBundle());
                }
                return responseBundleList;
            }
        }).subscribeOn(Schedulers.io());
    }

    public static Observable<List<ResponseBundle>> fetchBundleByVersion(String bundleName, String version, String env) {
        if (TextUtils.isEmpty(env)) {
            env = EngineUtils.getEnv(AppContextHolder.getContext());
        }
        switch (env.toLowerCase()) {
            case "product":
                env = "https://bundle-config.example/";
                break;
            case "test":
                env = "https://bundle-config-test.example/";
                break;
        }
        com.sankuai.meituan.retrofit2.raw.RawCall.Factory callFactory = Scheduler.getCallFactory();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(env)
            .callFactory(callFactory)
            .addCallAdapterFactory(com.sankuai.meituan.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory.create())
            .addConverterFactory(ConverterFactoryHelper.getFactory())
            .build();
        // Resolves env and builds Retrofit the same way as fetchBundleList, but asks the getSingle
        // endpoint for one exact name and version.
        return retrofit.create(IMRNDevDownloadBundleNew.class)
            .bundle(new MRNBundleInfoRequestNew("Android", ConfigProvider.getInstance().getAppName(), bundleName, version))
            .map(new Func1<MRNBundleInfoResponseNew, List<ResponseBundle>>() {
                @Override
                public List<ResponseBundle> call(MRNBundleInfoResponseNew mrnBundleInfoResponse) {
                    return toSingleBundleList(mrnBundleInfoResponse);
                }

                public List<ResponseBundle> toSingleBundleList(MRNBundleInfoResponseNew
                                                                   mrnBundleInfoResponse) {
                    // A null body becomes a null list; otherwise the result is a list of exactly
                    // one entry.
                    if (mrnBundleInfoResponse.body == null) {
                        return null;
                    }
                    List<ResponseBundle> responseBundleList = new ArrayList<>();
                    responseBundleList.add(mrnBundleInfoResponse.body.toResponseBundle());
                    return responseBundleList;
                }
            }).subscribeOn(Schedulers.io());
    }

    private interface IMRNDevDownloadBundle {

        /**
         * Posted under whichever base URL fetchBundleList resolved, with the request serialized as
         * the JSON body.
         */
        @POST("/config/mrn/bundle")
        Observable<MRNBundleInfoResponse> bundle(@com.sankuai.meituan.retrofit2.http.Body MRNBundleInfoRequest request, @Query("bundleName") String bundleName);
    }

    private interface IMRNDevDownloadBundleNew {

        @POST("/config/mrn/getSingle")
        Observable<MRNBundleInfoResponseNew> bundle(@com.sankuai.meituan.retrofit2.http.Body MRNBundleInfoRequestNew request);
    }

    @Keep
    public static class MRNBundleInfoRequest {

        /**
         * Arguments follow the order app_version, channel, app, platform, mrn_version;
         * fetchBundleList passes "Android" as the platform.
         */
        public MRNBundleInfoRequest(int app_version, String channel, String app, String platform, String mrn_version) {
            this.appVersion = app_version;
            this.channel = channel;
            this.app = app;
            this.platform = platform;
            this.mrnVersion = mrn_version;
        }

        /**
         * SerializedName maps the camelCase fields to snake_case keys; fields without it keep
         * their own names.
         */
        @SerializedName("app_version")
        public int appVersion;
        public String channel;
        public String app;
        /**
         * Android
         */
        public String platform;
        /**
         * MRN版本
         */
        @SerializedName("mrn_version")
        public String mrnVersion;
    }

    @Keep
    public static class MRNBundleInfoResponse {
        public int code;
        public Body body;

        @Keep
        public static class Body {

            /**
             * fetchBundleList converts each entry through MixedResponseBundle.toResponseBundle.
             */
            public List<MixedResponseBundle> bundles;
        }
    }

    /**
     * Serialized by field name as platform, app, name and version.
     */
    @Keep
    public static class MRNBundleInfoRequestNew {

        public MRNBundleInfoRequestNew(String platform, String app, String name, String version) {
            this.platform = platform;
            this.app = app;
            this.name = name;
            this.version = version;
        }

        public String platform;
        public String app;
        public String name;
        public String version;
    }

    @Keep
    public static class MRNBundleInfoResponseNew {
        public int code;
        /**
         * A single entry rather than a list; fetchBundleByVersion wraps it into a one-element
         * list.
         */
        public MixedResponseBundle body;
    }

    @Keep
    public static class MixedResponseBundle {

        public String bundleName;
        public String version;
        /**
         * The dio fields map onto ResponseBundle's url, md5 and zipMd5 respectively.
         */
        public String dioUrl;
        public String dioMD5;
        public String dioZipMD5;
        public String tags;
        public List<MixedResponseBundle> meta;

        public ResponseBundle toResponseBundle() {
            ResponseBundle bundle = new ResponseBundle();
            // id and diff are always null in the converted bundle.
            bundle.id = null;
            bundle.name = this.bundleName;
            bundle.version = this.version;
            bundle.url = this.dioUrl;
            bundle.md5 = this.dioMD5;
            bundle.zipMd5 = this.dioZipMD5;
            bundle.tags = this.tags;
            bundle.diff = null;
            // Nested meta entries are converted recursively to the same depth. A null meta leaves
            // bundle.meta as ResponseBundle initializes it.
            if (meta != null) {
                List<ResponseBundle> list = new ArrayList<>();
                for (MixedResponseBundle mixedBundle : this.meta) {
                    list.add(mixedBundle.toResponseBundle());
                }
                bundle.meta = list;
            }
            return bundle;
        }
    }
}
