/*
 * Buffers failed navigation GPS points, writes them to disk in batches and asks the store manager
 * to upload every three minutes. onPointFailed appends to an in-memory list. Once the list holds
 * 100 or more points, it serializes them to JSON, bit-inverts the bytes and hands them to
 * CommonStoreUploadManager through a ContentRecorder. The timer calls uploadPoint, and files reach
 * the FileUploader built here, which inverts the bytes back, parses them and sends the
 * NaviInfoManager-built payload. Both synchronized entry points lock this instance, so they never
 * run at the same time.
 */
package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.meituan.android.common.locate.provider.NaviInfo;
import com.meituan.android.common.locate.reporter.trackoffline.io.CommonStoreUploadManager;
import com.meituan.android.common.locate.reporter.trackoffline.io.ContentRecorder;
import com.meituan.android.common.locate.reporter.trackoffline.io.FileUploader;
import com.meituan.android.common.locate.reporter.trackoffline.io.StoreUploadConfigs;
import com.meituan.android.common.locate.util.FakeMainThread;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.TimerJob;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导航失败点的存储与上报
 */
public class NaviInfoFailedPointManager {
    private final static String TAG = "NaviInfoFailedPointManager ";
    //定时器
    private TimerJob mTimingUploadJob;
    //失败点数据在这个list中累积到100条后即会被立即写入文件
    private LinkedList<NaviInfo.NaviGpsInfo> mFailedPointsList = new LinkedList<>();
    //文件管理存储，上传
    private CommonStoreUploadManager mStoreUploadManager;

    private NaviInfoManager mNaviInfoManager;

    public NaviInfoFailedPointManager(Context context, NaviInfoManager naviInfoManager) {
        mNaviInfoManager = naviInfoManager;
        // The interval is 3 * 60 * 1000 = 180000 ms, and each tick calls uploadPoint.
        mTimingUploadJob = new TimerJob().setRunnable(new Runnable() {
            @Override
            public void run() {
                uploadPoint();
            }
        }).setInterval(3 * 60 * 1000);

        // Records go under the "trackPointFailed" store and use the FakeMainThread handler.
        // Uploads use buildFileUploader, with buildConfig's limits.
        mStoreUploadManager = new CommonStoreUploadManager(context, "trackPointFailed",
                FakeMainThread.getInstance().getHandler(), buildFileUploader(), buildConfig());

        // The timer starts as soon as the manager is built.
        mTimingUploadJob.start();
    }

    private StoreUploadConfigs buildConfig() {
        StoreUploadConfigs storeUploadConfigs = new StoreUploadConfigs();
        // One record per file, so each batch from onPointFailed gets its own file. The mobile
        // limit is 2 * 1024 * 1024 = 2097152.
        storeUploadConfigs.MAX_ITEM_NUM_IN_ONE_FILE = 1;
        storeUploadConfigs.MAX_LOCAL_RESULT_FILE_COUNT = 500;
        storeUploadConfigs.SINGLE_FILE_MAX_SIZE = 1024;
        storeUploadConfigs.UPLOAD_ALL_DATA_TIME_GAP_LIMIT = 60 * 1000;
        storeUploadConfigs.MAX_MOBILE_TRAFFIC_UPLOAD_LIMIT = 2 * 1024 * 1024;
        return storeUploadConfigs;
    }

    /**
     * 文件上传
     */
    private FileUploader buildFileUploader() {
        return new FileUploader() {
            @Override
            public UploadResult uploadFile(File file) {
                // Undoes the inversion applied on write before parsing. An unparsable file or a
                // failure building the request returns a failed result with true as its third
                // argument. Only an IOException from the network call passes false.
                byte[] content = LocationUtils.readFile(file);
                decrypt(content);
                String encodedContent = new String(content);
                long uploadLength;
                UploadResult uploadResult;
                JSONArray jsonArray = null;
                try {
                    jsonArray = NaviInfo.getObjFromJson(encodedContent);
                } catch (JSONException e) {
                    LogUtils.log(e);
                    return new FileUploader.UploadResult(false, 0, true);
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = mNaviInfoManager.getUploadJson(jsonArray);
                } catch (Throwable throwable) {
                    return new FileUploader.UploadResult(false, 0, true);
                }
                // A null from getUploadJson is treated like a parse failure.
                if (jsonObject == null) {
                    uploadResult = new FileUploader.UploadResult(false, 0, true);
                } else {
                    String uploadContent = jsonObject.toString();
                    LogUtils.d("NaviInfoFailedPointManager upload content:" + uploadContent);
                    try {
                        uploadLength = mNaviInfoManager.requestNetwork(uploadContent);
                    } catch (IOException e) {
                        LogUtils.log(e);
                        return new FileUploader.UploadResult(false, 0, false);
                    }
                    LogUtils.d("NaviInfoFailedPointManager upload length:" + uploadLength);
                    uploadResult =
                            new FileUploader.UploadResult(true, uploadLength, true);
                }
                return uploadResult;
            }
        };
    }

    /**
     * Bit inversion is its own inverse, so decoding reuses encrypt.
     */
    private void decrypt(byte[] content) {
        encrypt(content);
    }

    private static void encrypt(byte[] source) {
        if (source == null) {
            return;
        }
        for (int i = 0; i < source.length; i++) {
            // After the cast, XOR with 0xFFFFFFFF flips all eight bits. For example, 0x41 becomes
            // 0xBE, and a second pass gives 0x41 again.
            source[i] = (byte) (source[i] ^ 0xFFFFFFFF);
        }
    }

    private static boolean recordOneFile(byte[] content, File file) {
        // Writes only into a file that already exists. A missing file or any Throwable during the
        // write returns false.
        if (file == null || !file.exists()) {
            return false;
        }
        boolean success = false;
        try {
            LocationUtils.writeFile(file, content, true);
            LogUtils.d("NaviInfoFailedPointManager writeFile " + file.getAbsolutePath() + " length " + file.length());
            success = true;
        } catch (Throwable e) {
            LogUtils.log(e);
        }
        return success;
    }

    private synchronized void uploadPoint() {
        mStoreUploadManager.tryUpload();
    }

    /**
     * 累积失败点，满100条后加密写入文件
     * @param naviGpsInfoList
     */
    public synchronized void onPointFailed(List<NaviInfo.NaviGpsInfo> naviGpsInfoList) {
        // Points accumulate across calls until the count reaches 100. The call that crosses the
        // threshold writes everything held; for example, 60 points and then 50 writes 110 at once.
        mFailedPointsList.addAll(naviGpsInfoList);
        if (mFailedPointsList.size() >= 100) {

            // The JSON text is captured before the list is cleared, so the deferred recorder still
            // writes this batch. If the text is empty, the points stay buffered.
            final String jsonText = NaviInfo.getJsonFromObj(mFailedPointsList).toString();
            LogUtils.d(TAG + "write file:" + jsonText);
            if (!TextUtils.isEmpty(jsonText)) {
                mFailedPointsList.clear();

                mStoreUploadManager.writeRecord(new ContentRecorder() {
                    @Override
                    public boolean onFileAvailable(File file) {
                        // Bytes are produced only when the manager supplies a file, using the
                        // platform default charset.
                        byte[] jsonTextData = jsonText.getBytes();
                        encrypt(jsonTextData);
                        return recordOneFile(jsonTextData, file);
                    }
                });
            }
        }
    }

    public void start() {
        mTimingUploadJob.start();
    }

    public void stop() {
        mTimingUploadJob.stop();
    }

    public void test() {
        // Feeds 50 fixed points every second, so every second tick crosses the 100-point
        // threshold. This timer is not stored, so stop() does not affect it.
        new TimerJob().setInterval(1000).setRunnable(new Runnable() {
            public void run() {
                LinkedList<NaviInfo.NaviGpsInfo> naviGpsInfos = new LinkedList<>();

                for (int i = 0; i < 50; i++) {
                    Location location = new Location("GPS");
                    location.setLatitude(40);
                    location.setLongitude(40);
                    location.setTime(System.currentTimeMillis());
                    location.setAccuracy(20);
                    naviGpsInfos.add(new NaviInfo.NaviGpsInfo(location, null,
                            1, "GPS", 0x04));
                }

                onPointFailed(naviGpsInfos);
            }
        }).start();
    }
}
