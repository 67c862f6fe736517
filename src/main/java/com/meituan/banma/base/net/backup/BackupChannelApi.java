package com.meituan.banma.base.net.backup;

import com.meituan.banma.base.net.engine.BaseBanmaResponse;
import com.meituan.banma.base.net.engine.annotation.HttpForce;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Url;

import rx.Observable;

/**
 * The domain degrade config (client/domainDegrade) at the full url given.
 */
public interface BackupChannelApi {
    @HttpForce
    @GET
    Observable<BaseBanmaResponse<BackupChannelConfig>> getBackupChannelConfig(@Url String url);
}
