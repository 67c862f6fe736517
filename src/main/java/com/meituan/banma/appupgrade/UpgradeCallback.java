package com.meituan.banma.appupgrade;

/**
 * Progress of an app upgrade started with AppUpgradeManager.startUpgrade.
 */
public interface UpgradeCallback {

    void onDownloadStart();

    void onDownloadComplete();

    void onDownloadFailed();

    void onDownloadCancel();

    void onInstall();

    void onApkInvalid(String downloadUrl);
}
