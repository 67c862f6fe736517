package com.meituan.android.mercury.msc.adaptor.bean;

import com.meituan.met.mercury.load.bean.MSCAppIdPublishId;

import java.util.List;

/**
 * Stand-in for the package service's (Mercury) answer to a meta-info query: the meta info of each
 * mini-program asked for, and the versions the client should delete. Filled by Gson.
 */
public class MSCMetaInfo {
    public List<MSCAppMetaInfo> mscApps;
    public List<MSCAppIdPublishId> mscAppVersionsToDelete;

    public List<MSCAppMetaInfo> getMscApps() {
        return mscApps;
    }

    public List<MSCAppIdPublishId> getMscAppVersionsToDelete() {
        return mscAppVersionsToDelete;
    }
}
