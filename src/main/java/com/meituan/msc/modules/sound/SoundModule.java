/*
 * Plays the system key-click sound effect through the platform AudioManager taken from the shared
 * environment context, and does nothing when that audio service is unavailable.
 */
package com.meituan.msc.modules.sound;

import android.content.Context;
import android.media.AudioManager;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.manager.MSCMethod;
import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msc.modules.manager.ModuleName;

@ModuleName(name = "SoundManager")
public class SoundModule extends ModuleBase {

    @MSCMethod
    public void playTouchSound() {
        AudioManager audio = (AudioManager) MSCEnvHelper.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audio != null) {
            audio.playSoundEffect(AudioManager.FX_KEY_CLICK);
        }
    }
}
