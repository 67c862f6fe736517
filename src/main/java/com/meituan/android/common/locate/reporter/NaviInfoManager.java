/*
 * Runs one track at a time. onTrackStart schedules a TimerJob whose ticks hand upload to
 * LocateThreadPool and subscribes to the master locator. Only then does it set currentTrackId,
 * which onLocationGot checks before buffering a fix. nextCreateId numbers each point as it arrives
 * and nextReportId marks how far uploads have reached. upload drains the buffer under the naviInfo
 * lock and posts outside it, so fixes keep arriving during the network call. The manager's own
 * lock serializes start, stop and upload.
 */
package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.MasterLocator;
import com.meituan.android.common.locate.provider.NaviInfo;
import com.meituan.android.common.locate.util.LocateThreadPool;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.TimerJob;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records a track: between onTrackStart and onTrackStop every usable fix of the master locator is
 * kept as a track point, and the points not yet sent are uploaded to the track service (system
 * property "locate.track.url", POST /track/upload) every "frequency" seconds and at the stop.
 * Points whose upload failed go to the failed-point store when the locate config
 * "enable_failed_track_point" is on, which sends them again later.
 */
public class NaviInfoManager implements LocationInfo.LocationInfoListener {

    private static final String TAG = "NaviInfoManager ";
    private static final long DEFAULT_FREQUENCY_SECONDS = 30;

    private final Context context;
    private final OkHttpClient client;
    private final MasterLocator masterLocator;
    private final NaviInfo naviInfo = new NaviInfo();
    /**
     * Both counters only grow: nextCreateId counts points buffered and nextReportId the count
     * already drained; equal values mean nothing is pending.
     */
    private final AtomicLong nextCreateId = new AtomicLong(0);
    private final AtomicLong nextReportId = new AtomicLong(0);
    private NaviInfoFailedPointManager failedPointManager;
    private TimerJob uploadJob;
    private volatile String currentTrackId;
    private String trackType;
    private String frequency;

    public NaviInfoManager(Context context, OkHttpClient client, MasterLocator masterLocator) {
        this.context = context;
        // A null client is replaced by a default OkHttpClient.
        this.client = client == null ? new OkHttpClient() : client;
        this.masterLocator = masterLocator;
    }

    public String getCurrentTrackId() {
        return currentTrackId;
    }

    public synchronized void onTrackStart(String id, String type, String frequency) {
        // Starting while a track is active first stops it, which flushes the old points under the
        // old id before the new id replaces it.
        if (currentTrackId != null) {
            onTrackStop();
        }
        trackType = type;
        this.frequency = frequency;
        // A null or non-numeric frequency keeps 30 seconds; "abc" gives a 30000 ms interval, and
        // "0" or a negative value gives 1000 ms through the max below.
        long seconds = DEFAULT_FREQUENCY_SECONDS;
        try {
            seconds = Long.parseLong(frequency);
        } catch (NumberFormatException e) {
            LogUtils.d(TAG + "frequency " + frequency + " is not a number");
        }
        // The tick only submits upload to LocateThreadPool, where the blocking network post runs.
        uploadJob = new TimerJob().setInterval(Math.max(seconds, 1) * 1000).setRunnable(new Runnable() {
            @Override
            public void run() {
                LocateThreadPool.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        upload();
                    }
                });
            }
        });
        uploadJob.startAtNextInterval();
        masterLocator.addListener(this, false, true);
        // Set last, so onLocationGot ignores fixes that arrive while the track is still being set
        // up.
        currentTrackId = id;
        LogUtils.d(TAG + "track " + id + " started");
    }

    public synchronized void onTrackStop() {
        if (currentTrackId == null) {
            return;
        }
        // The listener is removed and the timer stopped before the final upload; a tick already
        // handed to the pool waits on this lock until the stop is done.
        masterLocator.removeListener(this);
        if (uploadJob != null) {
            uploadJob.stop();
        }
        upload();
        LogUtils.d(TAG + "track " + currentTrackId + " stopped");
        // Cleared only after the upload, because getUploadJson reads currentTrackId for the final
        // batch.
        currentTrackId = null;
    }

    @Override
    public boolean onLocationGot(LocationInfo info) {
        Location location = info == null ? null : info.location;
        // false means the fix was not kept: no track is running or the coordinates are not usable.
        if (currentTrackId == null || !LocationUtils.isValidLatLon(location)) {
            return false;
        }
        synchronized (naviInfo) {
            // Each point takes the next create id inside the naviInfo lock, so upload sees the
            // buffer and the counter change together.
            naviInfo.naviGpsInfoList.add(new NaviInfo.NaviGpsInfo(location, null,
                    nextCreateId.getAndIncrement(), location.getProvider(), 0));
        }
        return true;
    }

    private synchronized void upload() {
        JSONArray points;
        List<NaviInfo.NaviGpsInfo> sent;
        long reportTo;
        synchronized (naviInfo) {
            // Size and counter are read under the same lock that onLocationGot holds while adding,
            // so no point can fall between this batch and the next.
            int length = naviInfo.naviGpsInfoList.size();
            reportTo = nextCreateId.get();
            // Nothing is pending when every numbered point has been reported, for example a tick
            // with no new fixes.
            if (reportTo == nextReportId.get()) {
                return;
            }
            // The JSON and the retry list are built from the same length and counters read above.
            points = naviInfo.getNaviInfoJson(length, nextCreateId, nextReportId);
            // Copied into its own list before the buffer is cleared, so the retry batch survives
            // the clear.
            sent = new ArrayList<>(naviInfo.getNaviNodeInRanges(length, nextCreateId, nextReportId));
            // The buffer is cleared and nextReportId advanced before the post, so a failed post is
            // not resent by the next tick; only the failed-point store sends it again.
            naviInfo.naviGpsInfoList.clear();
            nextReportId.set(reportTo);
        }
        try {
            requestNetwork(getUploadJson(points).toString());
        } catch (Throwable e) {
            LogUtils.d(TAG + "upload failed " + e.getMessage());
            // The failed-point store is created only when this switch is on.
            if (ConfigCenter.getConfigSharePreference(context).getBoolean("enable_failed_track_point", false)) {
                getFailedPointManager().onPointFailed(sent);
            }
        }
    }

    /**
     * Created on first use and reused afterwards.
     */
    private synchronized NaviInfoFailedPointManager getFailedPointManager() {
        if (failedPointManager == null) {
            failedPointManager = new NaviInfoFailedPointManager(context, this);
        }
        return failedPointManager;
    }

    /**
     * The upload body of a batch of points: the current track's id, type and frequency, the user
     * and the points.
     */
    public JSONObject getUploadJson(JSONArray points) throws JSONException {
        JSONObject object = new JSONObject();
        // currentTrackId is read when this is called, so the batch carries the id of the track
        // running at upload time.
        object.put("trackId", currentTrackId);
        object.put("type", trackType);
        object.put("frequency", frequency);
        object.put("userid", LocationUtils.getUserid());
        object.put("points", points);
        return object;
    }

    /**
     * Posts the body to the track service; answers the bytes sent. A refused or failed post
     * throws.
     */
    public long requestNetwork(String content) throws IOException {
        // The address is read on every post, so a changed property applies from the next upload;
        // with none set the post throws and the batch counts as failed.
        String base = System.getProperty("locate.track.url");
        if (TextUtils.isEmpty(base)) {
            throw new IOException("no track service");
        }
        byte[] body = content.getBytes("UTF-8");
        // The path is joined with exactly one slash: bases "x" and "x/" both give
        // "x/track/upload".
        Request request = new Request.Builder()
                .url(base.endsWith("/") ? base + "track/upload" : base + "/track/upload")
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body))
                .build();
        // execute blocks the calling thread, which is a pool thread or the one calling
        // onTrackStop.
        Response response = client.newCall(request).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("track service answered " + response.code());
            }
        } finally {
            // Closed in finally, so the connection is released even when an unsuccessful code
            // throws.
            response.close();
        }
        // The count is of the UTF-8 request body, not of the response.
        return body.length;
    }
}
