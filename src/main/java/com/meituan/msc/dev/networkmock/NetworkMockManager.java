/*
 * Records real network responses to disk and replays them later with a simulated delay, acting as
 * an interceptor over RawCall. intercept first tries mockResponse, which looks up the key's
 * NetworkMockConfig and its serialized response file; on a miss it runs the real call, times it,
 * and recordResponse stores both the response file and its duration. Config entries live in one
 * map that is loaded lazily from DevStorage and saved back to it, while response bodies sit in
 * files named by the MD5 of the request key. Changing keyMode changes every key, so entries
 * recorded under the other mode no longer match.
 */
package com.meituan.msc.dev.networkmock;

import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.msc.dev.aop.NetworkMockAop;
import com.meituan.msc.dev.tools.AppContextHolder;
import com.meituan.msc.dev.tools.DevStorage;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.sankuai.common.utils.MD5;
import com.sankuai.meituan.arbiter.hook.ArbiterHook;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

public class NetworkMockManager {
    /**
     * Singleton created eagerly and holding the RequestFilter singleton; the private constructor
     * keeps it the only instance.
     */
    private static final NetworkMockManager instance = new NetworkMockManager(RequestFilter.getInstance());

    public static NetworkMockManager getInstance() {
        return instance;
    }

    /**
     * While false, intercept hands every call straight to NetworkMockAop, with no recording or
     * replay.
     */
    private boolean enabled = false;
    private boolean instrumentationAdded = false;
    /**
     * ALL records and replays every allowed request; CONFIG limits both to keys present in
     * urlSpendTimes.
     */
    private MockMode mode = MockMode.ALL;
    private UrlKeyMode keyMode = UrlKeyMode.URL;
    /**
     * Maps a request key to its NetworkMockConfig; stays null until the first getConfigs call
     * loads it.
     */
    private Map<String, NetworkMockConfig> mockConfigs;
    /**
     * Null means there is no global override; once set, it beats recorded durations but yields to
     * a positive per-URL time.
     */
    private Long globalSpendTime = null;
    private boolean useExternalStorage = false;

    /**
     * Keys are compared with getUrlKey output, so under URL_WITHOUT_QUERY they must be passed
     * without the query string. In CONFIG mode a key only has to be present to admit its URL, even
     * when its value is null or zero.
     */
    private final Map<String, Long> urlSpendTimes = new HashMap<>();
    private final RequestFilter requestFilter;

    private NetworkMockManager(RequestFilter requestFilter) {
        this.requestFilter = requestFilter;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private void loadConfigs() {
        // The empty HashMap is passed as the default for when nothing is stored under this key.
        mockConfigs = DevStorage.getObject("STORE_KEY_NETWORK_MOCK_CONFIG",
                new TypeToken<Map<String, NetworkMockConfig>>() {
                }.getType(), new HashMap<String, NetworkMockConfig>());
    }

    public synchronized void saveConfigs() {
        // Writes the whole map every time, not only the entry that changed.
        DevStorage.putObject("STORE_KEY_NETWORK_MOCK_CONFIG", getConfigs());
    }

    @NonNull
    private synchronized Map<String, NetworkMockConfig> getConfigs() {
        if (mockConfigs == null) {
            loadConfigs();
        }
        return mockConfigs;
    }

    private synchronized NetworkMockConfig getMockConfig(Request request) {
        return getConfigs().get(getMockKey(request));
    }

    /**
     * The stored map is rewritten after every recorded response.
     */
    private synchronized void putMockConfig(Request request, NetworkMockConfig config) {
        getConfigs().put(getMockKey(request), config);
        saveConfigs();
    }

    public void setUrlSpendTime(String url, Long spendTime) {
        urlSpendTimes.put(url, spendTime);
    }

    public void setUseExternalStorage(boolean useExternalStorage) {
        this.useExternalStorage = useExternalStorage;
    }

    public void setGlobalSpendTime(long spendTime) {
        // Non-positive values are ignored, so once a positive global time is set this setter
        // cannot clear it.
        if (spendTime > 0) {
            globalSpendTime = spendTime;
        }
    }

    private String getMockKey(Request request) {
        return getUrlKey(request);
    }

    private String getUrlKey(Request request) {
        // URL keeps the query, so requests that differ only in parameters get separate recordings;
        // URL_WITHOUT_QUERY merges them, e.g. a?x=1 and a?x=2 both become key a, cut at the first
        // '?'.
        switch (keyMode) {
            case URL:
                return request.url();
            case URL_WITHOUT_QUERY:
                return stripQuery(request.url());
            default:
                throw new UnsupportedOperationException();
        }
    }

    private String stripQuery(String url) {
        if (url == null) {
            return null;
        }
        final int i = url.indexOf('?');
        if (i >= 0) {
            return url.substring(0, i);
        }
        return url;
    }

    private String getCacheFileName(Request request) {
        // Hashing the key gives a file name free of slashes and query characters; the same key
        // always maps to the same file, so a new recording overwrites the old one.
        return MD5.getMessageDigest(getMockKey(request).getBytes());
    }

    private File getCacheDir() {
        final File cacheDir;
        if (!useExternalStorage) {
            cacheDir = CIPStorageCenter.requestExternalFilePath(AppContextHolder.getContext(), "msc_dev_tools", "network_mock_response");
        } else {
            // The public-directory path needs this runtime permission. Without it the method
            // throws, and intercept only logs that when recording but lets it propagate when
            // replaying.
            if (ContextCompat.checkSelfPermission(AppContextHolder.getContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                throw new RuntimeException("没有WRITE_EXTERNAL_STORAGE权限，请手动授权，或者使用 adb install -g 安装apk");
            }
            final File publicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            cacheDir = new File(publicDir + File.separator + "msc_dev_tools", "network_mock_response");
        }
        // Creates any missing directories before a file is opened inside them; the boolean result
        // is not checked.
        cacheDir.mkdirs();
        return cacheDir;
    }

    private void writeResponse(Request request, SerializableResponse response) throws IOException {
        final String cacheFileName = getCacheFileName(request);
        try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(getCacheDir(), cacheFileName)))) {
            oos.writeObject(response);
        }
    }

    private SerializableResponse readResponse(Request request) throws IOException {
        final String cacheFileName = getCacheFileName(request);
        try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(new File(getCacheDir(), cacheFileName)))) {
            return (SerializableResponse) ois.readObject();
        } catch (FileNotFoundException e) {
            return null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private void recordResponse(Request request, SerializableResponse response, long spendTime) throws IOException {
        // Uses the same CONFIG gate as mockResponse, so only URLs that could later be replayed get
        // recorded.
        if (mode == MockMode.CONFIG && !urlSpendTimes.containsKey(getUrlKey(request))) {
            return;
        }
        if (!requestFilter.isAllowed(request)) {
            return;
        }
        // The response file is written before the config entry is added, so if writing throws, no
        // entry points at a missing recording.
        writeResponse(request, response);
        NetworkMockConfig config = new NetworkMockConfig();
        config.spendTime = spendTime;
        putMockConfig(request, config);
    }

    private RawResponse getCachedResponse(Request request) throws IOException {
        return readResponse(request);
    }

    /**
     * Priority is a positive per-URL time, then the global time, then the recorded duration. E.g.
     * recorded 300, global 500 and per-URL 0 give 500, because the zero per-URL value is skipped.
     */
    private long resolveSpendTime(long spendTime, Request request) {
        String urlKey = getUrlKey(request);
        if (urlSpendTimes.containsKey(urlKey)) {
            Long urlSpendTime = urlSpendTimes.get(urlKey);
            if (urlSpendTime != null && urlSpendTime > 0) {
                return urlSpendTime;
            }
        }
        if (globalSpendTime != null) {
            return globalSpendTime;
        }
        return spendTime;
    }

    // Raises the thread priority while sleeping and restores it afterwards.
    private void sleepAtHighPriority(long sleepTime) {
        Thread thread = Thread.currentThread();
        int oldPriority = thread.getPriority();
        try {
            thread.setPriority(Thread.MAX_PRIORITY);
            // SystemClock.sleep ignores interrupts, so the full remaining time always elapses.
            SystemClock.sleep(sleepTime);
        } finally {
            thread.setPriority(oldPriority);
        }
    }

    private RawResponse mockResponse(Request request, long startTime) throws IOException {
        if (mode == MockMode.CONFIG && !urlSpendTimes.containsKey(getUrlKey(request))) {
            return null;
        }
        NetworkMockConfig mockConfig = getMockConfig(request);
        // Without a config entry the method returns null and the request goes to the real network.
        if (mockConfig != null) {
            if (!requestFilter.isAllowed(request)) {
                return null;
            }
            RawResponse response = getCachedResponse(request);
            // A config whose response file is gone also falls back to the real request.
            if (response == null) {
                return response;
            }
            long spendTime = mockConfig.spendTime;
            long realSpendTime = resolveSpendTime(spendTime, request);
            // Wait out the rest of the expected duration so the mocked request takes as long as configured.
            long remainTime = realSpendTime - (System.currentTimeMillis() - startTime);
            // E.g. a realSpendTime of 300 ms with 40 ms already spent on lookup and file reading
            // sleeps 260 ms. If the lookup alone took longer than 300 ms, nothing sleeps and a
            // warning is logged.
            if (remainTime > 0) {
                sleepAtHighPriority(remainTime);
            } else {
                MSCLogger.w("NetworkMockManager", null, "mock network error, remain time is negative, ", request.url(), ", spendTime:", spendTime, ", remainTime:", remainTime);
            }
            long actualSpendTime = System.currentTimeMillis() - startTime;
            MSCLogger.d("NetworkMockManager", "mock request, url:", request.url(),
                    ", actualSpendTime:", actualSpendTime, ", shouldSpendTime:", realSpendTime,
                    ", deviation:", actualSpendTime - realSpendTime);
            return response;
        }
        return null;
    }

    public void setKeyMode(UrlKeyMode keyMode) {
        this.keyMode = keyMode;
    }

    public void setMode(MockMode mode) {
        this.mode = mode;
    }

    public void install() {
        if (instrumentationAdded) return;
        // The instrumentationAdded guard makes repeated install calls add only one
        // NetworkMockActivityHook.
        ArbiterHook.addMTInstrumentation(new NetworkMockActivityHook(this));
        instrumentationAdded = true;
    }

    public RawResponse intercept(RawCall chain) throws IOException {
        if (!enabled) {
            return NetworkMockAop.executeWithMock(chain);
        }
        final long startTime = System.currentTimeMillis();
        final Request request = chain.request();
        // startTime is taken before the lookup, so the config and file reads count toward the
        // simulated duration.
        RawResponse response = mockResponse(request, startTime);
        if (response != null) {
            return response;
        }
        // The real call runs here only because no replay was possible.
        response = NetworkMockAop.executeWithMock(chain);
        long spendTime = System.currentTimeMillis() - startTime;
        MSCLogger.d("NetworkMockManager", "real request, url:", request.url(), ", spendTime:", spendTime);
        // The caller gets the SerializableResponse built from the live response, the same type
        // that replay returns.
        SerializableResponse serializableResponse = SerializableResponse.build(response);
        try {
            recordResponse(request, serializableResponse, spendTime);
        } catch (IOException | RuntimeException e) {
            MSCLogger.w("NetworkMockManager", null, "record response failed, ", request.url(), ", error:", e);
        }
        return serializableResponse;
    }
}
