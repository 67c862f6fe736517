package com.meituan.banma.starfire.csi;

import android.content.Context;
import android.media.AudioManager;

import com.meituan.banma.csi.base.CsiCallback;
import com.meituan.banma.csi.base.CsiException;
import com.meituan.banma.csi.bean.SelectedVoiceNameInfo;
import com.meituan.banma.csi.bean.VoiceInfo;
import com.meituan.banma.csi.bean.VoiceRecordStatusItem;
import com.meituan.banma.csi.service.basic.IVoice;
import com.meituan.banma.starfire.audio.IndependentAudioModel;
import com.meituan.banma.starfire.audio.PlayCallback;

import java.util.List;

/**
 * IVoice over the app's audio player (IndependentAudioModel, on the music stream): a file plays
 * and the call is answered with its own sound id once it starts, by which stopVoice stops it; the
 * volume is the music stream's. Speech synthesis and recognition, wake-up words and voice timbres
 * need speech engines the tree does not hold, so those methods are not answered.
 */
public class VoiceImpl implements IVoice {
    /**
     * The player's id for a voice played from a local file.
     */
    private static final int LOCAL_FILE_VOICE_ID = 50000001;
    private static int lastSoundId;
    private static String playingSoundId;

    @Override
    public void playVoice(String filePath, boolean independent, boolean loopPlayback, int soundType, String config,
                          final CsiCallback<VoiceInfo> callback) {
        final String soundId = String.valueOf(++lastSoundId);
        playingSoundId = soundId;
        IndependentAudioModel.getInstance().play(LOCAL_FILE_VOICE_ID, filePath, loopPlayback, new PlayCallback() {
            @Override
            public void onStart(int id) {
                callback.onSuccess(new VoiceInfo(soundId));
            }

            @Override
            public void onComplete(int id) {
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
        throw new UnsupportedOperationException();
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

    @Override
    public void textToSpeech(String text, String config, int soundType, boolean shouldFinish, CsiCallback<Boolean> voiceStatusCallback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getHeadPhoneStatus() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void startSpeechToText(String sceneToken, String realTimeBlock, CsiCallback<String> callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void stopSpeechToText() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void stopRemindCallVoice(String waybillId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean existHighPrioritySpeechTask(int priority) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getCurrentASRVolume() {
        throw new UnsupportedOperationException();
    }
}
