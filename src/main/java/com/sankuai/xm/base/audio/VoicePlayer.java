/*
 * Wraps one MediaPlayer and one MediaRecorder behind methods synchronized on this object, so calls
 * from different threads see one consistent state. The recorder, its file, start time and listener
 * stay in fields from a successful start until finishRecord clears them, which lets the recorder's
 * own max-duration callback end the recording.
 */
package com.sankuai.xm.base.audio;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Plays voice messages and records new ones: one player and one recorder at a time; a new play
 * stops the one before. Recordings stop by themselves after the longest duration set.
 */
public class VoicePlayer {
    private MediaPlayer player;
    private String playingUuid;
    private MediaRecorder recorder;
    private File recordFile;
    private long recordStart;
    private AudioRecordListener recordListener;
    private int maxRecordSeconds = 60;

    public synchronized void play(String msgUuid, String path, AudioPlayListener listener) throws IOException {
        stopPlay();
        MediaPlayer mediaPlayer = new MediaPlayer();
        if (listener != null) {
            mediaPlayer.setOnPreparedListener(listener);
            mediaPlayer.setOnCompletionListener(listener);
            mediaPlayer.setOnErrorListener(listener);
        }
        mediaPlayer.setDataSource(path);
        // The player is stored before prepare, so if prepare or start throws, the next stopPlay
        // still releases it.
        player = mediaPlayer;
        playingUuid = msgUuid;
        mediaPlayer.prepare();
        mediaPlayer.start();
    }

    public synchronized void stopPlay() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
                // Not started yet: released below all the same.
            }
            player.release();
            player = null;
            playingUuid = null;
        }
    }

    public synchronized void setMaxRecordSeconds(int seconds) {
        maxRecordSeconds = seconds;
    }

    /**
     * Starts recording into a new file of folder; 0 when started, 10001 while another recording
     * runs, -1 when the recorder failed.
     */
    public synchronized int startRecord(File folder, final AudioRecordListener listener) {
        if (recorder != null) {
            return 10001;
        }
        folder.mkdirs();
        // The file name carries the start time in milliseconds, so recordings in one folder differ
        // unless started in the same millisecond.
        File file = new File(folder, "voice_" + System.currentTimeMillis() + ".amr");
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(file.getAbsolutePath());
            // Seconds become milliseconds, e.g. the default 60 gives 60000. A value set later
            // applies only to the next recording.
            mediaRecorder.setMaxDuration(maxRecordSeconds * 1000);
            mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        // This runs on the recorder's callback thread and ends the recording as a
                        // normal stop, so the listener gets onFinish.
                        stopRecord();
                    }
                }
            });
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            mediaRecorder.release();
            if (listener != null) {
                listener.onError(file.getAbsolutePath());
            }
            return -1;
        }
        recorder = mediaRecorder;
        recordFile = file;
        recordStart = System.currentTimeMillis();
        recordListener = listener;
        if (listener != null) {
            listener.onStart(file.getAbsolutePath());
        }
        return 0;
    }

    public synchronized void stopRecord() {
        finishRecord(false);
    }

    public synchronized void cancelRecord() {
        finishRecord(true);
    }

    public synchronized int getAmplitude() {
        if (recorder == null) {
            return 0;
        }
        try {
            return recorder.getMaxAmplitude();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private void finishRecord(boolean cancel) {
        // A second stop, or the max-duration callback after a manual stop, finds no recorder and
        // does nothing.
        if (recorder == null) {
            return;
        }
        MediaRecorder mediaRecorder = recorder;
        File file = recordFile;
        AudioRecordListener listener = recordListener;
        long duration = System.currentTimeMillis() - recordStart;
        // The fields are cleared before stop is tried, so even when stop throws, the object is
        // ready for a new recording.
        recorder = null;
        recordFile = null;
        recordListener = null;
        boolean ok = true;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid data was recorded, e.g.
            // when stopped right after start. That case deletes the file and reports onError.
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        mediaRecorder.release();
        if (cancel || !ok) {
            file.delete();
        }
        // A cancel deletes the file and tells the listener nothing. The duration is wall-clock
        // time since start, not the length of the encoded audio.
        if (listener != null && !cancel) {
            if (ok) {
                listener.onFinish(duration, file.length(), file);
            } else {
                listener.onError(file.getAbsolutePath());
            }
        }
    }
}
