/*
 * Keeps a developer on/off switch persisted under the DevStorage key "msc_enable_ffp". init
 * restores the static flag from storage, and setEnabled writes it back; switching on also
 * registers two Horn mock configs and pushes a remote value from a Jarvis executor, and
 * WeaverDev.devChangeSample runs on both the restore path and the enable path.
 */
package com.meituan.msc.dev.performance;

import android.content.Context;

import com.meituan.android.common.weaver.dev.WeaverDev;
import com.meituan.msc.dev.devtools.horn.HornMockConfig;
import com.meituan.msc.dev.devtools.horn.HornMockManager;
import com.meituan.msc.dev.tools.DevStorage;
import com.sankuai.android.jarvis.Jarvis;

public class FfpController {
    private static boolean enabled;

    public static void init(Context context) {
        enabled = DevStorage.getBoolean("msc_enable_ffp", false);
        if (enabled) {
            WeaverDev.devChangeSample();
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(final Context context, boolean isEnabled) {
        // Returns early when the state is unchanged, so repeated enable calls do not register the
        // mock configs again.
        if (enabled == isEnabled) {
            return;
        }

        if (isEnabled) {
            // The remote-value write runs on a background executor and may finish after this
            // method returns, while the two addMockConfig calls below run synchronously.
            Jarvis.obtainExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    HornMockManager.getInstance().setRemoteValue(context, "ffp_config", "enable", true);
                }
            });
            HornMockManager.getInstance()
                    .addMockConfig(new HornMockConfig("msc_render_android", "enableMetricxFPS", true));
            HornMockManager.getInstance()
                    .addMockConfig(new HornMockConfig("msc_fps_android_group", "enableFPSMonitor", true));
            WeaverDev.devChangeSample();
        }

        // Turning off only stores false and updates the field; no mock config is touched on that
        // path.
        DevStorage.putBoolean("msc_enable_ffp", isEnabled);
        enabled = isEnabled;
    }

}
