/*
 * Maps prompt ids to raw audio resources in a static table filled when the class loads, and
 * reports whether a Bluetooth audio device is connected. IndependentAudioModel checks hasVoice
 * before it calls getVoiceRes.
 */
package com.meituan.banma.starfire.audio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;

import com.meituan.banma.base.common.utils.UniqueKeyMap;
import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.library.log.Logger;

import java.util.Map;

public class VoicePromptConfig {
  private static class VoicePromptConfigHolder {
    private static VoicePromptConfig instance = new VoicePromptConfig();
  }

  public static VoicePromptConfig getInstance() {
    return VoicePromptConfigHolder.instance;
  }

  /**
   * True when the default adapter is enabled and either the A2DP or the HEADSET profile reports
   * connected; a missing adapter, a disabled adapter or any thrown error gives false.
   */
  public boolean isBluetoothAudioConnected() {
    try {
      BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
      if (adapter != null && adapter.isEnabled()) {
        if (adapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED) {
          Logger.logMessage("AudioModel", "A2DP");
          return true;
        }
        if (adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED) {
          Logger.logMessage("AudioModel", "HEADSET");
          return true;
        }
      }
      return false;
    } catch (Throwable e) {
      Logger.logMessage("AudioModel", e.getMessage());
      return false;
    }
  }

  public boolean hasVoice(int type) {
    if (voiceMap != null) {
      return voiceMap.containsKey(type);
    }
    return false;
  }

  /**
   * Returns -1 for an unknown id, so callers check hasVoice first, as playRawResource does.
   */
  public int getVoiceRes(int type) {
    if (voiceMap != null && voiceMap.containsKey(type)) {
      return voiceMap.get(type);
    }
    return -1;
  }


  /**
   * Only id 1001 is registered, which makes it the only id that playRawResource can play.
   */
  private static Map<Integer, Integer> voiceMap = new UniqueKeyMap<>();
  static {
    voiceMap.put(1001, R.raw.smart_helmet_default_voice);
  }
}
