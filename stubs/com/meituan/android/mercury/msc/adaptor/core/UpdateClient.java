package com.meituan.android.mercury.msc.adaptor.core;

import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;
import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfo;
import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfoRequest;
import com.meituan.android.mercury.msc.adaptor.callback.BatchCheckUpdateCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the package service adaptor's (Mercury) batch update check: asks the package
 * service for the meta info of each mini-program and answers with those published. A mock
 * address, when given, is asked instead of the service.
 */
public final class UpdateClient {

    private UpdateClient() {
    }

    public static void batchCheckUpdate(List<String> appIds, String checkUpdateUrl, BatchCheckUpdateCallback callback) {
        batchCheckUpdate(appIds, null, checkUpdateUrl, callback);
    }

    public static void batchCheckUpdate(final List<String> appIds, final String mockUrl, final String checkUpdateUrl,
                                        final BatchCheckUpdateCallback callback) {
        final MSCMetaInfoRequest request = new MSCMetaInfoRequest();
        request.metaInfoTestUrl = mockUrl != null && !mockUrl.isEmpty() ? mockUrl : checkUpdateUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<MSCAppMetaInfo> apps = new ArrayList<>();
                try {
                    if (appIds != null) {
                        for (String appId : appIds) {
                            MSCMetaInfo info = MainPackageFetcher.fetchMetaInfo(appId, "batchCheckUpdate", request);
                            if (info.getMscApps() != null) {
                                apps.addAll(info.getMscApps());
                            }
                        }
                    }
                } catch (LoadError e) {
                    callback.onFail(new MetaInfoError(e.getErrCode(), e.getMessage(), e));
                    return;
                }
                MSCMetaInfo result = new MSCMetaInfo();
                result.mscApps = apps;
                callback.onSuccess(result);
            }
        }, "mercury-msc-batch").start();
    }
}
