package base.app.info;

import com.meituan.msc.extern.MSCEnvHelper;

/**
 * Stand-in for the host's app-identity library: the id under which the remote debugging platform
 * knows the host app, taken here from the MSC environment's app id.
 */
public class AppInfo {

    public static String getTargetAppId() {
        return MSCEnvHelper.getEnvInfo().getAppID();
    }
}
