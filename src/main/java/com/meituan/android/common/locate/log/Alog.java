/*
 * Runs a single controller that writes log lines to local files and uploads them within the limits
 * that ALogStrategy enforces. init builds the instance, whose constructor registers for config
 * pushes, creates the strategy and RemoteLogRepo, and restores the upload settings from shared
 * preferences. init then schedules an app-list upload 40 seconds later. tryUpload runs
 * uploadInner, which marks the upload type as in progress, checks network, switches and file
 * count, and hands the work to a background task that clears the mark when done.
 * onALogUploadTimeChange turns a newer pushed upload time into a forced upload.
 */
package com.meituan.android.common.locate.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.common.locate.log.model.LogItemWriteModel;
import com.meituan.android.common.locate.log.model.LogUploadContentModel;
import com.meituan.android.common.locate.remote.RetrofitNetworkRequester;
import com.meituan.android.common.locate.reporter.ConfigCenter;
import com.meituan.android.common.locate.util.FakeMainThread;
import com.meituan.android.common.locate.util.LocateSingleThreadPool;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.SimpleAsyncTask;
import com.meituan.android.common.locate.util.WifiUtils;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class Alog implements ConfigCenter.ConfigChangeListener.ALogUploadListener{

    private static final String TAG = "Alog ";
    static final boolean IS_CONTENT_ENCRYPT = true;
    private Context context;

    /**
     * Set only by init; until then getInstance returns null, which wRaw checks for and tryUpload
     * absorbs in its catch.
     */
    private static Alog sInstance;

    private ALogStrategy mStrategy;
    private RemoteLogRepo mRemoteRepo;
    private static boolean enableP2PUpload;
    /**
     * Static, so onALogUploadTimeChange can fetch the store again from ConfigCenter if the
     * constructor got none.
     */
    private static SharedPreferences sp;
    /**
     * The last upload time announced by config; a pushed value must be larger than this to trigger
     * an upload. It starts from the persisted value or a fixed default.
     */
    private long lastUploadTime;
    static volatile int alogUploadPeriod = -1;
    /**
     * Read by ALogStrategy.isNeedUploadAllFiles; after a newer push it stays true until a later
     * push that carries no newer time sets it false.
     */
    static volatile boolean isUploadWithConfig = false;


    /**
     * One in-progress flag per upload type, so an upload of one type does not block another. They
     * are set inside synchronized uploadInner and cleared by resetUploading or onPostExecute.
     */
    private volatile boolean isUploadingLocate = false;
    private volatile boolean isUploadingBle = false;
    private volatile boolean isUploadingAL = false;

    public Alog(Context context, RetrofitNetworkRequester requester, OkHttpClient client) {
        this.context = context;
        ConfigCenter.registerALogUploadTimeChange(this);
        LogUploadContentModel.init(context);
        mStrategy = new ALogStrategy(context);
        mRemoteRepo = new RemoteLogRepo(context, requester, client, mStrategy);
        sp = ConfigCenter.getSharePreference();
        if(sp != null){
            lastUploadTime = sp.getLong("log_last_upload_time", 1584688086544L);
            enableP2PUpload = sp.getBoolean("enable_point_to_point_upload", false);
            alogUploadPeriod = sp.getInt("upload_period", -1);
        }
    }

    public static Alog getInstance() {
        return sInstance;
    }

    public static void init(Context context, RetrofitNetworkRequester requester, OkHttpClient client) {

        sInstance = new Alog(context, requester, client);


        LogUtils.d(TAG+" init ok");
        tryUploadLog(false);

    }


    private boolean isMobileDataPermit() {
        // On mobile data, a connection that is not high-speed blocks upload whatever budget
        // remains.
        if (!LocationUtils.isHighSpeedNetworkConnected(context)) {
            return false;
        }
        return mStrategy.isMobileDataRemainsOK();
    }
    /**
     *
     * @return  当前网络状态下，是否允许上报日志
     */
    private boolean isNetworkSatisfied() {

        // Wi-Fi skips the data budget; isMobileDataPermit is consulted only when Wi-Fi is not
        // connected.
        if (WifiUtils.wifiConnected(context)) {
            return true;
        } else {
            boolean dataOK = isMobileDataPermit();
            LogUtils.d(TAG+"is mobile data:"+dataOK);
            return dataOK;
        }
    }

    public static void tryUpload(int uploadingType) {
        try {
            // Catching Throwable also covers a call made before init, so an early scheduled run
            // only logs instead of throwing on the handler thread.
            Alog.getInstance().uploadInner(uploadingType);
        } catch (Throwable e){
            LogUtils.log(e);
        }
    }



    /**
     *  默认系统启动后40秒开始上报
     */
    private static void tryUploadLog(boolean isConfigChange) {
        tryUploadWithDelays(40000L, AlogStorage.ALOG_TYPE_APPLIST);
    }

    public static void tryUploadWithDelays(long delayMillis, final int uploadingType) {

        // Runs on FakeMainThread's handler; uploadInner then moves the network work onto a
        // SimpleAsyncTask.
        FakeMainThread.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tryUpload(uploadingType);
            }
        }, delayMillis);
    }

    // 上报未开始时清除对应类型的上报中标记
    private void resetUploading(int uploadingType) {
        // Must run on every early exit after uploadInner sets a flag, or every later call of that
        // type would be skipped.
        switch (uploadingType) {
            case AlogStorage.ALOG_TYPE_LOCATE:
                isUploadingLocate = false;
                break;
            case AlogStorage.ALOG_TYPE_BLE:
                isUploadingBle = false;
                break;
            case AlogStorage.ALOG_TYPE_APPLIST:
                isUploadingAL = false;
                break;
            default:
                break;
        }
    }

    /**
     * Synchronized so that the check and set of a flag cannot interleave between two callers of
     * the same type. A type outside the three cases sets no flag and is never deduplicated.
     */
    @SuppressLint("SwitchIntDef")
    private synchronized void uploadInner(final int uploadingType) {

        //不阻塞applist上传
        switch (uploadingType) {
            case AlogStorage.ALOG_TYPE_LOCATE:
                if (isUploadingLocate) {return;}
                LogUtils.d("is uploading locate");
                isUploadingLocate = true;
                break;
            case AlogStorage.ALOG_TYPE_BLE:
                if (isUploadingBle) {return;}
                LogUtils.d("is uploading ble");
                isUploadingBle = true;
                break;
            case AlogStorage.ALOG_TYPE_APPLIST:
                if (isUploadingAL) {return;}
                LogUtils.d("is uploading applist");
                isUploadingAL = true;
                break;
            default:
                break;

        }
        //判断是否允许上报
        if (!isNetworkSatisfied()) {
            resetUploading(uploadingType);
            return;
        }
        // Upload is gated on the write switch "enable_alog_write" and the upload switch
        // "enable_alog_upload".
        if (!mStrategy.isConfigedAlogWriteEnable() || !mStrategy.isConfigLogUploadPermit()) {
            resetUploading(uploadingType);
            return;
        }
        if (!mStrategy.isUploadFileCountPermit()) {
            resetUploading(uploadingType);
            return;
        }
        //上报
        new SimpleAsyncTask<Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                LogUtils.d(TAG + "doInBackground");
                try {
                    // Takes the forced path when a config push announced a newer time or more than
                    // an hour has passed since the last reported file; otherwise the limited path.
                    if (mStrategy.isNeedUploadAllFiles()) {
                        LogUtils.d(TAG+"will upload all : " + uploadingType);
                        mRemoteRepo.uploadFileCompulsory(uploadingType);
                    } else {
                        LogUtils.d(TAG+"will upload file reached limited : " + uploadingType );
                        mRemoteRepo.uploadFileReachedLimited(uploadingType);
                    }
                } catch (Throwable e) {
                    // Exceptions from the upload are logged here so that doInBackground still
                    // returns normally.
                    LogUtils.log(getClass(),e);
                }

                return null;
            }
            @Override
            protected void onPostException(Throwable e) {

            }
            @Override
            protected void onPostExecute(Void aVoid) {
                LogUtils.d(TAG+"onPostExecute");
                switch (uploadingType) {
                    case AlogStorage.ALOG_TYPE_LOCATE:
                        isUploadingLocate = false;
                        LogUtils.d("uploading end : " + uploadingType);
                        break;
                    case AlogStorage.ALOG_TYPE_BLE:
                        isUploadingBle = false;
                        LogUtils.d("uploading end : " + uploadingType);
                        break;
                    case AlogStorage.ALOG_TYPE_APPLIST:
                        isUploadingAL = false;
                        LogUtils.d("uploading end : " + uploadingType);
                        break;
                    default:
                        break;

                }
            }
        }.execute();
    }

    public synchronized static void w(String tag, String dingNumber) {
    }

    public static void wRaw(String tag, String writedStr) {
        try {
            if (Alog.getInstance() != null) {
                // Every line written through wRaw uses level 2.
                Alog.getInstance().writeInner(tag, writedStr, 2);
            }
        } catch (Throwable e){
            LogUtils.log(e);
        }
    }

    private void writeInner(String tag, final String writedStr, final int level) {

        // Checked before formatting, so a disabled switch costs only a preference read.
        if (!mStrategy.isConfigedAlogWriteEnable()) {
            LogUtils.d(tag + "not write because config:");
            return;
        }

        // Formatting happens on the caller's thread and only the file write is queued, so the
        // line's content is fixed at call time.
        final String str = new LogItemWriteModel(tag, writedStr, null).getStr();
        LogUtils.d(TAG + "store str:" + str);
        LocateSingleThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                LocalLogRepo.storeResult(context, str, level);
            }
        });

    }

    @Override
    public void onALogUploadTimeChange(String alogUploadTime){
        // sp can still be null here if the constructor got none from ConfigCenter, so it is
        // fetched again.
        if(sp == null){
            sp = ConfigCenter.getSharePreference();
        }
        try {
            LogUtils.d("Alog receive alog upload info : " + alogUploadTime);
            JSONObject jsonObject = new JSONObject(alogUploadTime);
            long newTime = 0;
            long lastTime = lastUploadTime;
            // Each key is optional and persisted only when present; keys handled before a JSON
            // error stay applied.
            if(jsonObject.has("enable_point_to_point_upload")){
                enableP2PUpload = jsonObject.getBoolean("enable_point_to_point_upload");
                sp.edit().putBoolean("enable_point_to_point_upload", enableP2PUpload).apply();
            }

            if(jsonObject.has("upload_period")){
                alogUploadPeriod = jsonObject.getInt("upload_period");
                sp.edit().putInt("upload_period", alogUploadPeriod).apply();
            }

            if(jsonObject.has("log_last_upload_time")){
                newTime = jsonObject.getLong("log_last_upload_time");
            }
            LogUtils.d("new time is : " + newTime + "last time is : " + lastTime);
            // Example: with a stored time of 1000, a push of 2000 sets the flag, records 2000 and
            // schedules an upload in 40 s. A later push of 2000, or one without the key (newTime
            // 0), clears the flag.
            if(newTime > lastTime){
                isUploadWithConfig = true;
                lastUploadTime = newTime;
                tryUploadLog(true);
                sp.edit().putLong("log_last_upload_time", newTime).apply();
            }else{
                isUploadWithConfig = false;
            }

        } catch (Throwable throwable){
            LogUtils.log(throwable);
        }
    }
}
