/*
 * Downloads an upgrade APK, checks that its package name and first signing-certificate hash match
 * the running app, and opens the system installer on it. While fewer than two FileDownloadManager
 * downloads have failed it uses that manager, and after that DownloadHelper; both paths feed
 * start, progress, completion and error events into shared private methods. Those methods swap the
 * loading spinner for a progress DownloadDialog and update it. They then either close it and run
 * the install check, or close everything and show a toast. The url, title, callback, dialogs and
 * listener live in fields, so a new startUpgrade overwrites what pending listeners read.
 */
package com.meituan.banma.appupgrade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.ui.dialog.DialogUtils;
import com.meituan.banma.base.common.utils.FileUriUtil;
import com.meituan.banma.base.common.utils.ToastUtil2;
import com.meituan.banma.nativecore.NativeAppContext;

import java.io.File;

public class AppUpgradeManager {
    /**
     * Counts failures and timeouts from the manager path only and is never reset, so once it
     * reaches 2 every later upgrade on this instance uses DownloadHelper.
     */
    private int failCount = 0;
    private UpgradeCallback callback;
    private String downloadUrl;
    private com.meituan.android.downloadmanager.a.DownloadListener downloader;
    private DownloadDialog downloadDialog;
    /**
     * Set by whichever path ran last; the cancel button uses it to pick which download to cancel.
     */
    private boolean useBrowserDownload = false;
    private long downloadId;
    private String dialogTitle;
    private ProgressDialog loadingDialog;
    /**
     * Compared by identity to decide whether loadingDialog can be reused.
     */
    private Context loadingDialogContext;
    private Activity upgradeActivity;

    /**
     * A missing or empty path and a failed signature check both end in an error toast; only the
     * failed check also reports onApkInvalid. The loading dialog is dismissed on every normal
     * exit, while an exception from startActivity propagates to checkAndInstall, which dismisses
     * it there.
     */
    public void installApk(Context context, String apkPath) {
        File file = !TextUtils.isEmpty(apkPath) ? new File(apkPath) : null;

        if (file != null && file.exists()) {
            if (!verifyApkSignature(context, apkPath)) {
                ToastUtil2.showToast(context, "对不起，安装文件错误。请到官网下载安装最新版本", true);
                if (callback != null) {
                    callback.onApkInvalid(downloadUrl);
                }
                dismissLoadingDialog();
                return;
            }
            if (callback != null) {
                callback.onInstall();
            }
            Intent intent = new Intent();
            // NEW_TASK lets a non-Activity context start the installer, and the read grant lets
            // the installer open the URI built by FileUriUtil.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            // 设置intent的data和Type属性
            intent.setDataAndType(FileUriUtil.getFileUri(context, file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // 跳转
            context.startActivity(intent);
        } else {
            ToastUtil2.showToast(context, "对不起，安装文件错误。请到官网下载安装最新版本", true);
        }
        dismissLoadingDialog();
    }

    /**
     * Returns silently on a null or finishing activity or an empty url. The fields are set before
     * the download starts because its listeners read them; the spinner shown last stays until a
     * start event or an error removes it.
     */
    public void startUpgrade(final Activity activity, String url, boolean forceUpdate, String title, UpgradeCallback callback) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }

        if (activity.isFinishing()) {
            return;
        }
        Logger.info("AppUpgradeManager", "start upgrade");
        downloadUrl = url;
        this.callback = callback;
        dialogTitle = title;
        // Example: with failCount 0 or 1 the manager is used; after two failures or timeouts from
        // it, this and every later call uses the browser path.
        if (failCount < 2) {
            downloadWithManager(activity, url, forceUpdate);
        } else {
            downloadWithBrowser(activity, url, forceUpdate);
        }
        showLoadingDialog(activity, "加载中……");
    }

    private void downloadWithManager(final Activity activity, String url, final boolean forceUpdate) {
        useBrowserDownload = false;
        {
            // The listener is created once and captures the first forceUpdate. Later upgrades
            // reuse it; the activity is read from upgradeActivity.
            upgradeActivity = activity;
            if (downloader == null) {
                downloader = new com.meituan.android.downloadmanager.a.DownloadListener() {
                    @Override
                    public void onStart(long l) {
                        refreshDownloadDialog(upgradeActivity, forceUpdate);
                    }

                    @Override
                    public void onProgress(long downloaded, long total) {
                        updateProgress((int) downloaded, (int) total);
                    }

                    @Override
                    public void onSuccess(String filePath) {
                        checkAndInstall(upgradeActivity, filePath);
                    }

                    @Override
                    public void onFail() {
                        failCount++;
                        showError(upgradeActivity, R.string.download_failed);
                    }

                    @Override
                    public void onTimeout() {
                        failCount++;
                        showError(upgradeActivity, R.string.download_timeout);
                    }
                };
            }
            // The cancel button later passes this same url and listener to
            // FileDownloadManager.cancel.
            com.meituan.android.downloadmanager.FileDownloadManager.getInstance(activity).download(url, null, NativeAppContext.getDownloadDir(), "", downloader);
        }
    }


    /**
     * A new callback is built per call and captures this activity and forceUpdate; its errors do
     * not change failCount, and its id is kept in downloadId for cancelling.
     */
    private void downloadWithBrowser(final Activity activity, String url, final boolean forceUpdate) {
        useBrowserDownload = true;
        DownloadHelper.Request request = new DownloadHelper.Request(Uri.parse(url), new DownloadHelper.Callback() {
            @Override
            public void onStart(long id) {
                downloadId = id;
                refreshDownloadDialog(activity, forceUpdate);
            }

            @Override
            public void onProgress(long id, int downloaded, int total) {
                updateProgress(downloaded, total);

            }

            @Override
            public void onComplete(long id, String uri) {
                // A null or empty uri passes through unchanged, and installApk then shows its
                // bad-file toast.
                String apkPath = !TextUtils.isEmpty(uri) ? UpgradeUtils.getFilePath(activity, Uri.parse(uri)) :  uri;
                checkAndInstall(activity, apkPath);

            }

            @Override
            public void onTimeout(long id) {
                showError(activity, R.string.download_timeout);

            }

            @Override
            public void onError(long id, int downloadStatus) {
                Logger.error("AppUpgradeManager", "appDownloadError" + String.valueOf(downloadStatus));
                showError(activity, R.string.download_failed);
            }
        }).setNotificationVisible(true).setAllowedOverRoaming(false);

        DownloadHelper.getInstance(activity).enqueue(request);

    }

    /**
     * Example: 3,000,000 of 10,485,760 bytes gives a truncated 28 percent and sizes of 2.86 and
     * 10.0 MB. A total of 0 yields NaN or infinity, which the int cast turns into 0 or
     * Integer.MAX_VALUE. Events that arrive while no dialog exists are dropped.
     */
    private void updateProgress(int downloaded, int total) {
        if (downloadDialog != null) {
            int preProgress = (int) (1f * downloaded / total * 100);
            float downloadSize = Math.round(1f * downloaded / 1024 / 1024 * 100) / 100f;
            float totalSize = Math.round(1f * total / 1024 / 1024 * 100) / 100f;
            downloadDialog.setRate(preProgress);
            downloadDialog.setProgress(preProgress);
            downloadDialog.setSize(downloadSize, totalSize);
        }
    }


    /**
     * Replaces downloadDialog with a new one. Its listener is wired only to the non-forced cancel
     * button; it cancels the active path's download and reports onDownloadCancel.
     */
    private void showDownloadDialog(final Activity activity, final boolean forceUpdate) {
        if(isActivityGone(activity)) {
            return;
        }
        Logger.info("AppUpgradeManager", "showProgressDialog");
        downloadDialog = new DownloadDialog(activity, dialogTitle, forceUpdate, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(downloadUrl) || downloader == null) {
                    return;
                }
                if (!useBrowserDownload) {
                    com.meituan.android.downloadmanager.FileDownloadManager.getInstance(activity).cancel(downloadUrl, downloader);
                } else {
                    DownloadHelper.getInstance(activity).cancel(downloadId, true);
                }
                if (callback != null) {
                    callback.onDownloadCancel();
                }

            }
        });
        downloadDialog.show();
    }

    private void dismissDownloadDialog() {
        Logger.info("AppUpgradeManager", "dismissProgressDialog");
        if (downloadDialog != null) {
            downloadDialog.dismiss();
            // Nulling the field makes updateProgress drop later events and lets
            // refreshDownloadDialog build a fresh dialog.
            downloadDialog = null;
        }
    }

    /**
     * 显示进度加载框
     */
    public void showLoadingDialog(Context context, String msg) {
        // The ProgressDialog is created per context and reused while the context stays the same.
        if (loadingDialog == null || loadingDialogContext != context) {
            dismissLoadingDialog();
            loadingDialog = new ProgressDialog(context);
            loadingDialogContext = context;
        }

        // These settings are reapplied on every call, so a reused dialog shows the new message;
        // any exception from show is logged and swallowed.
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setMessage(msg);
        loadingDialog.setCancelable(false);
        try {
            loadingDialog.show();
            Logger.info("AppUpgradeManager", "showLoadingDialog");
        } catch (Exception e) {
            Logger.info("AppUpgradeManager", e);
        }
    }

    /**
     * 隐藏加载框
     */
    public void dismissLoadingDialog() {
        // The reference is kept so showLoadingDialog can reuse it for the same context.
        DialogUtils.dismissSafely(loadingDialog);
        Logger.info("AppUpgradeManager", "dismissLoadingDialog");
    }


    /**
     * True only when the package names match and both first signature hashes are equal and
     * non-empty. getPackageArchiveInfo returns null for an unparsable file; the exception that
     * follows, like any other, is logged and yields false.
     */
    @SuppressLint("PackageManagerGetSignatures")
    private static boolean verifyApkSignature(Context context, String apkFilePath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo apkInfo = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_SIGNATURES);
            String apkPackageName = apkInfo.packageName;
            String myPackageName = context.getPackageName();
            if (!TextUtils.equals(apkPackageName, myPackageName)) {
                return false;
            }
            Signature[] apkSignatures = apkInfo.signatures;
            PackageInfo myInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            String srcHash = getSignatureHash(apkSignatures);
            String dstHash = getSignatureHash(myInfo.signatures);

            if (TextUtils.isEmpty(srcHash) || TextUtils.isEmpty(dstHash)) {
                return false;
            }

            return TextUtils.equals(srcHash, dstHash);
        } catch (Exception e) {
            Logger.error("AppUpgradeManager", e.getLocalizedMessage());
            return false;
        }
    }

    /**
     * Only the first signature with non-null bytes counts; an empty array or an exception leaves
     * the empty string, which verifyApkSignature rejects.
     */
    private static String getSignatureHash(Signature[] signatures) {
        String hash = "";
        try {
            for (Signature signature : signatures) {
                byte[] signatureArray = signature.toByteArray();
                if (signatureArray != null) {
                    hash = UpgradeUtils.hash(signatureArray);
                    break;
                }
            }
        } catch (Exception e) {
            Logger.error("AppUpgradeManager", e.getLocalizedMessage());
        }
        return hash;
    }

    private void refreshDownloadDialog(Activity activity, boolean forceUpdate) {
        // Runs only while no progress dialog is showing, so repeated start events neither stack
        // dialogs nor repeat onDownloadStart.
        if (downloadDialog == null || !downloadDialog.isShowing()) {
            dismissLoadingDialog();
            showDownloadDialog(activity, forceUpdate);
            if (callback != null) {
                callback.onDownloadStart();
            }
        }
    }

    /**
     * Does nothing once the activity is gone. Otherwise onDownloadComplete fires after the
     * progress dialog closes and before the check spinner shows; the catch covers exceptions from
     * installApk, such as startActivity failing.
     */
    private void checkAndInstall(final Activity activity,String filePath) {
        if(isActivityGone(activity)) {
            return;
        }
        dismissDownloadDialog();
        if (callback != null) {
            callback.onDownloadComplete();
        }
        try {
            showLoadingDialog(activity, "检查中……");
            installApk(activity, filePath);
        } catch (Exception e){
            dismissLoadingDialog();
            ToastUtil2.showToast(activity, "对不起，安装失败，请稍候再试", true);
            Logger.error("AppUpgradeManager", "安装失败");
        }
    }

    /**
     * Skipped once the activity is gone; otherwise it closes both dialogs, toasts the message
     * resource and reports onDownloadFailed.
     */
    private void showError(Activity activity, int msgId) {
        if(isActivityGone(activity)) {
            return;
        }
        dismissLoadingDialog();
        dismissDownloadDialog();
        ToastUtil2.showToast(activity, activity.getString(msgId), true);
        if (callback != null) {
            callback.onDownloadFailed();
        }
    }


    private boolean isActivityGone(Activity activity) {
        return activity == null || activity.isFinishing();
    }
}
