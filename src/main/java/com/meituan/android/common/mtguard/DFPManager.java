/*
 * Produces a device fingerprint and hands it either to a caller's callback or back as an encrypted
 * string. dfp sets the callback and provider on a lazily created singleton, then refresh either
 * serves a stored id from the content store or collects device info, encrypts it, wraps it in a
 * JSON body and passes it to an upload strategy whose report callback wraps the caller's callback.
 * getDfpEncData instead collects, compresses and encrypts the info and returns it with a version
 * prefix. The callback, collector and uploader are shared state, so setProvider and setCallBack
 * must run before getDeviceInfo or refresh use them.
 */
package com.meituan.android.common.mtguard;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.meituan.android.common.dfingerprint.IdCallBack;
import com.meituan.android.common.dfingerprint.DeviceInfoProvider;
import com.meituan.android.common.dfingerprint.ReportCallBack;
import com.meituan.android.common.dfingerprint.UploadStrategy;
import com.meituan.android.common.dfingerprint.store.ContentStore;
import com.meituan.android.common.dfingerprint.store.Logger;
import com.meituan.android.common.dfingerprint.collection.DeviceCollector;
import com.meituan.android.common.dfingerprint.collection.util.StringEncoder;
import com.meituan.android.common.utils.mtguard.MTGConfigs;
import com.meituan.android.common.utils.mtguard.MTGLog.MTGuardLog;
import com.meituan.android.common.utils.mtguard.ZipUtil;
import com.meituan.android.common.utils.mtguard.network.MTGContentType;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

class DFPManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile DFPManager instance = null;
    /**
     * Static, so the latest callback given to any call replaces earlier ones for all later
     * refreshes.
     */
    private static IdCallBack mCallBack = null;
    private String UNKNOWN = "unknown";
    /**
     * Null until setProvider runs; getDeviceInfo calls collect on it whenever the cache is empty
     * or bypassed.
     */
    private DeviceCollector mCollector = null;
    private Logger mStore = Logger.getInstance();
    private ContentStore mDfpStore = null;
    private Context mContext;
    /**
     * Rebuilt by each setCallBack so that its report callback wraps the current callback.
     */
    private UploadStrategy mReporter = null;

    /**
     * Only the application context is kept; with a null context both the context and the store
     * stay null.
     */
    private DFPManager(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
            mDfpStore = ContentStore.getInstance(mContext);
        }
    }

    static void dfp(Context context, DeviceInfoProvider provider, IdCallBack idCallBack, boolean forceRefresh) {

        // Both provider and callback are required; a missing one is logged and the call returns
        // without notifying anyone.
        if (provider == null) {
            MTGuardLog.error(new NullPointerException("provider = null"));
            return;
        }
        if (idCallBack == null) {
            MTGuardLog.error(new NullPointerException("idcallback = null"));
            return;
        }
        // Any error from the setup or the refresh is logged here instead of being thrown to the
        // caller.
        try {
            DFPManager dfpManager = DFPManager.getInstance(context);
            dfpManager.setCallBack(idCallBack);
            dfpManager.setProvider(provider);
            dfpManager.refresh(forceRefresh);
        } catch (Throwable tr) {
            MTGuardLog.error(tr);
        }
    }

    /**
     * Null input gives the plain marker unknown, which makePostBody treats as no data; other text
     * is AES-encrypted, Base64-encoded and passed through StringEncoder.
     */
    private String encode(String encodeContent) {
        if (encodeContent == null) {
            return UNKNOWN;
        }
        byte[] contents = MTGuard.encryptAES(encodeContent.getBytes(), "aesKey".getBytes(), "AES");
        return StringEncoder.encode(Base64.encodeToString(contents, Base64.DEFAULT));
    }

    private String getDeviceInfo(boolean force) {
        if (mContext == null) {
            return null;
        }
        // The cached collection is reused unless force is set or the cache is empty; a fresh
        // non-null result replaces the cache, while a null result leaves the old cache in place.
        if (mStore.getCache() != null && !mStore.getCache().isEmpty() && !force) {
            return mStore.getCache();
        } else {
            String result = mCollector.collect(force);
            if (result != null) {
                mStore.setCache(result);
                return result;
            } else {
                return null;
            }
        }
    }

    /**
     * Unlike refresh, this needs no callback and uploads nothing. The provider is set first so
     * that getDeviceInfo has a collector to use.
     */
    static String getDfpEncData(Context context, DeviceInfoProvider provider, boolean forceRefresh) {
        // step 1
        DFPManager dfpManager = DFPManager.getInstance(context);
        dfpManager.setProvider(provider);

        String fp = dfpManager.getDeviceInfo(forceRefresh);
        String fpStr = "unknown";

        if (fp == null) {
            return "unknown";
        }
        // step 2
        byte[] fpByte1 = ZipUtil.compress(fp.getBytes());
        // Output equal to the input, or empty output, counts as a failed compression, so unknown
        // is returned instead of encrypting uncompressed data.
        if (Arrays.equals(fpByte1, fp.getBytes()) || fpByte1.length == 0) {
            return "unknown";
        }
        // step 3
        fpStr = StringEncoder.encode(Base64.encodeToString(MTGuard.encryptAES(fpByte1, "aesKey".getBytes(), "AES"), Base64.DEFAULT));

        // Only a real encoding gets the prefix, so an encoded value X becomes dfp_1.1_X.
        if (!fpStr.equals("unknown")) {
            fpStr = "dfp_1.1_" + fpStr;
        }

        return fpStr;
    }

    /**
     * The context from the first call fixes the instance; contexts passed on later calls are
     * ignored.
     */
    private static DFPManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DFPManager.class) {
                if (instance == null) {
                    instance = new DFPManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Reads the value written by saveCurrentTime from the same preferences file and key, giving 0
     * when none was saved.
     */
    static long getLastReportTime(Context context) {
        return context.getSharedPreferences("MTGuard".toLowerCase(Locale.getDefault()),
                Context.MODE_PRIVATE).getLong("report_time", 0);
    }

    /**
     * Returns null for null or unknown input, which makes refresh skip the upload.
     */
    private JSONObject makePostBody(String dfp) {
        JSONObject object = null;
        if (dfp != null && !dfp.equals(UNKNOWN)) {
            // ConcurrentHashMap rejects null values, so every value put here must be non-null or
            // the put throws.
            ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
            params.put("sdkType", "fingerprintID");
            params.put("sdkVersion", MTGConfigs.getMtgVN());
            params.put("data", dfp);
            params.put("os", "Android");
            long now = System.currentTimeMillis();

            // Formatted with second precision in the device's default time zone and locale.
            params.put("dataTime",
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                            Locale.getDefault()).format(now));
            object = new JSONObject(params);
        }
        return object;
    }

    /**
     * Synchronized on the singleton so that concurrent refreshes do not interleave store reads
     * with uploads.
     */
    private synchronized void refresh(boolean forceRefresh) {

        if (mCallBack == null) {
            MTGuardLog.error(new NullPointerException("refresh dfp CallBack == null"));
            return;
        }
        // Without force and while the store is not expired, a valid id plus timestamp ends the
        // call through onSuccess. An invalid entry reports onFailed with -100 and then falls
        // through to collecting and uploading anew.
        if (!forceRefresh && !mDfpStore.isExpired()) {
            // 1. 读本地缓存
            String fpId = mDfpStore.getDfp();

            long timestamp = mDfpStore.getTimestamp();

            if (fpId == null || timestamp == -1) {
                MTGuardLog.debug("dfp", "Enc Store is not valid");
                mCallBack.onFailed(-100, "get dfp from local store");
            } else {
                mCallBack.onSuccess(fpId, timestamp, "get dfp from local store");
                return;
            }

        }
        // 2. 上报本地数据
        JSONObject object = makePostBody(encode(getDeviceInfo(forceRefresh)));
        // When no body can be built, the error is only logged and the callback hears nothing from
        // this path.
        if (object == null) {
            MTGuardLog.error(new NullPointerException("gen post body error null"));
            return;
        }
        // The outcome of the upload reaches the caller through the ReportCallBack wired in
        // setCallBack, not through this method.
        mReporter.report(object.toString(), MTGContentType.application_json);
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so
     * getLastReportTime sees the new value immediately.
     */
    static void saveCurrentTime(Context context, long currntTime) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MTGuard".toLowerCase(Locale.getDefault()),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("report_time", currntTime);
        editor.apply();
    }

    /**
     * A null callback leaves both the stored callback and the uploader unchanged.
     */
    private void setCallBack(IdCallBack callBack) {
        if (callBack != null) {
            mCallBack = callBack;
        } else {
            MTGuardLog.error(new NullPointerException("callBack = null"));
            return;
        }
        mReporter = new UploadStrategy.Builder().addContext(mContext).addReportCallBack(new ReportCallBack(mContext, mCallBack)).build();
    }

    /**
     * The collector is a shared instance whose provider is replaced on each call; a null provider
     * leaves the current collector untouched.
     */
    private void setProvider(DeviceInfoProvider provider) {
        if (provider != null) {
            mCollector = DeviceCollector.getInstance(mContext);
            mCollector.setProvider(provider);
        } else {
            MTGuardLog.error(new NullPointerException("provider = null"));
        }
    }
}
