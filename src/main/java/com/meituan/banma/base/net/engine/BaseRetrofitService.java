/*
 * Builds four Retrofit instances that share one interceptor chain, and picks one of them per call
 * through a dynamic proxy over each API interface. The constructor fills the interceptor lists
 * from subclass hooks, then builds a plain OkHttp instance, two NV-network instances (plain and
 * strict) and a backup instance on the backup base URL without SchemeInterceptor. createService
 * returns a cached proxy. On each call the proxy picks the backup instance, a forced connection
 * type, or a CIP decision on the full URL. It also records per-path flags that the header, param,
 * risk and sign filters later look up by path.
 */
package com.meituan.banma.base.net.engine;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dianping.monitor.impl.NVNetMonitorService;
import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.NVNetworkService;
import com.dianping.nvnetwork.RxInterceptor;
import com.meituan.android.httpdns.HttpDnsService;
import com.meituan.android.risk.mtretrofit.MtRetrofitRisk;
import com.meituan.banma.base.common.AppContext;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.utils.AppDebugUtil;
import com.meituan.banma.base.net.BanmaNetManager;
import com.meituan.banma.base.net.backup.BackupChannelModel;
import com.meituan.banma.base.net.backup.BackupChannelUrls;
import com.meituan.banma.base.net.cipControl.CipControlManager;
import com.meituan.banma.base.net.cipControl.CipExemptPaths;
import com.meituan.banma.base.net.engine.converter.GsonConverterFactory;
import com.meituan.banma.base.net.engine.interceptor.BackupDomainInterceptor;
import com.meituan.banma.base.net.engine.interceptor.CandyInterceptor;
import com.meituan.banma.base.net.engine.interceptor.EncryptParamsInterceptor;
import com.meituan.banma.base.net.engine.interceptor.FrequencyControlInterceptor;
import com.meituan.banma.base.net.engine.interceptor.HeaderInterceptor;
import com.meituan.banma.base.net.engine.interceptor.HttpStatusInterceptor;
import com.meituan.banma.base.net.engine.interceptor.NetworkCheckInterceptor;
import com.meituan.banma.base.net.engine.interceptor.ParamInterceptor;
import com.meituan.banma.base.net.engine.interceptor.RequestUrlInterceptor;
import com.meituan.banma.base.net.engine.interceptor.SchemeInterceptor;
import com.meituan.banma.base.net.engine.interceptor.SensitiveParamsInterceptor;
import com.meituan.banma.base.net.engine.interceptor.TimeoutInterceptor;
import com.meituan.banma.base.net.engine.interceptor.UrlMatcher;
import com.meituan.banma.base.net.engine.interceptor.UrlParamInterceptor;
import com.meituan.banma.base.net.engine.interceptor.okhttp.ApiResponseInterceptor;
import com.meituan.banma.base.net.engine.interceptor.okhttp.ExceptionStatInterceptor;
import com.meituan.banma.base.net.engine.interceptor.okhttp.LoggingInterceptor;
import com.meituan.banma.base.net.engine.interceptor.okhttp.OkGzipInterceptor;
import com.meituan.banma.base.net.engine.interceptor.okhttp.RiskOkHttpInterceptor;
import com.meituan.banma.base.net.engine.interceptor.cip.CipLogInterceptor;
import com.meituan.banma.base.net.engine.interceptor.cip.GzipInterceptor;
import com.meituan.banma.base.net.engine.interceptor.cip.PostFailOverInterceptor;
import com.meituan.banma.base.net.engine.interceptor.cip.ResponseCodeInterceptor;
import com.meituan.banma.base.net.engine.interceptor.cip.RiskRxInterceptor;
import com.meituan.banma.base.net.engine.interceptor.cip.StatisticsFilterInterceptor;
import com.meituan.banma.base.net.gson.GsonProvider;
import com.meituan.banma.base.net.monitor2.UrlFilter;
import com.meituan.banma.base.net.util.UrlUtils;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import com.sankuai.meituan.retrofit2.callfactory.nvnetwork.NvRetrofitClientFactory;
import com.sankuai.meituan.retrofit2.callfactory.okhttp.RetrofitClientFactory;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class BaseRetrofitService {

  /**
   * All four are built once in the constructor; createService only chooses among them per call and
   * never rebuilds them.
   */
  private Retrofit defaultRetrofit;
  private Retrofit nvRetrofit;
  private Retrofit nvStrictRetrofit;
  private Retrofit backupRetrofit;

  /**
   * Created lazily by the first createOkHttpClient call made while HTTP DNS is on, then shared by
   * every client built after it.
   */
  private HttpDnsService httpDnsService;
  /**
   * The shared Retrofit chain given to the default, NV and strict instances; the insertion order
   * in initInterceptors is the order handed to Retrofit.
   */
  private List<Interceptor2> interceptors = new ArrayList<Interceptor2>();
  private List<Interceptor> okInterceptors = new ArrayList<Interceptor>();
  private List<RxInterceptor> rxInterceptors = new ArrayList<RxInterceptor>();
  /**
   * A copy of the shared chain, taken after BackupDomainInterceptor is appended, minus any
   * SchemeInterceptor; only backupRetrofit uses it.
   */
  private List<Interceptor2> backupInterceptors = new ArrayList<Interceptor2>();
  /**
   * One proxy per API interface; it is read and written only inside the synchronized
   * createService.
   */
  private Map<Class, Object> serviceCache = new HashMap<Class, Object>();
  /**
   * Holds, per Retrofit instance, the real service that instance created for each interface, so a
   * proxy routed to another instance later reuses that instance's copy; access is guarded by
   * synchronizing on this map.
   */
  private Map<Retrofit, Map<Class, Object>> retrofitServiceCache = new HashMap<>();
  /**
   * These four maps are keyed by request path and filled by the proxy the first time a path is
   * called, and readers treat a missing entry as true. sendParamMap holds the signature flag read
   * by the risk and candy matchers. signedMap holds the cat-report flag read by
   * SignedRequestChecker. commonHeaderMap holds the default-queries flag that gates extra headers,
   * and extraHeaderMap the default-params flag that gates URL params.
   */
  protected Map<String, Boolean> sendParamMap = Collections.synchronizedMap(new HashMap<String, Boolean>());
  protected Map<String, Boolean> signedMap = Collections.synchronizedMap(new HashMap<String, Boolean>());
  protected Map<String, Boolean> commonHeaderMap = Collections.synchronizedMap(new HashMap<String, Boolean>());
  protected Map<String, Boolean> extraHeaderMap = Collections.synchronizedMap(new HashMap<String, Boolean>());
  /**
   * Set in initInterceptors before any client is built. When it is true the OkHttp clients and NV
   * services get risk interceptors; when it is false CandyInterceptor joins the Retrofit chain
   * instead.
   */
  private boolean riskAvailable = true;  // 风控 SDK 是否可用

  /**
   * All setup runs inside this superclass constructor, so subclass overrides are called before
   * subclass field initializers have run and must not depend on instance fields.
   */
  protected BaseRetrofitService() {
    init();
  }

  @NonNull
  protected abstract Context getContext();

  @Nullable
  protected Map<String, String> getUrlParams(String useUrlPath) {
    return null;
  }

  @NonNull
  protected abstract String getBaseUrl();

  @Nullable
  protected Map<String, String> getCommonHeaders() { // 动态 Header
    return null;
  }

  /**
   * Tied to the config's isSignRequired value. Every DNS lookup reads it again, but the Dns hook
   * is installed only if this flag or isDnsLogEnabled was true when the client was built.
   */
  protected boolean isHttpDnsEnabled() {
    return BanmaNetManager.getConfig().isSignRequired();
  }

  /**
   * Tied to the config's isRetryable value; every lookup also reads it again.
   */
  protected boolean isDnsLogEnabled() {
    return BanmaNetManager.getConfig().isRetryable();
  }

  @Nullable
  protected Map<String, String> getExtraHeaders() { // 静态 Header
    return null;
  }

  @Nullable
  protected List<Interceptor2> getRetrofitInterceptors() { // Retrofit 拦截器
    return null;
  }

  @Nullable
  protected List<Interceptor> getOkInterceptors() { // 透传 OkHttp 拦截器
    return null;
  }

  @Nullable
  protected List<RxInterceptor> getRxInterceptors() {
    return null;
  }

  protected boolean isCipEnabled() {
    return true;
  }

  protected boolean isSignEnabled() {
    return true;
  }

  protected String getBackupBaseUrl() {
    return BackupChannelUrls.getBaseUrl();
  }

  /**
   * Order matters: the interceptor lists and riskAvailable must be ready before any client is
   * built, and the backup list is copied only after the three main instances have been given the
   * shared chain.
   */
  private void init() {
    initInterceptors();

    initDefaultRetrofit();
    initNvRetrofit(); // cip
    initNvStrictRetrofit(); // strict cip
    // 备用通道：拦截器中排除 SchemeInterceptor
    initBackupInterceptors();
    initBackupRetrofit(); // backup
  }

  private void initInterceptors() {
    // 超时拦截器
    interceptors.add(new TimeoutInterceptor());
    // 请求 URL 拦截器
    interceptors.add(new RequestUrlInterceptor());
    // 网络检查拦截器
    interceptors.add(new NetworkCheckInterceptor());
    // 频率控制拦截器
    interceptors.add(new FrequencyControlInterceptor());
    // HTTP 状态码拦截器
    interceptors.add(new HttpStatusInterceptor());
    // 动态 Headers 拦截器
    addCommonHeaderInterceptor();
    // 静态 Headers 拦截器
    addExtraHeaderInterceptor();
    // 公共参数拦截器
    addSendParamInterceptor();
    // 敏感参数拦截器
    interceptors.add(new SensitiveParamsInterceptor());
    // 参数加密拦截器
    interceptors.add(new EncryptParamsInterceptor());

    // Checked once here. Besides choosing between candy and risk handling, it also decides whether
    // every client built later gets the risk OkHttp and Rx interceptors.
    riskAvailable = MtRetrofitRisk.isAvailable(getContext(), MtRetrofitRisk.Platform.MT);
    Logger.info("BaseRetrofitService", "risk is Available: " + riskAvailable);
    if (! riskAvailable) {
      // 风控 SDK 不可用时使用 candy 拦截器
      interceptors.add(new CandyInterceptor(getContext(), new CandyInterceptor.UrlMatcher() {
        @Override
        public boolean matches(String url) {
          // A path with no recorded flag matches, and only a path recorded with signature off is
          // skipped; e.g. if sendParamMap maps /a to false, matches returns false for /a.
          String useUrlPath = UrlUtils.getPath(url);
          Boolean aBoolean = sendParamMap.get(useUrlPath);
          return aBoolean == null || aBoolean;
        }
      }));
    }

    // 透传 Retrofit 拦截器
    List<Interceptor2> subInterceptors = getRetrofitInterceptors();
    if (subInterceptors != null && subInterceptors.size() > 0) {
      interceptors.addAll(subInterceptors);
    }

    // Kept for createOkHttpClient, which adds them to every OkHttp client it builds.
    List<Interceptor> subOkInterceptors = getOkInterceptors();
    if (subOkInterceptors != null && subOkInterceptors.size() > 0) {
      okInterceptors.addAll(subOkInterceptors);
    }

    // 透传 Rx 拦截器
    List<RxInterceptor> subRxInterceptors = getRxInterceptors();
    if (subRxInterceptors != null && subRxInterceptors.size() > 0) {
      // These are later handed to every NV network service that createNvNetworkService builds.
      rxInterceptors.addAll(subRxInterceptors);
    }
  }

  private void addCommonHeaderInterceptor() {
    // Called here only to decide whether to install the interceptor; the provider calls
    // getCommonHeaders again for each request, so the header values stay dynamic.
    final Map<String, String> headers = getCommonHeaders();
    if (headers == null || headers.isEmpty()) {
      return;
    }
    if (headers != null && !headers.isEmpty()) {
      HeaderInterceptor.HeaderProvider headerProvider = new HeaderInterceptor.HeaderProvider() {
        @Override
        public Map<String, String> getHeaders() {
          // In debuggable builds, extension headers from ExHeadersModel are merged over the common
          // ones and replace any header with the same name.
          if (AppDebugUtil.isDebuggable(getContext())) {
            Map<String, String> headers = getCommonHeaders();
            Map<String, String> exHeaders = ExHeadersModel.getInstance().getExHeaders();
            if (exHeaders.size() > 0) {
              headers.putAll(exHeaders);
            }
            return headers;
          } else {
            return getCommonHeaders();
          }
        }
      };
      interceptors.add(new HeaderInterceptor(headerProvider));
    }
  }

  private void addExtraHeaderInterceptor() {
    // Probed only once, so if it is empty at startup no interceptor is installed, even if
    // getExtraHeaders later returns values.
    final Map<String, String> extraHeaders = getExtraHeaders();
    if (extraHeaders == null || extraHeaders.isEmpty()) {
      return;
    }
    if (extraHeaders != null && !extraHeaders.isEmpty()) {
      UrlParamInterceptor.UrlParamProvider urlParamProvider = new UrlParamInterceptor.UrlParamProvider() {
        @Override
        public Map<String, String> getParams(String useUrlPath) {
          if (TextUtils.isEmpty(useUrlPath)) {
            return null;
          }
          // The lookup key is the UrlUtils.getPath form of the request path.
          String useUrlPath2 = UrlUtils.getPath(useUrlPath);
          Boolean aBoolean = commonHeaderMap.get(useUrlPath2);
          // Only an explicit false flag for the path suppresses the values; paths not yet seen
          // still get them.
          if (aBoolean != null && !aBoolean) {
            return null;
          }
          return getExtraHeaders();
        }
      };
      interceptors.add(new UrlParamInterceptor(urlParamProvider));
    }
  }

  private void addSendParamInterceptor() {
    // Probed with an empty path; the provider below asks again per request, passing the normalized
    // path.
    final Map<String, String> sendUrlParams = getUrlParams("");
    if (sendUrlParams == null || sendUrlParams.isEmpty()) {
      return;
    }
    if (sendUrlParams != null && !sendUrlParams.isEmpty()) {
      ParamInterceptor.ParamProvider paramProvider = new ParamInterceptor.ParamProvider() {
        @Override
        public Map<String, String> getParams(String useUrlPath) {
          if (TextUtils.isEmpty(useUrlPath)) {
            return null;
          }
          String useUrlPath2 = UrlUtils.getPath(useUrlPath);
          // Gated by the default-params flag, and an explicit false skips the params.
          Boolean aBoolean = extraHeaderMap.get(useUrlPath2);
          if (aBoolean != null && !aBoolean) {
            return null;
          }
          return getUrlParams(useUrlPath2);
        }
      };
      interceptors.add(new ParamInterceptor(paramProvider));
    }
  }

  private void initDefaultRetrofit() {
    // Plain OkHttp transport with no NV layer; calls are adapted with the io scheduler passed to
    // RxJavaCallAdapterFactory.
    RetrofitClientFactory retrofitClientFactory = RetrofitClientFactory.create(createOkHttpClient());
    defaultRetrofit = new Retrofit.Builder()
        .baseUrl(getBaseUrl())
        .callFactory(retrofitClientFactory)
        .addConverterFactory(GsonConverterFactory.create(GsonProvider.getInstance().getGson()))
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create(Schedulers.io()))
        .addInterceptors(interceptors)
        .build();
  }

  /**
   * Same base URL, converter and interceptor chain as the default instance, but calls go through
   * an NV network service built without the strict step.
   */
  private void initNvRetrofit() {
    NVNetworkService nvNetworkService = createNvNetworkService(false);
    NvRetrofitClientFactory retrofitClientFactory = NvRetrofitClientFactory.create(createOkHttpClient(), nvNetworkService);
    retrofitClientFactory.setEnabled(true);
    nvRetrofit = new Retrofit.Builder()
        .baseUrl(getBaseUrl())
        .callFactory(retrofitClientFactory)
        .addConverterFactory(GsonConverterFactory.create(GsonProvider.getInstance().getGson()))
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create(Schedulers.io()))
        .addInterceptors(interceptors)
        .build();
  }

  /**
   * Differs from initNvRetrofit only in passing true, which adds PostFailOverInterceptor to the NV
   * service.
   */
  private void initNvStrictRetrofit() {
    NVNetworkService nvNetworkService = createNvNetworkService(true);
    NvRetrofitClientFactory nvRetrofitClientFactory = NvRetrofitClientFactory.create(createOkHttpClient(), nvNetworkService);
    nvRetrofitClientFactory.setEnabled(true);

    nvStrictRetrofit = new Retrofit.Builder()
        .baseUrl(getBaseUrl())
        .callFactory(nvRetrofitClientFactory)
        .addConverterFactory(GsonConverterFactory.create(GsonProvider.getInstance().getGson()))
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create(Schedulers.io()))
        .addInterceptors(interceptors)
        .build();
  }

  /** 初始化备用拦截器, 排除 SchemeInterceptor */
  private void initBackupInterceptors() {
    // Appended to the shared list after the three main instances have been given it, and then
    // copied along with it into the backup list.
    interceptors.add(new BackupDomainInterceptor());

    // Skips every SchemeInterceptor, including one supplied by a subclass through
    // getRetrofitInterceptors.
    for (Interceptor2 interceptor : interceptors) {
      if (interceptor instanceof SchemeInterceptor) {
        continue;
      }
      backupInterceptors.add(interceptor);
    }

  }

  private void initBackupRetrofit() {
    RetrofitClientFactory retrofitClientFactory = RetrofitClientFactory.create(createOkHttpClient());
    // Uses the backup base URL and an OkHttp client of its own.
    backupRetrofit = new Retrofit.Builder()
        .baseUrl(getBackupBaseUrl())
        .callFactory(retrofitClientFactory)
        .addConverterFactory(GsonConverterFactory.create(GsonProvider.getInstance().getGson()))
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create(Schedulers.io()))
        .addInterceptors(backupInterceptors)
        .build();
  }

  /**
   * Called once for each of the four instances, so each gets its own client with 60-second
   * timeouts. All of them share the same interceptor lists and the same HTTP DNS service.
   */
  protected OkHttpClient createOkHttpClient() {
    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS);

    // HTTPDns | DNS 日志
    if (isDnsLogEnabled() || isHttpDnsEnabled()) {
      if (isHttpDnsEnabled() && httpDnsService == null) {
        httpDnsService = new HttpDnsService.Builder().build(getContext());
      }
      clientBuilder.dns(new Dns() {
        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
          List<InetAddress> lookup;
          // Falls back to system DNS when HTTP DNS is off now, or when its service was never
          // created because HTTP DNS was off at every earlier build.
          if (isHttpDnsEnabled() && httpDnsService != null) {
            lookup = httpDnsService.lookup(hostname);
          } else {
            lookup = Dns.SYSTEM.lookup(hostname);
          }

          // Logs and reports the resolved addresses; a null or empty result reports an empty list,
          // e.g. a host with no addresses logs "host []".
          if (isDnsLogEnabled()) {
            List<String> addressList = new ArrayList<String>();
            if (lookup != null && lookup.size() > 0) {
              for (InetAddress address : lookup) {
                addressList.add(address.getHostAddress());
              }
            }
            Logger.info("BasenetLogcat", hostname + " " + addressList.toString());
            NVNetMonitorService.getInstance(getContext(), BanmaNetManager.getConfig().getPlatformType(), null)
                .reportDns(hostname, addressList);
          }
          return lookup;
        }
      });
    }

    // sign 开启时
    if (isSignEnabled()) {
      // Both checkers skip any URL whose path has a false cat-report flag, and they skip all URLs
      // while signing is off.
      clientBuilder.addInterceptor(new ExceptionStatInterceptor(new SignedRequestChecker()));
      clientBuilder.addInterceptor(new ApiResponseInterceptor(new SignedRequestChecker()));
    }

    if (okInterceptors != null && !okInterceptors.isEmpty()) {
      for (Interceptor interceptor : okInterceptors) {
        clientBuilder.addInterceptor(interceptor);
      }
    }

    // OkHttp runs application interceptors in the order they are added, so logging and gzip run
    // after the sign checkers and subclass interceptors, and the risk interceptor runs last.
    clientBuilder.addInterceptor(new LoggingInterceptor());
    clientBuilder.addInterceptor(new OkGzipInterceptor());

    // 风控拦截器
    if (riskAvailable) {
      clientBuilder.addInterceptor(new RiskOkHttpInterceptor(getContext(), new UrlMatcher() {
        @Override
        public boolean matches(String url) {
          String useUrlPath = UrlUtils.getPath(url);
          Boolean aBoolean = sendParamMap.get(useUrlPath);
          return aBoolean == null || aBoolean;
        }
      }));
    }

    return clientBuilder.build();
  }

  /**
   * Strict mode only adds PostFailOverInterceptor, placed after the response-code, statistics and
   * subclass Rx interceptors and before logging, gzip and risk.
   */
  protected NVNetworkService createNvNetworkService(boolean isStrictMode) {
    NVDefaultNetworkService.Builder builder = new NVDefaultNetworkService.Builder(getContext());
    builder.addRxInterceptor(new ResponseCodeInterceptor());
    builder.addRxInterceptor(new StatisticsFilterInterceptor(new SignedRequestChecker()));

    // 透传 Rx 拦截器
    if (rxInterceptors != null && !rxInterceptors.isEmpty()) {
      for (RxInterceptor rxInterceptor : rxInterceptors) {
        builder.addRxInterceptor(rxInterceptor);
      }
    }

    if (isStrictMode) {
      builder.addRxInterceptor(new PostFailOverInterceptor());
    }

    builder.addRxInterceptor(new CipLogInterceptor());
    builder.addRxInterceptor(new GzipInterceptor());

    if (riskAvailable) {
      builder.addRxInterceptor(new RiskRxInterceptor(getContext(), new UrlMatcher() {
        @Override
        public boolean matches(String url) {
          String useUrlPath = UrlUtils.getPath(url);
          Boolean aBoolean = sendParamMap.get(useUrlPath);
          return aBoolean == null || aBoolean;
        }
      }));
    }

    /** 仅在 Debug 环境下, 添加合规 SDK 拦截器 */
    Context context = AppContext.getContext();
    // Adds only the first instance found under that name, and only in debuggable builds.
    if (AppDebugUtil.isDebuggable(context)) {
      List<RxInterceptor> rxInteceptors = ServiceLoader.loadInstances(RxInterceptor.class, "WmRequestParamInterceptor");

      if (rxInteceptors != null && !rxInteceptors.isEmpty()) {
        Logger.info("BaseRetrofitService", "合规SDK拦截器, " + rxInteceptors.get(0));
        builder.addRxInterceptor(rxInteceptors.get(0));
      }

    }

    return builder.build();
  }

  /**
   * A CIP URL on a failover path gets the strict instance; e.g. an allowed URL that is not a
   * failover path gets nvRetrofit.
   */
  private Retrofit selectRetrofit(String url) {
    Retrofit retrofit = defaultRetrofit;
    // 是否需要 CIP 鉴权
    boolean cipRequired = isCipRequired(url);
    if (! cipRequired) {
      return retrofit;
    }

    boolean cipStrictRequired = isCipStrictUrl(url);
    if (cipStrictRequired) {
      retrofit = nvStrictRetrofit;
    } else {
      retrofit = nvRetrofit;
    }
    return retrofit;
  }

  /**
   * Synchronized because serviceCache is a plain HashMap; the first call for an interface builds
   * the proxy, and later calls return that same proxy.
   */
  public synchronized <T> T createService(@NonNull final Class<T> service) {
    if (serviceCache.get(service) != null) {
      return (T) serviceCache.get(service);
    }

    InvocationHandler invocationHandler = new InvocationHandler() {
      @Override
      public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String methodRequestPath = NetAnnotationParser.buildRequestPath(method, args);
        int connectionType = NetAnnotationParser.getConnectionType(method);
        Retrofit retrofit;
        // Backup routing wins over everything else: either the global backup switch or a degraded
        // domain path sends the call to backupRetrofit.
        if (BackupChannelModel.getInstance().isUseBackupChannel() || BackupChannelModel.getInstance().isDomainDegradePath(methodRequestPath)) {
          retrofit = backupRetrofit;
        } else if (1 == connectionType) {
          retrofit = defaultRetrofit;
        } else if (2 == connectionType) {
          retrofit = nvRetrofit;
        } else if (3 == connectionType) {
          retrofit = nvStrictRetrofit;
        } else {
          // Joins the base URL and the method path so the CIP rules can match against the full
          // URL.
          String fullUrlIfPresent = UrlUtils.joinUrl(getBaseUrl(), methodRequestPath, null);
          if (TextUtils.isEmpty(fullUrlIfPresent)) {
            throw new RuntimeException("api service should have an validate url");
          }
          retrofit = selectRetrofit(fullUrlIfPresent);
        }

        Object implService;
        // Creates the real service lazily for each Retrofit instance; holding one lock keeps
        // concurrent calls from creating duplicates.
        synchronized (retrofitServiceCache) {
          Map<Class, Object> serviceCache = retrofitServiceCache.get(retrofit);
          if (serviceCache == null) {
            serviceCache = new HashMap<>();
            retrofitServiceCache.put(retrofit, serviceCache);
          }

          implService = serviceCache.get(service);
          if (implService == null) {
            implService = retrofit.create(service);
            serviceCache.put(service, implService);
          }
        }

        // The first call on a path fixes its flags, and later calls never overwrite them. They are
        // stored before the real method runs, so interceptors that look up this path find them.
        if (! sendParamMap.containsKey(methodRequestPath)) {
          boolean signatureEnabled = NetAnnotationParser.isSignatureEnabled(method);
          sendParamMap.put(methodRequestPath, signatureEnabled);
        }

        if (! signedMap.containsKey(methodRequestPath)) {
          boolean catReportEnabled = NetAnnotationParser.isCatReportEnabled(method);
          signedMap.put(methodRequestPath, catReportEnabled);
        }

        if (! commonHeaderMap.containsKey(methodRequestPath)) {
          boolean defaultQueriesEnabled = NetAnnotationParser.isDefaultQueriesEnabled(method);
          commonHeaderMap.put(methodRequestPath, defaultQueriesEnabled);
        }

        if (! extraHeaderMap.containsKey(methodRequestPath)) {
          boolean defaultParamsEnabled = NetAnnotationParser.isDefaultParamsEnabled(method);
          extraHeaderMap.put(methodRequestPath, defaultParamsEnabled);
        }

        // Finds the matching method on the generated implementation by name and parameter types,
        // then invokes it with the original arguments.
        Method implMethod = findImplMethod(implService, method);
        Object invokeResult = implMethod.invoke(implService, args);
        // Observables are switched to observe on the Android main thread; other return types pass
        // through unchanged.
        if (invokeResult instanceof Observable) {
          invokeResult = ((Observable) invokeResult).observeOn(AndroidSchedulers.mainThread());
        }
        return invokeResult;
      }
    };
    Object implProxy = Proxy.newProxyInstance(service.getClassLoader(), new Class[]{service}, invocationHandler);
    serviceCache.put(service, implProxy);
    return (T) implProxy;
  }

  private <T> Method findImplMethod(T implService, Method method) throws NoSuchMethodException {
    return implService.getClass().getMethod(method.getName(), method.getParameterTypes());
  }

  /**
   * The exempt-path match runs before the empty check and the isCipEnabled switch, so an exempt
   * URL uses CIP even when CIP is disabled.
   */
  private boolean isCipRequired(String fullUrlIfPresent) {
    boolean matchControlPermission = CipExemptPaths.matchesExemptPath(fullUrlIfPresent);
    if (matchControlPermission) {
      return true; // 只要是例外的接口都可以请求
    }
    return !TextUtils.isEmpty(fullUrlIfPresent) && isCipEnabled() && CipControlManager.getInstance().isAllowed(fullUrlIfPresent);
  }

  // 拼接好后全路径判断
  private boolean isCipStrictUrl(String fullUrlIfPresent) {
    return !TextUtils.isEmpty(fullUrlIfPresent) && CipControlManager.getInstance().isFailoverPath(fullUrlIfPresent);
  }

  /**
   * Accepts a URL unless it is empty, its path's cat-report flag is false, or signing is off; e.g.
   * a path not yet seen is accepted while signing is on.
   */
  private class SignedRequestChecker implements UrlFilter {
    @Override
    public boolean accept(String url) {
      if (TextUtils.isEmpty(url)) {
        return false;
      }
      String useUrlPath = UrlUtils.getPath(url);
      Boolean aBoolean = signedMap.get(useUrlPath);
      return (aBoolean == null || aBoolean) && isSignEnabled();
    }

  }

}
