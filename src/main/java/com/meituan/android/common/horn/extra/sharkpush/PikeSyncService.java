/*
 * Connects to a Pike push client for the horn_push business and turns "cleanCache" messages into
 * per-key cache-clean calls on the registered sync listener. The calls must come in order:
 * registerSyncListener first, then onPikeReady, which builds and starts the client and notifies
 * the listener, then startConfigCleanSync, which joins the topic and logs timing when the join
 * finishes. Incoming batches are handled one message at a time, and each message is answered with
 * a reply keyed by its message id even when parsing it fails. The listener and client are shared
 * through the single lazily created instance.
 */
package com.meituan.android.common.horn.extra.sharkpush;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.dianping.sdk.pike.Callback;
import com.dianping.sdk.pike.message.PikeMessageListener;
import com.dianping.sdk.pike.message.PikeMessage;
import com.dianping.sdk.pike.message.PikeReply;
import com.dianping.sdk.pike.PikeClient;
import com.dianping.sdk.pike.PikeConfig;
import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.horn.extra.sync.ISyncService;
import com.meituan.android.common.horn.extra.sync.ISyncServiceListener;
import com.meituan.android.common.kitefly.Log;
import com.sankuai.android.jarvis.Jarvis;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PikeSyncService implements PikeMessageListener, ISyncService {

    /**
     * Compared with each incoming message's topic; the same literal is also the JSON array key and
     * the joined topic.
     */
    private static final String CONFIG_CLEAN_TOPIC = "cleanCache";

    /**
     * Handed to the Pike client in onPikeReady, so client work runs on this one thread.
     */
    ExecutorService mExecutorService = Jarvis.newSingleThreadExecutor("horn-pike");

    private PikeClient mPikeClient;
    private ISyncServiceListener mListener;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * object.
     */
    private volatile static PikeSyncService sInstance;

    public static PikeSyncService getInstance() {
        if (sInstance == null) {
            synchronized (PikeSyncService.class) {
                // The second check under the lock stops two threads that both saw null from each
                // creating an instance.
                if (sInstance == null) {
                    sInstance = new PikeSyncService();
                }
            }
        }
        return sInstance;
    }

    private PikeSyncService() {
    }

    @Override
    public void onMessageReceived(List<PikeMessage> pikeMessages) {
        for (PikeMessage pikeMessage : pikeMessages) {
            // Each message gets its own try, so one that throws does not stop the rest of the
            // batch.
            try {
                handleMessage(pikeMessage);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private void handleMessage(@NonNull PikeMessage pikeMessage) {
        try {
            // Only the clean topic is processed; messages on other topics still get the reply
            // below.
            if (CONFIG_CLEAN_TOPIC.equals(pikeMessage.getTopic())) {
                onConfigCleanMsg(pikeMessage);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // every message is answered with an rrpc reply
        final String sTopic = pikeMessage.getMessageId();
        PikeReply pikeReply = new PikeReply(sTopic);
        pikeReply.setContent("reply rrpc message!".getBytes());
        mPikeClient.sendReply(pikeReply);
    }

    private void onConfigCleanMsg(PikeMessage pikeMessage) throws JSONException {
        // Decoded with the platform default charset.
        String configCleanStr = new String(pikeMessage.getContent());

        System.out.println("Horn-pike: onConfigCleanMsg: " + configCleanStr);

        // Expects {"cleanCache":[{"key":...,"version":...}]}; a missing field throws
        // JSONException, which handleMessage catches and prints.
        JSONArray configCleanList = new JSONObject(configCleanStr).getJSONArray("cleanCache");

        // keep only the highest version per key
        Map<String, Long> mergedConfigCleanSet = new HashMap<>();

        // Example: entries (a,3), (a,5), (a,2), (b,1) leave a→5 and b→1, because the later a,2 is
        // lower than the stored 5.
        for (int i = 0; i < configCleanList.length(); i++) {
            JSONObject configClean = configCleanList.getJSONObject(i);
            String key = configClean.getString("key");
            long version = configClean.getLong("version");

            Long lastVersion = mergedConfigCleanSet.get(key);
            if (lastVersion == null || lastVersion < version) {
                mergedConfigCleanSet.put(key, version);
            }
        }

        // The listener is called once per distinct key with its highest version, in HashMap order,
        // so callers get no fixed order.
        for (String key : mergedConfigCleanSet.keySet()) {
            long version = mergedConfigCleanSet.get(key);
            mListener.onConfigCleanOldVersion(key, version);
        }
    }

    public void onPikeReady(@NonNull Context context) {
        // registerSyncListener must run first; this method must also run before
        // startConfigCleanSync because it creates mPikeClient.
        if (mListener == null) {
            throw new IllegalStateException("Horn not init");
        }
        mPikeClient = PikeClient.newClient(context, new PikeConfig
                .Builder()
                .executor(mExecutorService)
                .bizId("horn_push")
                .build());
        mPikeClient.addMessageListener(this);
        mPikeClient.start();
        // Called only after the client has started, so the listener can safely call
        // startConfigCleanSync from here.
        mListener.onSyncServiceReady();
    }

    @Override
    public void startConfigCleanSync() {
        // Taken before the join request so syncConst covers the whole join round trip.
        final long start = SystemClock.elapsedRealtime();
        mPikeClient.joinTopic("cleanCache", new Callback() {
            @Override
            public void onSuccess(String msg) {
                onConfigCleanSyncComplete(msg, start);
            }

            @Override
            public void onFailed(int code, String msg) {
                // Failure is logged the same way as success; the error code is dropped and only
                // msg is kept.
                onConfigCleanSyncComplete(msg, start);
            }
        });
    }

    private void onConfigCleanSyncComplete(String msg, long start) {
        // Process.getStartElapsedRealtime exists only from API 24, so nothing is logged on older
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Example: process started at 1000 ms, join sent at 1800, callback at 2000 gives
            // startCost 1000 and syncConst 200.
            long startCost = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
            long syncConst = SystemClock.elapsedRealtime() - start;

            Map<String, Object> data = new HashMap<>();
            data.put("msg", msg);
            data.put("startCost", startCost);
            data.put("syncConst", syncConst);
            Babel.logRT(
                    new Log.Builder("")
                            .generalChannelStatus(true)
                            .tag("horn-pike-config-clean-sync")
                            .optional(data).build()
            );
            System.out.println("Horn-pike: onConfigCleanSyncComplete: " + new JSONObject(data).toString());
        }
    }

    @Override
    public void registerSyncListener(@NonNull ISyncServiceListener listener) {
        // Replaces any earlier listener.
        this.mListener = listener;
    }

}
