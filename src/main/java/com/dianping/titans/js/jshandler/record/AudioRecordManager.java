/*
 * Captures 16 kHz mono 16-bit PCM from the default audio source into a file, through one shared
 * instance. startRecord marks the instance as starting and posts a task that builds the
 * AudioRecord, creates the file, reports onStart, then writes samples until recording is cleared
 * or the one-minute cap is reached. stopRecord only clears recording and sets interruptCode 0; the
 * task then releases the recorder and reports onCompleted to the callback given to startRecord. On
 * failure the task releases the recorder, deletes the file and reports onFail with 3252 for an
 * illegal state or 3250 otherwise.
 */
package com.dianping.titans.js.jshandler.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;

import com.dianping.titans.utils.Logger;
import com.sankuai.meituan.android.knb.TaskExecutor;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class AudioRecordManager {
    /**
     * Non-null from creation in the task until release; startRecord treats non-null as busy and
     * stopRecord treats null as "no init".
     */
    AudioRecord audioRecord;
    File outputFile;
    // time in millis recorded
    int elapsedMillis = 0;
    /**
     * Loop condition of the capture task, read across threads; set after onStart and cleared by
     * stopRecord or the duration cap.
     */
    volatile boolean recording = false;
    // Set while a posted capture task has not finished yet.
    volatile boolean starting = false;
    /**
     * Reported by onCompleted: the task sets 2 at start and stopRecord overwrites it with 0, so a
     * run ended by the cap reports 2.
     */
    int interruptCode;
    /**
     * 60000 ms.
     */
    private static int maxDurationMs = 1*60*1000;
    /**
     * Floor for the buffer size, 2048.
     */
    private static int bufferSizeBytes = 8*256;

    static class SingletonHolder {
        static final AudioRecordManager instance = new AudioRecordManager();
    }
    private AudioRecordManager() { }
    public static AudioRecordManager getInstance() {
        return SingletonHolder.instance;
    }

    interface RecordCallback {
        void onStart();
        /**
         * record completed with file which AudioRecord wrote to.
         * @param outputFile file to write
         */
        void onCompleted(File outputFile, int interruptCode, int elapsedMillis);
        void onFail(String e, int code);
    }

    /**
     * Testing and setting starting under the lock makes a second call fail with 3251 while a task
     * is pending, even before audioRecord is assigned.
     */
    public void startRecord(final RecordCallback callback, File outputFile) {
        synchronized (this) {
            if (audioRecord != null || starting) {
                callback.onFail("already recording", 3251);
                return;
            }
            starting = true;
            this.outputFile = outputFile;
            postRunnable(createRecordTask(callback));
        }
    }

    private Runnable createRecordTask(final RecordCallback callback) {
        return new Runnable() {
            @Override
            public void run() {
                // getMinBufferSize returns a negative code on error, so the max also guards that
                // case; for example a minimum of 1280 gives 2048.
                final int bufferSize = Math.max(AudioRecord.getMinBufferSize(16000,
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT), bufferSizeBytes);

                try {
                    // AudioRecord.Builder exists only from API 23; older versions use the
                    // constructor with the same format.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        audioRecord = new AudioRecord.Builder()
                                .setAudioSource(MediaRecorder.AudioSource.DEFAULT)
                                .setAudioFormat(new AudioFormat.Builder()
                                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                                        .setSampleRate(16000)
                                        .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
                                        .build())
                                .setBufferSizeInBytes(bufferSize)
                                .build();
                    } else {
                        audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT,
                                16000,
                                AudioFormat.CHANNEL_IN_MONO,
                                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                    }

                    if (!outputFile.getParentFile().exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        outputFile.getParentFile().mkdirs();
                    }

                    if (!outputFile.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        outputFile.createNewFile();
                    }
                    interruptCode = 2;
                    // Throws IllegalStateException if the recorder did not initialize, which the
                    // first catch reports as 3252.
                    audioRecord.startRecording();
                    log("startRecord begin,interruptCode:", interruptCode);
                    callback.onStart();

                    // Set only after onStart, so a stopRecord arriving before this line finds
                    // recording false and gets 3257.
                    recording = true;
                    try (OutputStream from = new FileOutputStream(outputFile);
                         DataOutputStream writer = new DataOutputStream(new BufferedOutputStream(from))) {
                        short[] audioData = new short[bufferSize];
                        int bytesRead = 0;
                        long startTimeMillis = System.currentTimeMillis();
                        while (recording) {
                            log("startRecord while time:%d", System.currentTimeMillis() - startTimeMillis);
                            // Blocks until samples arrive and returns the count of shorts read; a
                            // negative error result writes nothing and the loop reads again.
                            bytesRead = audioRecord.read(audioData, 0, bufferSize);
                            if (bytesRead > 0) {
                                for (int i = 0; i < bytesRead; i++) {
                                    // DataOutputStream writes each sample as two big-endian bytes.
                                    writer.writeShort(audioData[i]);
                                }
                                // Measured from just before the first read, so it covers the whole
                                // capture time so far.
                                elapsedMillis = (int) (System.currentTimeMillis() - startTimeMillis);
                                // Ending here leaves interruptCode at 2.
                                if (elapsedMillis >= maxDurationMs) {
                                    writer.close();
                                    from.close();
                                    recording = false;
                                }
                            }
                        }
                        log("startRecord will stop", null);
                        // The recorder is released and nulled, and starting cleared, before
                        // onCompleted so a new startRecord can be accepted.
                        audioRecord.stop();
                        audioRecord.release();
                        audioRecord = null;
                        starting = false;

                        // Reported in whole seconds: 61234 ms is capped to 60000 and sent as 60,
                        // while 2500 ms gives 2.
                        callback.onCompleted(outputFile, interruptCode, Math.min(elapsedMillis, maxDurationMs)/1000);
                        log("startRecord onCompleted", null);
                    }
                } catch (IllegalStateException e) {
                    // Clearing the recorder and starting lets a later startRecord run; the partial
                    // file is deleted.
                    releaseRecorder();
                    outputFile.delete();
                    callback.onFail(e.getMessage(), 3252);
                    log("startRecord wrong state，errMsg=" + e.getLocalizedMessage(), null);
                } catch (Exception e) {
                    releaseRecorder();
                    outputFile.delete();
                    callback.onFail(e.getMessage(), 3250);
                    log("startRecord errMsg=" + e.getLocalizedMessage(), null);
                }
            }
        };
    }

    /**
     * Only signals the capture loop; the result reaches the start callback's onCompleted once the
     * loop exits. Here onStart means the stop was accepted; 3257 means the recorder exists but
     * capture has not begun, 3258 no recorder, 3259 an exception.
     */
    public void stopRecord(RecordCallback callback) {
        synchronized (this) {
            if (audioRecord != null) {
                try {
                    log("stopRecord begin", null);
                    if (recording) {
                        interruptCode = 0;
                        recording = false;
                        log("stopRecord", null);
                        if (callback != null) {
                            callback.onStart();
                        }
                    } else {
                        if (callback != null) {
                            callback.onFail("wrong state ", 3257);
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFail(e.getLocalizedMessage(), 3259);
                    }
                }
            } else {
                if (callback != null) {
                    callback.onFail("no init", 3258);
                }
            }
        }
    }

    private void postRunnable(Runnable r) {
        TaskExecutor.getInstance().execute(r);
    }

    /**
     * Shared by both catch blocks of the capture task.
     */
    private void releaseRecorder() {
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        starting = false;
    }

    /**
     * With a null arg the message is logged verbatim; otherwise msg is a format string taking one
     * argument.
     */
    static void log(String msg, Object arg) {
        if (arg == null) {
            Logger.debug("KNBAudioManager", msg);
        } else {
            Logger.debug("KNBAudioManager", String.format(msg, arg));
        }
    }
}
