/*
 * Plays one short voice prompt at a time through a single MediaPlayer held by a lazily created
 * singleton. Callers enter through play, which sends every id other than the local-file id to
 * playRawResource. Both paths record the id, call stop to release any earlier player, and build a
 * new player on the configured stream. They then hand it to attachListeners, which prepares it
 * asynchronously and starts it once it is ready. Results reach the caller's PlayCallback only
 * through the null-checked notify helpers, so a null callback means no notifications.
 */
package com.meituan.banma.starfire.audio;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.banma.base.common.AppContext;
import com.meituan.banma.starfire.library.log.Logger;

import java.io.IOException;

/*
 * 简单播报类，使用MediaPlayer播放
 */
public class IndependentAudioModel {

    /**
     * Holder idiom: the JVM initializes this nested class, and so creates the instance, only on
     * the first getInstance call, which makes creation lazy and thread-safe without a lock.
     */
    private static class IndependentAudioModelHolder {
        private static final IndependentAudioModel instance = new IndependentAudioModel();
    }

    public static IndependentAudioModel getInstance() {
        return IndependentAudioModelHolder.instance;
    }

    /**
     * The one current player; each play replaces it and stop sets it to null, so this model sounds
     * at most one prompt at a time.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Latest requested id, read only by the completion log; a newer play overwrites it even if an
     * older player's listener reports later.
     */
    private int playingId;
    /**
     * Applied to every new player; nothing in this class assigns it again, so every prompt plays
     * on STREAM_MUSIC.
     */
    private int streamType = AudioManager.STREAM_MUSIC;
    private String path;

    public void play(int voiceId, String path, boolean loop, PlayCallback playCallback) {
        Logger.log(TAG, "playByMediaPlayer: " + voiceId + " path:" + path);
        // 50000001: voice played from a local file path
        if (voiceId != 50000001) {
            playRawResource(voiceId, loop, playCallback);
            return;
        }
        // A local-file request with a null or empty path fails through onFail before stop runs, so
        // a prompt already playing keeps going.
        if (TextUtils.isEmpty(path)) {
            Logger.log(TAG, "local path voice, but path is empty!");
            notifyError(playCallback, voiceId);
            return;
        }

        this.playingId = voiceId;
        // Releasing the previous player first keeps a single native player alive and cuts off any
        // prompt still sounding.
        stop();

        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();

        setStreamType(streamType);
        try {
            mediaPlayer.setDataSource(path);
        } catch (IOException e) {
            Logger.log(TAG, "play music with exception: " + e.getMessage());
            // After a failed source the new, unprepared player stays in mediaPlayer until the next
            // stop releases it.
            notifyError(playCallback, voiceId);
            return;
        }
        attachListeners(playCallback, loop, voiceId);
    }

    public void playRawResource(int voiceId, boolean loop, PlayCallback playCallback){

        // Unknown ids, for example anything but 1001 with the current table, fail through onFail
        // without stopping the current prompt.
        if (!VoicePromptConfig.getInstance().hasVoice(voiceId)) {
            notifyError(playCallback, voiceId);
            return;
        }
        int rawResId = VoicePromptConfig.getInstance().getVoiceRes(voiceId);

        this.playingId = voiceId;
        stop();

        // The descriptor covers the raw resource's byte range inside the APK, which is why
        // setDataSource gets its offset and length rather than the whole file.
        AssetFileDescriptor fileDescriptor = AppContext.getContext().getResources().openRawResourceFd(rawResId);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();

        setStreamType(streamType);
        try {
            mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),
                    fileDescriptor.getLength());
        } catch (IOException e) {
            Logger.log(TAG, "play music with exception: " + e.getMessage());
            notifyError(playCallback, voiceId);
            return;
        } finally {
            try {
                // The finally block closes the descriptor on both success and failure; the player
                // no longer needs it once setDataSource has returned.
                fileDescriptor.close();
            } catch (IOException e) {
                Logger.log(TAG, "close raw resource fd with exception: " + e.getMessage());
            }
        }
        attachListeners(playCallback, loop, voiceId);
    }


    /**
     * Shared tail of both play paths; it expects mediaPlayer to hold a player whose data source
     * and stream are already set.
     */
    private void attachListeners(PlayCallback playCallback, boolean loop, int voiceId) {
        mediaPlayer.prepareAsync();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                Logger.log(TAG, "start play music");
                if (player != null) {
                    // Looping is set on the prepared player just before start; while it loops,
                    // MediaPlayer does not call the completion listener.
                    player.setLooping(loop);
                    player.start();
                    notifyStarted(playCallback, voiceId);
                }
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                Logger.log(TAG, "play music " + playingId + " finished");
                if (player != null) {
                    // The finished player is released here, while the mediaPlayer field keeps
                    // pointing to it until the next stop replaces it.
                    player.release();
                }
                notifyCompleted(playCallback, voiceId);
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                Logger.log(TAG, "played music with error");
                notifyError(playCallback, voiceId);
                // Returning true marks the error as handled, so MediaPlayer does not follow it
                // with onCompletion; the caller gets onFail only, which by default forwards to
                // onComplete.
                return true;
            }
        });
    }

    public void stop() {
        // Does nothing when no player is held, so play can call it before the first prompt.
        if (mediaPlayer == null) {
            return;
        }

        try {
            // isPlaying or stop can throw when the player is in an unexpected state; catching
            // Throwable still lets finally release the player and clear the field.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (Throwable e) {
            Logger.log(TAG, "stop music with exception: " + e.getMessage());
        } finally {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void notifyStarted(PlayCallback callback, int voiceId) {
        if (callback != null) {
            callback.onStart(voiceId);
        }
    }

    private void notifyCompleted(PlayCallback callback, int voiceId) {
        if (callback != null) {
            callback.onComplete(voiceId);
        }
    }

    private void notifyError(PlayCallback callback, int voiceId) {
        if (callback != null) {
            callback.onFail(voiceId);
        }
    }

    /**
     * 设置音乐类型，默认类型是AudioManager.STREAM_MUSIC
     * <p>
     * AudioManager.STREAM_VOICE_CALL; AudioManager.STREAM_RING;
     * AudioManager.STREAM_ALARM; AudioManager.STREAM_NOTIFICATION;
     * AudioManager.STREAM_SYSTEM;
     */
    private void setStreamType(int streamType) {

        try {
            // MediaPlayer needs the stream type set before prepare, which is why both play paths
            // call this right after creating the player.
            mediaPlayer.setAudioStreamType(streamType);
        } catch (SecurityException e) {
            Logger.logMessage(TAG, "initMusicRes error: " + Log.getStackTraceString(e));
        }

        return;

    }

    public void setPath(String path) {
        this.path = path;
    }

    private static final String TAG = "IndependentAudioModel";
}
