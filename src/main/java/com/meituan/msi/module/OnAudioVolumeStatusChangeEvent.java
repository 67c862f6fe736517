/*
 * Reports system media volume changes to listeners as a percentage. A single static VolumeReceiver
 * is registered for the volume-changed broadcast when the first instance is initialized. Every
 * instance then adds its own dispatcher to the receiver's list in init and removes it in destroy.
 * On each music-stream change the receiver reads the minimum, maximum and current volume and sends
 * "onAudioVolumeStatusChange" to each registered dispatcher.
 */
package com.meituan.msi.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

import com.meituan.msi.api.audio.AudioVolumeStatusChangeEvent;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.util.ThreadUtils;
import com.meituan.msi.log.MsiLogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 系统音量变化事件
 */
public class OnAudioVolumeStatusChangeEvent implements ApiModule {
    private EventDispatcher dispatcher;
    /**
     * Shared by all instances, so the system receiver is registered only once, using the Context
     * passed to the first init call.
     */
    private static VolumeReceiver receiver;

    @Override
    public void init(Context context, EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
        if (receiver == null) {
            receiver = new VolumeReceiver(context);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.media.VOLUME_CHANGED_ACTION");
            context.registerReceiver(receiver, filter);
        }
        receiver.addListener(dispatcher);
    }

    @Override
    public void destroy(Context context) {
        receiver.removeListener(dispatcher);
    }

    @Override
    public void attach(ApiContext apiContext) {

    }

    private static class VolumeReceiver extends BroadcastReceiver {
        private final AudioManager audioManager;
        /**
         * Copy-on-write, so the dispatch loop can iterate while other instances add or remove
         * dispatchers.
         */
        private final List<EventDispatcher> listeners = new CopyOnWriteArrayList<>();

        public VolumeReceiver(Context context) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        public void addListener(EventDispatcher dispatcher) {
            listeners.add(dispatcher);
        }

        public void removeListener(EventDispatcher dispatcher) {
            listeners.remove(dispatcher);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!"android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())) {
                return;
            }
            // Only changes to the music stream are reported; a missing stream extra reads as -1
            // and is ignored.
            if (intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1)
                    != AudioManager.STREAM_MUSIC) {
                return;
            }

            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    int minVolume;
                    int maxVolume;
                    int currentVolume;
                    try {
                        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        // getStreamMinVolume needs API 28 (P); older releases are treated as
                        // having a minimum of 0.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            minVolume = audioManager.getStreamMinVolume(AudioManager.STREAM_MUSIC);
                        } else {
                            minVolume = 0;
                        }
                        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    } catch (RuntimeException e) {
                        MsiLogger.log("getStreamVolume error: " + e.getMessage());
                        return;
                    }
                    // Range used to scale the reading; dividing by a zero or negative range would
                    // not give a valid percentage, so the broadcast is dropped.
                    int diff = maxVolume - minVolume;
                    if (diff <= 0) {
                        MsiLogger.log("maxVolume - minVolume <= 0");
                        // 如果diff <= 0，抛弃当前广播。
                        return;
                    }
                    AudioVolumeStatusChangeEvent data = new AudioVolumeStatusChangeEvent();
                    // Maps the current volume onto 0 to 100 and truncates: with min 0, max 15 and
                    // current 7, 7 / 15 * 100 = 46.67 becomes 46.
                    data.currentVolume = (int) (((float) (currentVolume - minVolume) / diff) * 100);
                    for (EventDispatcher dispatcher : listeners) {
                        dispatcher.dispatchEvent("onAudioVolumeStatusChange", data);
                    }
                }
            });
        }
    }
}
