/*
 * Returns the file protocol string of the current runtime's file module through a synchronous API.
 * With no engine attached, it reports a "runtime is null" error and returns null; the rollback
 * switch picks the errno format. Otherwise it fills a response and hands it to onSuccess, and it
 * also returns the same object.
 */
package com.meituan.msc.modules.api.msi.api;

import com.meituan.msc.lib.interfaces.IFileModule;
import com.meituan.msc.modules.api.msi.MSCApi;
import com.meituan.msc.modules.api.msi.MscErrorCodes;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.ApiResultSender;
import com.meituan.msi.bean.ApiContext;

@MsiApiEnv(name = "msc")
public class FileApi extends MSCApi {

    @MsiApiMethod(name = "getFileProtocol", response = FileProtocolResponse.class)
    public FileProtocolResponse getFileProtocol(ApiContext apiContext) {
        if (getEngine() == null) {
            if (MSCHornRollbackConfig.isEnableUseNewFormatMsiApiErrno()) {
                // The new format reports an internal errno, while the legacy branch uses a plain
                // errno with an API-specific code.
                apiContext.onError("runtime is null", ApiResultSender.internalErrno(800000500));
            } else {
                apiContext.onError("runtime is null", ApiResultSender.errno(MscErrorCodes.CODE_100100100));
            }
            return null;
        }
        FileProtocolResponse res = new FileProtocolResponse();
        res.fileProtocol = getService(IFileModule.class).getFileProtocol();
        apiContext.onSuccess(res);
        return res;
    }

    @MsiSupport
    public static class FileProtocolResponse {
        public String fileProtocol;
    }
}
