package com.meituan.msc.modules.api.msi.api;

import com.meituan.msc.modules.api.msi.MSCApi;
import com.meituan.msc.modules.manager.UpdateManager;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.bean.ApiContext;

/**
 * The update manager's applyUpdate: the engine's {@link UpdateManager} restarts the mini-program
 * on the new version once the update check found one.
 */
@MsiApiEnv(name = "msc")
public class UpdateManagerApi extends MSCApi {

    @MsiApiMethod(name = "applyUpdate", onUiThread = true)
    public void applyUpdate(ApiContext apiContext) {
        getEngine().getModule(UpdateManager.class).applyUpdate(apiContext);
    }
}
