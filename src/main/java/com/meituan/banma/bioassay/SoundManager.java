/*
 * Plays short prompt sounds through a SoundPool, keyed by integer sound type, using sound records
 * supplied by BioassayManager's strategy provider. init builds the pool, loads a fixed set of
 * types into soundMap and registers a receiver that pauses the pool during phone calls. play looks
 * a type up, starts it and remembers it in playingSound; stop and release end playback and free
 * resources. Whenever BioassayManager has a progress callback, play and stop forward to it and
 * init and release do nothing. Whether a sound is "playing" is judged from its start time and its
 * duration in seconds, not from the pool.
 */
package com.meituan.banma.bioassay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.SparseArray;
import com.meituan.banma.bioassay.utils.LogUtil;

public class SoundManager {
    private Context appContext;
    /**
     * Serves as both the SoundPool's stream limit and soundMap's initial capacity; it must stay
     * declared above soundMap, whose initializer reads it.
     */
    private int maxStreams = 10;
    private PhoneStateReceiver phoneReceiver;
    private SparseArray<SoundRecord> soundMap = new SparseArray<>(maxStreams);
    private SoundPool soundPool;
    /**
     * Reset by initSoundPool and set once a finished load's sample id reaches the number of
     * entries in soundMap.
     */
    private boolean soundsLoaded = false;
    /**
     * Last record started by play; together with its duration it decides isPlaying and which
     * stream stop halts.
     */
    private SoundRecord playingSound;
    /**
     * Written by the phone receiver and checked by play, which refuses to start a sound while it
     * is true.
     */
    private boolean inCall = false;

    /**
     * 音频数据
     */
    public static class SoundRecord {
        public int soundId;
        public int streamId;

        public int resourceId;
        public int duration;
        public long lastPlayTime;

        public SoundRecord() {
        }

        public SoundRecord(int resourceId, int duration) {
            this.resourceId = resourceId;
            this.duration = duration;
        }

        /**
         * A time-based estimate: with duration 3 and lastPlayTime 10000 ms it is true at 12500 ms
         * (2500 < 3000) and false from 13000 ms on, whatever the stream is actually doing.
         */
        public boolean isPlaying() {
            return SystemClock.elapsedRealtime() - lastPlayTime < duration * 1000;
        }

        @Override
        public String toString() {
            return "Sound{soundId=" + soundId + ", streamId=" + streamId + ", duration=" + duration + ", lastPlayTime=" + lastPlayTime + '}';
        }
    }

    private class PhoneStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.logMessage("SoundManager", "onReceive action=" + action);
            if (!TextUtils.isEmpty(action)) {
                // An outgoing call clears inCall and, if a pool exists, falls through to the
                // autoPause at the end.
                if (action.equals("android.intent.action.NEW_OUTGOING_CALL")) {
                    inCall = false;
                    if (soundPool == null) {
                        return;
                    }
                } else if (action.equals("android.intent.action.PHONE_STATE")) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephonyManager == null) {
                        return;
                    }
                    LogUtil.logMessage("SoundManager", "onReceive phone state=" + telephonyManager.getCallState());
                    // Call states 0, 1 and 2 are TelephonyManager's idle, ringing and off-hook.
                    switch (telephonyManager.getCallState()) {
                        // Idle: clear the flag and resume any streams that autoPause paused.
                        case 0:
                            inCall = false;
                            if (soundPool != null) {
                                soundPool.autoResume();
                                return;
                            }
                            return;
                        // Ringing or off-hook: mark the call and break out to pause all streams.
                        case 1:
                        case 2:
                            inCall = true;
                            if (soundPool == null) {
                                return;
                            }
                            break;
                        // Any other state clears the flag without pausing or resuming.
                        default:
                            inCall = false;
                            return;
                    }
                } else {
                    return;
                }
                soundPool.autoPause();
            }
        }
    }

    /**
     * load sound resource
     */
    private SoundRecord loadSoundResource(Context context, SoundRecord soundRecord) {
        // Priority 1; the returned id is what play later hands to SoundPool.play. This needs a
        // non-null pool, which initSoundPool ensures by returning before any load when
        // construction fails.
        soundRecord.soundId = soundPool.load(context, soundRecord.resourceId, 1);
        return soundRecord;
    }

    /**
     * A missing provider or a null record only logs, leaving that type out of soundMap so play
     * later reports it as missing; a record for a type already present replaces the old entry.
     */
    private void loadSound(Context context, int soundType) {
        BioassayManager.StrategyProvider strategyProvider = BioassayManager.getInstance().getStrategyProvider();
        if (strategyProvider == null) {
            LogUtil.logMessage("SoundManager", "load sound error, soundResourceCallback is null");
            return;
        }
        SoundRecord strategy = strategyProvider.createStrategy(soundType);

        if (strategy == null) {
            LogUtil.logMessage("SoundManager", "load sound error, no such sound that type is"
                    + " " + soundType);
        } else {
            soundMap.put(soundType, loadSoundResource(context, strategy));
        }
    }

    private void initSoundPool(Context context) {
        // Releasing the old pool first frees its loaded samples when init runs again.
        if (this.soundPool != null) {
            this.soundPool.release();
        }
        this.soundsLoaded = false;
        try {
            // Stream type 3 is AudioManager.STREAM_MUSIC. If construction throws, the method
            // returns without loading anything.
            this.soundPool = new SoundPool(maxStreams, 3, 100);
        } catch (Exception e) {
            LogUtil.logThrowable("SoundManager", e);
            return;
        }
        this.soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Load callbacks arrive per sample; the flag is set once a completed sample id is
                // at least the current soundMap size.
                if (sampleId >= soundMap.size()) {
                    soundsLoaded = true;
                }
            }
        });

        // Only types 0 to 3 and 11 to 16 are loaded; playing any other type finds no record.
        loadSound(context, 0);
        loadSound(context, 1);
        loadSound(context, 2);
        loadSound(context, 3);
        loadSound(context, 11);
        loadSound(context, 12);
        loadSound(context, 13);
        loadSound(context, 14);
        loadSound(context, 15);
        loadSound(context, 16);
    }

    private void registerPhoneReceiver(Context context) {
        this.phoneReceiver = new PhoneStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        // The high priority asks for this receiver to get the call broadcasts ahead of
        // lower-priority receivers.
        intentFilter.setPriority(1000);
        context.registerReceiver(this.phoneReceiver, intentFilter);
    }

    private void unregisterPhoneReceiver(Context context) {
        context.unregisterReceiver(this.phoneReceiver);
    }

    /**
     * Afterwards soundMap still holds ids from the released pool, so init must run again before
     * sounds can be heard.
     */
    public void release() {
        /*语音模块已经在主程序中处理，此处避免重复。*/
        if(BioassayManager.getInstance().getProgressCallback() != null){
            return;
        }

        // Nulling each reference makes a second release a no-op instead of unregistering twice.
        if (appContext != null && phoneReceiver != null) {
            unregisterPhoneReceiver(appContext);
            phoneReceiver = null;
        }
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    public void play(int soundType) {
        /*语音模块已经在主程序中处理*/
        if(BioassayManager.getInstance().getProgressCallback() != null){
            BioassayManager.getInstance().getProgressCallback().onProgress(soundType);
            return;
        }

        // Checks run in order: a sound still within its duration, an active call, an unloaded
        // type, then a missing AudioManager; a refused sound is logged and dropped, not queued.
        if (isPlaying()) {
            LogUtil.logMessage("SoundManager", "cannot play soundType=" + soundType + ", " + playingSound + " is playing");
        } else if (inCall) {
            LogUtil.logMessage("SoundManager", "cannot play, is calling");
        } else {
            SoundRecord sound = soundMap.get(soundType);
            if (sound == null) {
                LogUtil.logMessage("SoundManager", "cannot play soundType=" + soundType + ", " + sound);
            } else {
                AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager == null) {
                    LogUtil.logMessage("SoundManager", "cannot play soundType=" + soundType + ", " + sound + " audioManager is null");
                } else {
                    // SoundPool.play plays once (loop 0) at full volume and normal rate, returning
                    // the stream id that stop needs. The record and start time are stored even
                    // when the pool is null, so further plays are refused for its duration either
                    // way.
                    if (soundPool != null) {
                        sound.streamId = soundPool.play(sound.soundId, 1.0f, 1.0f, 1, 0, 1.0f);
                    }
                    this.playingSound = sound;
                    playingSound.lastPlayTime = SystemClock.elapsedRealtime();
                    LogUtil.logMessage("SoundManager", "sound played soundType=" + soundType + ", " + sound);
                }
            }
        }
    }

    /**
     * Must run before play, which reads appContext and soundMap.
     */
    public void init(Context context) {
        /*语音模块已经在主程序中处理*/
        if(BioassayManager.getInstance().getProgressCallback() != null){
            return;
        }
        // Unregistering the earlier receiver keeps a repeated init from leaving two receivers
        // registered.
        if (appContext != null && phoneReceiver != null) {
            unregisterPhoneReceiver(appContext);
            phoneReceiver = null;
        }
        appContext = context;
        initSoundPool(context);
        registerPhoneReceiver(context);
    }

    public boolean isPlaying() {
        if (this.playingSound != null) {
            return this.playingSound.isPlaying();
        }
        return false;
    }

    public void stop() {
        /*语音模块已经在主程序中处理*/
        if(BioassayManager.getInstance().getProgressCallback() != null){
            BioassayManager.getInstance().getProgressCallback().onProgressEnd();
            return;
        }
        // Only a sound still inside its duration window is stopped and cleared; otherwise
        // playingSound is left as is.
        if (playingSound != null && playingSound.isPlaying()) {
            LogUtil.logMessage("SoundManager", "stopPlayingSound " + playingSound);
            if (soundPool != null) {
                soundPool.stop(playingSound.streamId);
            }
            playingSound = null;
        }
    }
}
