/*
 * Runs dynamic data prefetch for a page route. startPrefetch registers a DataPrefetchManager under
 * the route id and queues the work on a single background thread. That thread fetches and caches
 * the config package, reads prefetch.json once, and sends every request configured for the page
 * through the MSI requester, using resolvers for template parameters. attachToPage, queued on the
 * same thread, later binds the route's manager to the created page id, so getPrefetchData and
 * onPageDestroy can find it by page id. Config, package and requester are cached on the module and
 * reused by later routes.
 */
package com.meituan.msc.modules.engine.dataprefetch;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.meituan.dio.file.DioFile;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.msc.common.utils.FileUtils;
import com.meituan.msc.common.utils.PathUtils;
import com.meituan.msc.common.utils.PerfTrace;
import com.meituan.msc.lib.interfaces.prefetch.ParserContext;
import com.meituan.msc.lib.interfaces.prefetch.ParamResolver;
import com.meituan.msc.modules.app.exception.AttachmentInfo;
import com.meituan.msc.modules.engine.dataprefetch.msi.MSINetRequestParam;
import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msc.modules.manager.ModuleName;
import com.meituan.msc.modules.msi.MSIManagerModule;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.UpdateManager2;
import com.meituan.msc.modules.update.bean.AppInfo;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;
import com.meituan.msc.modules.update.prefetch.PackageDownloader;
import com.meituan.msc.modules.update.prefetch.UpdateCallback;
import com.meituan.msc.util.perf.PerfTracer;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

@ModuleName(name = "DataPrefetch")
public class DataPrefetchModule extends ModuleBase implements PrefetchHost {

    /**
     * Once non-null, loadConfig returns early, so prefetch.json is parsed only until one load
     * produces a config.
     */
    private DataPrefetchConfig config = null;
    private PrefetchReporter reporter;
    // key: routeId
    private Map<String, String> widgetTargetPaths = new ConcurrentHashMap<>();
    /**
     * Managers keyed by route id as a string. startPrefetch writes it on the caller's thread while
     * the executor thread reads and trims it, hence the concurrent map.
     */
    private Map<String, DataPrefetchManager> pageTasks = new ConcurrentHashMap<>();
    /**
     * Cached config package; loadPackage skips the download once this holds a DDResource.
     */
    private PackageInfoWrapper packageInfo;
    /**
     * Built lazily from the engine's MSIManagerModule on the first prefetch, then reused.
     */
    private DataPrefetchRequester msiRequester;
    private ExecutorService executor;

    public DataPrefetchModule() {
        // One thread runs every startDataPrefetchInner and attachToPageInner in submission order.
        // An attach queued after a start therefore waits for that start's package fetch, config
        // load and request dispatch, but not for the responses.
        executor = Jarvis.newSingleThreadExecutor("msc-dynamic-data-prefetch-schedule");
    }

    @Override
    public void startPrefetch(final String targetPath, final int routeId, long requestId, boolean isWidget) {
        PerfTracer.getPrimaryTracer().beginSpan("dynamicPrefetch").markForReport().putArg("targetPath", targetPath)
                .putArg("isWidget", isWidget);
        PerfTrace.instant("startDataPrefetch");
        // The span opened above is closed before returning so it is not left open.
        if (!MSCHornDynamicPrefetchConfig.isEnablePrefetch()) {
            MSCLogger.info("MSCDynamicDataPrefetch", " DynamicPrefetch disable targetPath: " + targetPath);
            PerfTracer.getPrimaryTracer().endSpan("dynamicPrefetch").markForReport();
            return;
        }
        // Widgets dedupe by route id: a repeat with the same route id and the same target path is
        // ignored, while a new path for that route replaces the stored one and prefetches again.
        if (isWidget) {
            String rUrlKey = String.valueOf(routeId);
            if (widgetTargetPaths.containsKey(rUrlKey)
                    && TextUtils.equals(widgetTargetPaths.get(rUrlKey), targetPath)) {
                MSCLogger.info("MSCDynamicDataPrefetch",
                        " DynamicPrefetch finish. Widget has startDataPrefetch targetPath: " + targetPath);
                PerfTracer.getPrimaryTracer().endSpan("dynamicPrefetch").markForReport();
                return;
            }
            widgetTargetPaths.put(rUrlKey, targetPath);
        }

        // The manager is registered synchronously, before the work is queued, so the queued task,
        // the later attach and getPrefetchData can all find it.
        DataPrefetchManager manager = new DataPrefetchManager(routeId, targetPath, getEngine(), requestId);
        manager.getTiming().prefetchStartTime = System.currentTimeMillis();
        pageTasks.put(String.valueOf(routeId), manager);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    PerfTrace.instant("startDataPrefetch in Thread");
                    startDataPrefetchInner(targetPath, routeId);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 将routeId对应的预拉取任务绑定到页面
     */
    @Override
    public void attachToPage(final int routeId, final int pageId) {
        if (!MSCHornDynamicPrefetchConfig.isEnablePrefetch()) {
            MSCLogger.info("MSCDynamicDataPrefetch", "attachToPage DynamicPrefetch disable");
            return;
        }
        // Queued rather than run inline so it comes after the route's startDataPrefetchInner on
        // the single executor thread.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                attachToPageInner(routeId, pageId);
            }
        });
    }



    @Override
    public void onPageDestroy(int pageId) {
        // Only the first manager bound to this page is marked and removed; removing during key-set
        // iteration is allowed for ConcurrentHashMap, and the loop breaks at once. The
        // PAGE_DESTROY state lets holders of the manager see the page is gone.
        if (pageTasks.size() > 0) {
            DataPrefetchManager manager;
            Set<String> keys = pageTasks.keySet();
            for (String key : keys) {
                manager = pageTasks.get(key);
                if (manager != null && manager.getPageId() == pageId) {
                    manager.setState(DataPrefetchManager.PrefetchState.PAGE_DESTROY);
                    pageTasks.remove(key);
                    break;
                }
            }
        }
    }

    @Override
    public JSONArray getPrefetchData(String pageId, String[] requestId) {
        // pageId is a page id, not a route id, and must be numeric, or Integer.valueOf throws
        // NumberFormatException.
        int rid = Integer.valueOf(pageId);
        DataPrefetchManager manager = null;
        if (pageTasks.size() > 0) {
            Set<String> keys = pageTasks.keySet();
            for (String key : keys) {
                manager = pageTasks.get(key);
                if (manager != null && manager.getPageId() == rid) {
                    break;
                } else {
                    // Reset so that a non-matching last entry is not taken as the answer after the
                    // loop.
                    manager = null;
                }
            }
        }
        // Stays null when no manager is bound to the page. A null requestId returns every result,
        // an empty array returns an empty array, and otherwise only the results found for the
        // listed URLs are returned, in that order, skipping misses.
        JSONArray jsonArray = null;
        if (manager != null) {
            if (requestId == null || requestId.length <= 0) {
                if (requestId == null) {
                    jsonArray = manager.getAllResults();
                } else {
                    jsonArray = new JSONArray();
                }
            } else {
                jsonArray = new JSONArray();
                for (String key : requestId) {
                    JSONObject json = manager.getResultByUrl(key);
                    if (json != null) {
                        jsonArray.put(json);
                    }
                }
            }
        }
        return jsonArray;
    }

    private void startDataPrefetchInner(final String targetPath, int routeId) {
        MSCLogger.info("MSCDynamicDataPrefetch", "startDataPrefetchInner " + targetPath + " routeId " + routeId);
        DataPrefetchManager manager = pageTasks.get(String.valueOf(routeId));
        // The route may have been removed by onPageDestroy or attachToPageInner while this task
        // waited in the queue.
        if (manager == null || manager.getState() == DataPrefetchManager.PrefetchState.PAGE_DESTROY) {
            return;
        }
        if (msiRequester == null) {
            MSIManagerModule msiManagerModule = getEngine().getModule(MSIManagerModule.class);
            if (msiManagerModule != null) {
                msiRequester = new DataPrefetchRequester(msiManagerModule);
            }
        }
        // With no MSI module no request can be sent, so the task ends with no results.
        if (msiRequester == null) {
            manager.setState(DataPrefetchManager.PrefetchState.FINISH);
            return;
        }
        try {
            PerfTracer.getPrimaryTracer().beginSpan("dynamicPrefetchConfigPkgFetch").markForReport().putArg("targetPath", targetPath);
            PerfTrace.begin("getConfigPackage");
            final PrefetchTiming timing = manager.getTiming();
            // fetch package getPkg
            manager.setState(DataPrefetchManager.PrefetchState.FETCH_CONFIG_PACKAGE);
            timing.fetchPackageTime = System.currentTimeMillis();
            // Blocks this executor thread for up to 120 seconds while the config package
            // downloads.
            loadPackage();
            PerfTrace.end("getConfigPackage");
            PerfTracer.getPrimaryTracer().endSpan("dynamicPrefetchConfigPkgFetch").markForReport();
            PerfTrace.begin("loadDataPrefetchConfigFromDio");
            // get content
            //读取Json，获取config的内容
            manager.setState(DataPrefetchManager.PrefetchState.LOAD_PREFETCH_CONFIG);
            timing.loadConfigTime = System.currentTimeMillis();
            // Parses prefetch.json only when no config is cached; if that fails, config stays null
            // and the page falls into the no-match branch below.
            loadConfig();
            PerfTrace.end("loadDataPrefetchConfigFromDio");

            //获取页面Url的Key值，pageKey
            final String pageKey = PathUtils.getPagePath(targetPath);
            if (config != null && config.pageConfigs != null && config.pageConfigs.containsKey(pageKey)) {
                manager.setState(DataPrefetchManager.PrefetchState.SEND_REQUESTS);
                //遍历所有请求的map，fetchMap，一个key值对应一个请求
                final Map<String, DataPrefetchConfig.PrefetchURLConfig> fetchMap =
                        config.pageConfigs.get(pageKey);
                //如果map不是空
                if (fetchMap != null && fetchMap.size() > 0) {
                    //构建参数解析器
                    final List<ParamResolver> initResolvers = buildValueProviders(targetPath,
                            config.sharedConfigs != null ? config.sharedConfigs.location : null,
                            config.valueParsers);
                    //计算map中请求的数量
                    final int size = fetchMap.size();
                    // Counts down on either success or failure and once after the loop; whichever
                    // comes last sets FINISH.
                    // With 3 requests, FINISH comes once all three callbacks have run, whatever the mix.
                    final AtomicInteger counter = new AtomicInteger(size + 1);
                    //开始遍历
                    for (final Map.Entry<String, DataPrefetchConfig.PrefetchURLConfig> entry : fetchMap.entrySet()) {
                        // The request key is also the trace name and the result id; being a map
                        // key, it is unique within the page.
                        String rName = "request_prefetch::" + entry.getKey();
                        PerfTrace.begin(rName);
                        final String requestTag = rName;
                        final PrefetchResult result = new PrefetchResult(entry.getKey());

                        // Each request gets its own timing built from the page timing, so request
                        // times of parallel requests do not overwrite one another.
                        final PrefetchTiming requestTiming = new PrefetchTiming(timing);
                        // Added before sending so the result is already in the manager if a
                        // callback fires right away.
                        manager.addRequest(result);

                        //发送预拉取请求
                        msiRequester.sendRequestAsync(entry.getKey(), entry.getValue(), config.sharedConfigs, initResolvers, new PrefetchCallback() {
                            @Override
                            public void onRequestStart() {
                                requestTiming.requestStartTime = System.currentTimeMillis();
                            }

                            @Override
                            public void onData(String url, String data) {
                                // result.url, which the reports later pass as fromUrl, is set from
                                // the data argument.
                                result.setUrl(data);
                            }

                            @Override
                            public void onFail(int code, String error) {
                                PerfTrace.end(requestTag);
                                MSCLogger.info("MSCDynamicDataPrefetch", " fail: " + error);
                                requestTiming.responseTime = System.currentTimeMillis();
                                manager.onFetchFailure(result, code, error);
                                if (counter.decrementAndGet() == 0) {
                                    manager.setState(DataPrefetchManager.PrefetchState.FINISH);
                                }
                                // The request key goes in as the regex argument, with the code and
                                // message from the requester.
                                reportFail(targetPath, result.url, entry.getKey(), code, error);
                                PerfTracer.getPrimaryTracer().endSpan("dynamicPrefetch").markForReport();
                            }

                            @Override
                            public void onSuccess(JsonObject res) {
                                PerfTrace.end(requestTag);
                                MSCLogger.info("MSCDynamicDataPrefetch", " success");
                                requestTiming.responseTime = System.currentTimeMillis();
                                manager.onFetchSuccess(result, res);
                                if (counter.decrementAndGet() == 0) {
                                    manager.setState(DataPrefetchManager.PrefetchState.FINISH);
                                }
                                // 上报结果与耗时
                                reportPrefetch(targetPath, result.url, entry.getKey(), requestTiming);
                                PerfTracer.getPrimaryTracer().endSpan("dynamicPrefetch").markForReport();
                            }

                            @Override
                            public void onRequestSent(MSINetRequestParam param) {
                                requestTiming.requestSentTime = System.currentTimeMillis();
                            }
                        });
                    }
                    // Set before the loop's own count-down: if every callback already ran during
                    // the loop, that count-down is the last one and FINISH is not overwritten by
                    // WAIT_REQUEST_RES.
                    manager.setState(DataPrefetchManager.PrefetchState.WAIT_REQUEST_RES);
                    if (counter.decrementAndGet() == 0) {
                        manager.setState(DataPrefetchManager.PrefetchState.FINISH);
                    }
                } else {
                    // A page entry with no requests finishes at once.
                    manager.setState(DataPrefetchManager.PrefetchState.FINISH);
                }
            } else {
                MSCLogger.info("MSCDynamicDataPrefetch", " no match path " + pageKey);
                manager.setState(DataPrefetchManager.PrefetchState.FINISH);
            }
        } catch (Exception exp) {
            MSCLogger.info("MSCDynamicDataPrefetch", " Exception " + exp.getMessage());
            // Any exception in package, config or dispatch work is reported as code 1020 with no
            // source URL or key.
            reportFail(targetPath, null, null, 1020, exp.getMessage());
        }
    }


    /**
     * List order sets precedence, because resolveFromProviders uses the first resolver that
     * supports a key. Configured parsers come first, then BuiltinValueProvider,
     * LocationValueProvider and QueryParamProvider, so a configured parser can shadow a built-in
     * key.
     */
    private List<ParamResolver> buildValueProviders(String pageUrl, DataPrefetchConfig.LocationConfig locationConfig,
                                                    List<String> resolvers) {
        List<ParamResolver> providers = new ArrayList<>();
        if (resolvers != null && resolvers.size() > 0) {
            ParamResolver provider;
            ParserContext store = null;
            List<ParamResolver> current;
            for (String key : resolvers) {
                // Each configured name is looked up under the service key msc_value_parser_<name>,
                // and only the first instance found is used.
                current = ServiceLoader.loadInstances(ParamResolver.class,
                        String.format("msc_value_parser_%s", key));
                if (current != null && current.size() > 0) {
                    provider = current.get(0);
                    if (provider != null) {
                        // One parser context is created lazily and bound to every loaded parser,
                        // so they all share it; none is created when no parser loads.
                        if (store == null) {
                            store = createParserContext(pageUrl);
                        }
                        provider.bind(store);
                    }
                    // A null instance is still added; resolveFromProviders skips null entries.
                    providers.add(provider);
                }
            }
        }
        AppInfo appInfo = getEngine().getUpdateManager().getAppInfo();
        BuiltinValueProvider builtinValueProvider = new BuiltinValueProvider(appInfo, pageUrl, getEngine().getAppUuid());
        LocationValueProvider locationProvider = new LocationValueProvider(locationConfig, getEngine());
        QueryParamProvider queryParamProvider = new QueryParamProvider(pageUrl);
        providers.add(builtinValueProvider);
        providers.add(locationProvider);
        providers.add(queryParamProvider);
        return providers;
    }

    private void attachToPageInner(int routeId, int pageId) {
        MSCLogger.info("MSCDynamicDataPrefetch", " attachToPage pageId: " + pageId + " routeId:" + routeId);
        DataPrefetchManager manager = pageTasks.get(String.valueOf(routeId));
        if (manager != null) {
            // A page that already holds a manager keeps it, and this route's manager is dropped
            // instead, so attach never binds a second manager to the same page.
            if (!hasTaskForPage(pageId)) {
                manager.attachToPage(pageId);
            } else {
                pageTasks.remove(String.valueOf(routeId));
            }
        }
    }


    private boolean hasTaskForPage(int pageId) {
        Collection<DataPrefetchManager> managers = pageTasks.values();
        for (Iterator<DataPrefetchManager> iterator = managers.iterator(); iterator.hasNext(); ) {
            DataPrefetchManager manager = iterator.next();
            if (manager != null && manager.getPageId() == pageId) {
                return true;
            }
        }
        return false;
    }


    private ParserContext createParserContext(String targetPath) {
        return new ParserContext() {

        };
    }


    private void loadConfig() {
        // Returns early when a config is cached, or when the package has no local resource, e.g.
        // after loadPackage found no config package.
        if (config != null) {
            return;
        }
        if (packageInfo == null || packageInfo.getDDResource() == null) {
            return;
        }

        try {
            PerfTrace.begin("DataPrefetchGetFromFile");
            DDResource resource = packageInfo.getDDResource();
            // prefetch.json is read from the package's local path.
            DioFile configFile = new DioFile(resource.getLocalPath(), "prefetch.json");
            String configText = FileUtils.readText(configFile);
            PerfTrace.end("DataPrefetchGetFromFile");
            MSCLogger.info("MSCDynamicDataPrefetch", "Config: " + configText);
            PerfTrace.begin("DataPrefetchStartParserJson");
            DataPrefetchConfig configObj = (DataPrefetchConfig) DataPrefetchRequester.fromJson(configText, DataPrefetchConfig.class);
            if (configObj != null && configObj.pageConfigs != null
                    && configObj.pageConfigs.size() > 0) {
                Set<String> keys = configObj.pageConfigs.keySet();
                Map<String, DataPrefetchConfig.PrefetchURLConfig> pageMap;
                DataPrefetchConfig.PrefetchURLConfig urlConfig;
                // Converts the raw shark and security flags of every URL entry to Boolean up
                // front. A single non-boolean value throws, the whole config is dropped and a 1020
                // failure is reported.
                for (String key : keys) {
                    pageMap = configObj.pageConfigs.get(key);
                    if (pageMap != null && pageMap.size() > 0) {
                        Set<String> urls = pageMap.keySet();
                        for (String url : urls) {
                            urlConfig = pageMap.get(url);
                            if (urlConfig != null) {
                                //将配置值预处理为Boolean
                                urlConfig.enableShark = parseBoolean(urlConfig.configEnableShark);
                                urlConfig.enableSecuritySiua = parseBoolean(urlConfig.configEnableSecuritySiua);
                                urlConfig.enableSecuritySign = parseBoolean(urlConfig.configEnableSecuritySign);
                            }
                        }
                    }
                }
            }
            // Assigned even when parsing produced null, in which case the next call reads the file
            // again; success is reported with 1000 either way.
            config = configObj;
            PerfTrace.end("DataPrefetchStartParserJson");
            getReporter().reportConfigRate(1, 1000, null);
        } catch (Exception exp) {
            MSCLogger.error("MSCDynamicDataPrefetch", "LoadConfig fail: " + exp.getMessage());
            getReporter().reportConfigRate(0, 1020, exp.getMessage());
        }

    }

    //把JsonPrimitive转换成Boolean类型，非布尔值时抛出异常
    private Boolean parseBoolean(JsonPrimitive value) throws IOException {
        // An absent value stays null rather than becoming false.
        if (value == null) {
            return null;
        }
        if (value.isBoolean()) {
            return value.getAsBoolean();
        }
        throw new IOException("is not Boolean type. Value: " + value.getAsString());
    }

    private void loadPackage() {
        // Skips when a package with a resource is already cached; otherwise asks the update
        // manager for the config package and fetches it.
        if (this.packageInfo != null && this.packageInfo.getDDResource() != null) {
            return;
        }
        UpdateManager2 manager = getEngine().getUpdateManager();
        if (manager == null) {
            return;
        }
        this.packageInfo = manager.getConfigPackage();
        if (this.packageInfo == null) {
            return;
        }
        // The latch turns the asynchronous fetch into a blocking wait on the executor thread,
        // released by either callback.
        final CountDownLatch latch = new CountDownLatch(1);
        PackageDownloader.getInstance().fetchPackage(null, this.packageInfo, false,
                "", "launch", new UpdateCallback<PackageInfoWrapper>() {

                    @Override
                    public void onSuccess(@NonNull PackageInfoWrapper content) {
                        MSCLogger.info("MSCDynamicDataPrefetch", "LoadPackage success");
                        latch.countDown();
                    }

                    @Override
                    public void onError(String message, AttachmentInfo errorInfo) {
                        MSCLogger.info("MSCDynamicDataPrefetch", "LoadPackage fail, " + message);
                        latch.countDown();
                        getReporter().reportConfigRate(0, 1010, message);
                    }
                });
        try {
            // The await result is not checked. After success, error or the 120-second limit alike,
            // control returns and loadConfig then checks packageInfo for a resource.
            latch.await(120, TimeUnit.SECONDS);
        } catch (InterruptedException exp) {
            // Only thread interruption reaches here; it is reported as code 1030.
            MSCLogger.info("MSCDynamicDataPrefetch", "LoadPackage fail, timeout " + exp.getMessage());
            getReporter().reportConfigRate(0, 1030, exp.getMessage());
        }

    }


    @NonNull
    private PrefetchReporter getReporter() {
        // Created on first use, then reused for every later report.
        if (reporter == null) {
            reporter = PrefetchReporter.create(getEngine());
        }
        return reporter;
    }

    private void reportPrefetch(String targetUrl, String fromUrl, String regex, PrefetchTiming timing) {
        PrefetchReporter reporter = getReporter();
        if (reporter != null) {
            reporter.reportSuccessRate(1, targetUrl, fromUrl, regex, 1000, null);
            reporter.reportDuration(targetUrl, fromUrl, regex, timing);
        }
    }

    private void reportFail(String targetUrl, String fromUrl, String regex, int code, String error) {
        PrefetchReporter reporter = getReporter();
        reporter.reportSuccessRate(0, targetUrl, fromUrl, regex, code, error);
    }

}
