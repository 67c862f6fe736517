/*
 * Chain step that reads the startup config from the presenter. When the config's layout detail is
 * present and non-empty, it stores the config on the request and forwards the request. Otherwise
 * it reports failure code 104, shows an error toast, asks the presenter to request the data again
 * and ends the chain.
 */
package com.meituan.banma.im_bz.core.session;

import com.meituan.banma.base.common.utils.ToastUtil;
import com.meituan.banma.im_bz.ImBzResources.ImBzStrings;
import com.meituan.banma.im_bz.business.ImBzPresenter;
import com.meituan.banma.im_bz.core.base.ChatParams;
import com.meituan.banma.im_bz.request.startup.ImStartupConfig;
import com.meituan.banma.nativecore.NativeLogger;

public abstract class StartupConfigFetcher<T extends ChatParams.ChatConfigSink> extends SessionOpener<T> {
    protected abstract String getLogTag();

    protected void fetchStartupConfig(T request) {
        NativeLogger.log(getLogTag(), "fetchStartUpConfig.");
        if (request == null) {
            return;
        }
        ImStartupConfig result = ImBzPresenter.getInstance().fetchStartupConfig();
        // A null result, layout or detail counts as a failure, and so does an empty detail.
        if (result == null ||
                result.layout == null ||
                result.layout.detail == null ||
                result.layout.detail.isEmpty()) {
            NativeLogger.log(getLogTag(), "fetchStartUpConfig failed.");
            reportOpenFailure(104);
            ToastUtil.showToastById(ImBzStrings.imbz_start_process_error);
            ImBzPresenter.getInstance().requestStartupApiData();
            return;
        }
        request.setStartupConfig(result);
        forwardToNext(request);
    }
}
