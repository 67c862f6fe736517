/*
 * Plays audio files, speaks text and recognizes speech for the voice service, keeping play and
 * recognition state in static fields shared by every instance. Each playVoice takes the next sound
 * id from a counter and marks it as the one playing, so stopVoice stops only the newest sound.
 * speechToText and startSpeechToText share one recognizer slot: a request made while one runs is
 * refused, and the slot is freed when that recognizer ends, after which getCurrentASRVolume reads
 * 0. textToSpeech builds a separate Speech object per call, which owns its engine and answers
 * once.
 */
package com.meituan.banma.starfire.csi;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.meituan.banma.csi.base.CsiCallback;
import com.meituan.banma.csi.base.CsiException;
import com.meituan.banma.csi.bean.SelectedVoiceNameInfo;
import com.meituan.banma.csi.bean.VoiceInfo;
import com.meituan.banma.csi.bean.VoiceRecordStatusItem;
import com.meituan.banma.csi.service.basic.IVoice;
import com.meituan.banma.starfire.MainApplication;
import com.meituan.banma.starfire.audio.IndependentAudioModel;
import com.meituan.banma.starfire.audio.PlayCallback;
import com.meituan.banma.starfire.audio.VoicePromptConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * IVoice over the app's audio player (IndependentAudioModel, on the music stream): a file plays
 * and the call is answered with its own sound id once it starts, by which stopVoice stops it; the
 * volume is the music stream's. Text is spoken with Android's TextToSpeech and speech recognized
 * with its SpeechRecognizer (one recognition at a time); the headphone state is AudioManager's
 * wired headset or a Bluetooth audio connection. Wake-up words, voice timbres and the voice queue
 * need speech engines the tree does not hold, so those methods are not answered.
 */
public class VoiceImpl implements IVoice {
    /**
     * The player's id for a voice played from a local file.
     */
    private static final int LOCAL_FILE_VOICE_ID = 50000001;
    /**
     * Counter behind the sound ids that playVoice hands out.
     */
    private static int lastSoundId;
    /**
     * Id of the newest sound, or null once that sound completes.
     */
    private static String playingSoundId;
    /**
     * The running recognizer, or null; while it is non-null, new recognitions are refused.
     */
    private static SpeechRecognizer recognizer;
    /**
     * Last rms level the running recognizer reported.
     */
    private static float recognizerLevel;

    @Override
    public void playVoice(String filePath, boolean independent, boolean loopPlayback, int soundType, String config,
                          final CsiCallback<VoiceInfo> callback) {
        // Pre-increment, so the first call hands out "1" and the next "2". Setting playingSoundId
        // before play lets a newer call replace the older id, so stopVoice with the older id then
        // does nothing.
        final String soundId = String.valueOf(++lastSoundId);
        playingSoundId = soundId;
        IndependentAudioModel.getInstance().play(LOCAL_FILE_VOICE_ID, filePath, loopPlayback, new PlayCallback() {
            @Override
            public void onStart(int id) {
                // Answered when playback starts, not when it ends; completion is never reported to
                // the caller.
                callback.onSuccess(new VoiceInfo(soundId));
            }

            @Override
            public void onComplete(int id) {
                // Cleared only if no newer playVoice has replaced it, so sound 1 finishing does
                // not clear sound 2.
                if (soundId.equals(playingSoundId)) {
                    playingSoundId = null;
                }
            }

            @Override
            public void onFail(int id) {
                callback.onError(new CsiException(-1, "播放失败"));
            }
        });
    }

    @Override
    public void stopVoice(String soundId) {
        // Null or stale ids are ignored; a matching id stops the player as a whole.
        if (soundId != null && soundId.equals(playingSoundId)) {
            IndependentAudioModel.getInstance().stop();
        }
    }

    @Override
    public int getVoicePlayVolume() {
        return audio().getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void setVoicePlayVolume(int volume) {
        // Flags 0: no volume panel is shown and no sound plays on the change.
        audio().setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    private static AudioManager audio() {
        return (AudioManager) CsiContexts.context().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public SelectedVoiceNameInfo getUsingVoiceTimbre() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void startWakeupVoice(int type) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void stopWakeupVoice(int type) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void speechToText(CsiCallback<String> callback, int soundType) {
        // soundType is not used; going through recognize puts this call under the one-at-a-time
        // rule.
        recognize(callback);
    }

    /**
     * Answers the best text the recognizer heard, or its error code.
     */
    private static void recognize(final CsiCallback<String> callback) {
        // A request made while one runs is refused with -1, and the running recognition keeps its
        // own callback.
        if (recognizer != null) {
            callback.onError(new CsiException(-1, "正在识别"));
            return;
        }
        final SpeechRecognizer running = SpeechRecognizer.createSpeechRecognizer(MainApplication.getInstance());
        // Set before listening starts, so any request that arrives meanwhile is refused.
        recognizer = running;
        running.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle params) {
            }

            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onRmsChanged(float rmsdB) {
                // Stored only for getCurrentASRVolume; the callback never sees it.
                recognizerLevel = rmsdB;
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onError(int error) {
                // The slot is freed before answering, so a callback that starts another
                // recognition is not refused.
                end();
                callback.onError(new CsiException(error, "语音识别失败：" + error));
            }

            @Override
            public void onResults(Bundle results) {
                end();
                ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if (texts == null || texts.isEmpty()) {
                    // No text is treated as ERROR_NO_MATCH and answered through the error path.
                    onError(SpeechRecognizer.ERROR_NO_MATCH);
                    return;
                }
                // The first entry is the recognizer's top-ranked hypothesis.
                callback.onSuccess(texts.get(0));
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }

            private void end() {
                running.destroy();
                // The shared fields are reset only if they still point to this recognizer.
                if (recognizer == running) {
                    recognizer = null;
                    recognizerLevel = 0;
                }
            }
        });
        // The free-form model is for dictation rather than short commands.
        running.startListening(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM));
    }

    @Override
    public void initVoiceRecordSDK() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void getVoiceTimbreStatus(String voiceIds, CsiCallback<List<VoiceRecordStatusItem>> callBack) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void deleteSelfVoice(String voiceId, String voiceSecretKey, CsiCallback<String> callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void playVoiceNameTestVoice(boolean useSelfVoice, String voiceName, String testContent, int voiceSdkType,
                                       String voiceId, String voiceSecretKey) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void releaseVoiceRecordSDK() {
        throw new UnsupportedOperationException();
    }

    /**
     * Speaks with a TextToSpeech engine of its own, shut down afterwards; answers true when the
     * text has been spoken (shouldFinish false: once it starts), false when the engine or the
     * speech fails.
     */
    @Override
    public void textToSpeech(String text, String config, int soundType, boolean shouldFinish, CsiCallback<Boolean> voiceStatusCallback) {
        new Speech(text, shouldFinish, voiceStatusCallback);
    }

    /**
     * One per textToSpeech call: the constructor starts the engine, onInit speaks once the engine
     * is ready, and the progress callbacks end it. The answered flag keeps the callback to a
     * single answer.
     */
    private static class Speech extends UtteranceProgressListener implements TextToSpeech.OnInitListener {
        private final String text;
        private final boolean shouldFinish;
        private final CsiCallback<Boolean> callback;
        private final TextToSpeech engine;
        private boolean answered;

        Speech(String text, boolean shouldFinish, CsiCallback<Boolean> callback) {
            this.text = text;
            this.shouldFinish = shouldFinish;
            this.callback = callback;
            engine = new TextToSpeech(MainApplication.getInstance(), this);
        }

        @Override
        public void onInit(int status) {
            if (status != TextToSpeech.SUCCESS) {
                end(false);
                return;
            }
            engine.setOnUtteranceProgressListener(this);
            // The utterance id makes the engine report progress to this listener; a refused speak
            // ends at once with false.
            if (engine.speak(text, TextToSpeech.QUEUE_ADD, null, "csi_tts") != TextToSpeech.SUCCESS) {
                end(false);
            }
        }

        @Override
        public void onStart(String utteranceId) {
            // Example: with shouldFinish false, onStart answers true, and the later onDone only
            // shuts the engine down because answered is already set.
            if (!shouldFinish) {
                answer(true);
            }
        }

        @Override
        public void onDone(String utteranceId) {
            end(true);
        }

        @Override
        public void onError(String utteranceId) {
            end(false);
        }

        private void end(boolean spoken) {
            engine.shutdown();
            answer(spoken);
        }

        /**
         * Synchronized because engine init and utterance progress may call in on different
         * threads; only the first answer is delivered.
         */
        private synchronized void answer(boolean spoken) {
            if (!answered) {
                answered = true;
                callback.onSuccess(spoken);
            }
        }
    }

    /**
     * "wired", "bluetooth" or "none".
     */
    @Override
    public String getHeadPhoneStatus() {
        // Wired is checked first, so with both connected the answer is "wired".
        if (audio().isWiredHeadsetOn()) {
            return "wired";
        }
        return VoicePromptConfig.getInstance().isBluetoothAudioConnected() ? "bluetooth" : "none";
    }

    /**
     * Recognizes until the speaker stops or stopSpeechToText; the final text answers the callback.
     */
    @Override
    public void startSpeechToText(String sceneToken, String realTimeBlock, CsiCallback<String> callback) {
        recognize(callback);
    }

    @Override
    public void stopSpeechToText() {
        // Stopping makes the recognizer deliver its final results to onResults, which answers the
        // callback; with no recognizer running, nothing happens.
        if (recognizer != null) {
            recognizer.stopListening();
        }
    }

    @Override
    public void stopRemindCallVoice(String waybillId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean existHighPrioritySpeechTask(int priority) {
        throw new UnsupportedOperationException();
    }

    /**
     * The running recognizer's last level (rms dB, from 0), 0 when none runs.
     */
    @Override
    public int getCurrentASRVolume() {
        // Rounded and floored at 0: a level of -2.0 reads 0, and 7.6 reads 8.
        return recognizer == null ? 0 : Math.max(0, Math.round(recognizerLevel));
    }
}
