/*
 * Records crash stack traces and uploads them later, all on one background HandlerThread owned by
 * a lazily created singleton. report turns a Throwable into a trace string and a name taken from
 * its cause's class (or its own), then posts a store message; the worker runs the trace through a
 * chain of processing nodes and writes it through StoredCIPFile. init also queues an upload
 * message that fires after 30 seconds and then re-queues itself every 30 minutes; each upload
 * reads the stored files, builds one JSON record per stored key, gzips and sends it, and deletes
 * files. Nothing is stored or uploaded unless init has run and mCrashPrefs was set.
 */
package com.meituan.android.common.locate.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.common.locate.mtbf.impl.ChainNode;
import com.meituan.android.common.locate.mtbf.impl.ClockProxy;
import com.meituan.android.common.locate.mtbf.impl.CommonPaddingNode;
import com.meituan.android.common.locate.mtbf.impl.ContentFilterNode;
import com.meituan.android.common.locate.mtbf.impl.FmtPaddingNode;
import com.meituan.android.common.locate.mtbf.impl.MtLocPaddingNode;
import com.meituan.android.common.locate.mtbf.impl.OkHttpUploadStrategy;
import com.meituan.android.common.locate.mtbf.impl.RestrictTraceLength;
import com.meituan.android.common.locate.mtbf.impl.RetrofitUploadStrategy;
import com.meituan.android.common.locate.mtbf.impl.StoredCIPFile;
import com.meituan.android.common.locate.mtbf.impl.StoredContext;
import com.meituan.android.common.locate.mtbf.impl.SystemInfoPaddingNode;
import com.meituan.android.common.locate.mtbf.impl.UploadContext;
import com.sankuai.meituan.location.collector.CollectorManager;
import com.meituan.android.common.locate.remote.RetrofitNetworkRequester;
import com.meituan.android.common.locate.reporter.ConfigCenter;
import com.meituan.uuid.GetUUID;
import com.meituan.uuid.UUIDListener;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class CrashReporter {

    public static final String BASEURL = "https://crash.example/locate/v2/sdk/error";
    private static final String TAG = "LocCrashReporter>";
    private static final String KEY_FILE_NAME = "filename";
    private static final String KEY_CRASH_TRACE = "trace";
    private static final String KEY_CRASH_FMT = "fmt";
    /**
     * Message codes for the worker: store one trace, or upload everything stored.
     */
    private static final int EVENT_STORE_CRASH = 8;
    private static final int EVENT_UPLOAD_CRASH = 16;
    private static final int MAX_CRASH_STR_LENGTH = 5000;
    private static final int CRASH_VERSION = 1;
    /**
     * Milliseconds: the first upload waits 30 s, later ones 30 * 60 * 1000 = 1,800,000 ms (30
     * minutes).
     */
    private static final int UPLOAD_DELAY = 30 * 1000;
    private static final int UPLOAD_INTERVAL = 30 * 60 * 1000;
    /**
     * Volatile so the double-checked locking in init sees a fully built instance.
     */
    private static volatile CrashReporter sInstance;
    private OkHttpClient mHttpClient;
    private SharedPreferences mCrashPrefs;
    private HandlerWorker mWorker;
    private HandlerThread mDaemonWorker;
    private StoredCIPFile mStoredDevice;
    /**
     * Filled in asynchronously by the UUID listener and read on each upload; it keeps its earlier
     * value until a non-empty UUID arrives.
     */
    private static volatile String sUUID = "";

    /**
     * Every call, not only the first, queues another delayed upload message.
     */
    public static void init(OkHttpClient client) {
        if (sInstance == null) {
            synchronized (CrashReporter.class) {
                if (sInstance == null) {
                    sInstance = new CrashReporter(client);
                }
            }
        }
        scheduleUpload();
    }

    /**
     * Preferences are set only when a context is available; if any step throws, mCrashPrefs is
     * reset to null, which makes report and scheduleUpload do nothing. The worker thread is
     * started here, before any message can be posted to it.
     */
    private CrashReporter(OkHttpClient client) {
        try {
            Context context_ = CollectorManager.getContext();
            if (context_ != null && context_.getApplicationContext() != null) {
                mCrashPrefs = ConfigCenter.getSharePreference();
            }
            this.mHttpClient = client;
            mDaemonWorker = new HandlerThread(TAG);
            mDaemonWorker.start();
            mWorker = new HandlerWorker(mDaemonWorker.getLooper());
            mStoredDevice = new StoredCIPFile(mCrashPrefs);
        } catch (Throwable e) {
            mCrashPrefs = null;
            LogUtils.d("CrashReporter init failed");
        }
        //主要是为了获取UUID
        try {
            GetUUID.getInstance().getUUID(CollectorManager.getContext(), new UUIDListener() {
                @Override
                public void notify(Context context, String uuid) {
                    try {
                        if (!TextUtils.isEmpty(uuid)) {
                            sUUID = uuid;
                        }
                    } catch (Throwable e) {
                        LogUtils.log(e);
                    }
                }
            });
        } catch (Throwable e) {
            LogUtils.log(e);
        }
    }

    /**
     * HandlerThread.quit stops the looper, so pending store and upload messages are dropped.
     */
    private void quit() {
        if (mDaemonWorker != null) {
            mDaemonWorker.quit();
        }
        mDaemonWorker = null;
        mWorker = null;
        mStoredDevice = null;
        mHttpClient = null;
    }

    /**
     * After release, sInstance is null and report only logs a failure until init runs again.
     */
    public static void release() {
        if (sInstance != null) {
            sInstance.quit();
            sInstance = null;
        }
    }

    /**
     * 上报崩溃信息, 原样上报
     */
    public static void report(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        report(throwable, null, false);
    }

    /**
     * 上报崩溃信息
     *
     * @param fmt       是否对trace格式化
     */
    public static void report(final Throwable throwable, boolean fmt) {
        if (throwable == null) {
            return;
        }
        report(throwable, null, fmt);
    }

    /**
     * The file name comes from the cause's class when there is a cause, so a wrapped exception is
     * grouped under the class of what it wraps. Formatting and storing happen later on the worker
     * thread.
     */
    private static void report(final Throwable throwable, String throwableStr, boolean fmt) {
        try {
            if (sInstance != null && sInstance.mCrashPrefs != null) {
                if (throwable != null) {
                    throwableStr = Log.getStackTraceString(throwable);
                }
                String filename;
                Throwable cause = throwable.getCause();
                if (cause != null) {
                    filename = cause.getClass().getName();
                } else {
                    filename = throwable.getClass().getName();
                }
                sInstance.storedCrash(throwableStr, fmt, filename);
            } else {
                LogUtils.d("LocCrashReporter>Failed to report crash");
            }
        } catch (Throwable ex) {
            LogUtils.log(CrashReporter.class, ex);
        }
    }

    private static void scheduleUpload() {
        try {
            if (sInstance != null && sInstance.mCrashPrefs != null) {
                sInstance.mWorker.sendEmptyMessageDelayed(EVENT_UPLOAD_CRASH, UPLOAD_DELAY);
            }
        } catch (Throwable ex) {
            LogUtils.log(CrashReporter.class, ex);
        }

    }

    /**
     * Packs the arguments into a Bundle because only a Message crosses to the worker thread.
     */
    private void storedCrash(String throwableStr, boolean fmt, String filename) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(KEY_CRASH_TRACE, throwableStr);
            bundle.putBoolean(KEY_CRASH_FMT, fmt);
            bundle.putString(KEY_FILE_NAME, filename);
            Message message = mWorker.obtainMessage(EVENT_STORE_CRASH);
            message.setData(bundle);
            message.sendToTarget();
        } catch (Exception e) {
            LogUtils.log(e);
        }
    }

    private void storedHandling(Bundle bundle) {
        try {
            if (bundle == null) {
                return;
            }
            String throwableStr = bundle.getString(KEY_CRASH_TRACE);
            boolean fmt = bundle.getBoolean(KEY_CRASH_FMT);
            String filename = bundle.getString(KEY_FILE_NAME);
            // The nodes run in append order on the trace builder; RestrictTraceLength runs last,
            // after any padding, with a limit of 5000.
            ChainNode<StringBuilder> node = new ChainNode<>();
            node.append(new MtLocPaddingNode());
            if (fmt) {
                node.append(new FmtPaddingNode());
            }
            node.append(new ContentFilterNode());
            node.append(new RestrictTraceLength(MAX_CRASH_STR_LENGTH));
            StringBuilder builder = new StringBuilder(throwableStr);
            node.execute(builder);
            StoredContext context = new StoredContext(filename, builder);
            context.insertStrategy(sInstance.mStoredDevice);
            context.doStrategy();
        } catch (Throwable ex) {
            LogUtils.log(CrashReporter.class, ex);
        }
    }

    /**
     * Runs on mDaemonWorker's looper, so storing and uploading never run in parallel with each
     * other.
     */
    private class HandlerWorker extends Handler {

        public HandlerWorker(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case EVENT_STORE_CRASH:
                    storedHandling(msg.getData());
                    break;
                case EVENT_UPLOAD_CRASH:
                    try {
                        uploadCrash();
                    } catch (Throwable e) {
                        LogUtils.log(e);
                    }
                    // Re-queued after every upload attempt, even a failed one, because the
                    // attempt's exceptions are caught first.
                    sendEmptyMessageDelayed(EVENT_UPLOAD_CRASH, UPLOAD_INTERVAL);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Files the store cannot read are deleted. For readable ones, each key and its count become
     * one uploaded JSON record, stamped with the time saved in preferences under the file name, or
     * the current time when none is saved.
     */
    private void uploadCrash() {
        if (!mStoredDevice.isAvailable()) {
            return;
        }
        File dir = mStoredDevice.getRootDir();
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; ++i) {
            File file = files[i];
            Hashtable<String, Integer> records = mStoredDevice.read(file);
            if (records == null || file == null) {
                LogUtils.d(TAG + ((file != null) ? file.getName() : "file") + " is invalid");
                if (file != null) {
                    file.delete();
                }
                continue;
            }
            long now = mCrashPrefs.getLong(file.getName(), ClockProxy.currentTimeMillis());
            Enumeration<String> keys = records.keys();
            int uploadCount = 0;
            while (keys.hasMoreElements()) {
                String key = keys.nextElement();
                int count = records.get(key);
                JSONObject jsonObject = new JSONObject();

                ChainNode<JSONObject> node = new ChainNode<>();
                node.append(new CommonPaddingNode());
                node.append(new SystemInfoPaddingNode(CRASH_VERSION, key, count, now, sUUID));

                node.execute(jsonObject);
                String content = jsonObject.toString();
                if (uploadSync(content)) {
                    uploadCount++;
                    LogUtils.d(TAG + now + ",completed its upload of (" + content + ") from " + file.getName());
                }
            }
            // The whole file is deleted as soon as at least one of its records uploaded.
            if (uploadCount > 0 && file != null) {
                LogUtils.d(TAG + file.getName() + " is deleted");
                file.delete();
            }
        }
    }

    /**
     * 同步上传
     *
     * @param jsStr 需要上传的信息
     */
    private boolean uploadSync(String jsStr) {
        // Falls back to a default OkHttpClient when none was supplied or it was cleared.
        if (mHttpClient == null) {
            try {
                mHttpClient = new OkHttpClient();
            } catch (Throwable ex) {
                LogUtils.log(CrashReporter.class, ex);
            }
        }
        byte[] bytes;
        try {
            // The JSON is sent gzip-compressed; failing to encode or compress counts as a failed
            // upload.
            bytes = ReporterUtils.gz(jsStr.getBytes("UTF8"));
            LogUtils.d(TAG + jsStr);
        } catch (Throwable e) {
            LogUtils.d("CrashReporter json or gzip generate exception");
            return false;
        }
        UploadContext<byte[]> context = new UploadContext<>(bytes, mCrashPrefs);

        // Uploading goes through the shared Retrofit requester when one exists, otherwise through
        // OkHttp to BASEURL; the result is whatever the chosen strategy reports.
        RetrofitNetworkRequester requester = RetrofitNetworkRequester.getInstance();
        try {
            if (requester != null) {
                context.insertStrategy(new RetrofitUploadStrategy(requester));
            } else if (mHttpClient != null) {
                context.insertStrategy(new OkHttpUploadStrategy(mHttpClient, CrashReporter.BASEURL));
            } else {
                return false;
            }
            return context.doStrategy();
        } catch (Throwable e) {
            LogUtils.log(e);
            return false;
        }
    }
}
