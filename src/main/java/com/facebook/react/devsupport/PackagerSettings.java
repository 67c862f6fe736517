/*
 * Packager connection settings with an in-memory host override. A non-null, non-empty host passed
 * to setDebugServerHost wins; otherwise the device's default server host is used. When that
 * default is localhost, a warning with the adb reverse command is logged.
 */
package com.facebook.react.devsupport;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.common.logging.FLog;
import com.facebook.react.modules.systeminfo.AndroidInfoHelpers;
import com.facebook.react.packagerconnection.PackagerConnectionSettings;

public class PackagerSettings extends PackagerConnectionSettings {
    private final Context context;
    private String packagerHost;

    public PackagerSettings(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public String getDebugServerHost() {
        if (!TextUtils.isEmpty(packagerHost)) {
            return packagerHost;
        }
        String host = AndroidInfoHelpers.getServerHost(context);
        if (host.equals("localhost")) {
            FLog.w("MRNPackagerConnectionSettings", "You seem to be running on device. Run '"
                    + AndroidInfoHelpers.getAdbReverseTcpCommand(context)
                    + "' to forward the debug server's port to the device.");
        }
        return host;
    }

    @Override
    public void setDebugServerHost(String host) {
        // Not persisted; a new instance starts with no override, and getOverrideHost returns null
        // until this is called.
        packagerHost = host;
    }

    @Override
    public String getOverrideHost() {
        return packagerHost;
    }
}
