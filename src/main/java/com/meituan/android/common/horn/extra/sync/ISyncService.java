package com.meituan.android.common.horn.extra.sync;

/**
 * A push channel that tells the config client which cached versions to drop.
 */
public interface ISyncService {

    void registerSyncListener(ISyncServiceListener listener);

    void startConfigCleanSync();
}
