/*
 * Receives package update progress: the start, a failure for an app with its exception, each
 * updated package, and the loaded package list.
 */
package com.meituan.msc.modules.update;

import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import java.util.List;

public interface PackageUpdateListener {
    void onUpdateStart();

    void onUpdateFailed(String appId, Exception e);

    /**
     * 包更新成功之后回调
     */
    void onPackageUpdated(PackageInfoWrapper packageWrapper);

    void onPackageListLoaded(List<PackageInfoWrapper> packageList);
}
