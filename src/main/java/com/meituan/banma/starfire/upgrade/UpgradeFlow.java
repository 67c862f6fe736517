/*
 * Runs the in-app upgrade for one UpdateInfo on one activity. start shows UpgradeDialog.
 * Confirming downloads the APK through AppUpgradeManager and reports each stage through
 * UpgradeReporter; declining from the splash screen continues to the login check. A failed
 * download offers a new download, and a failed APK check offers opening the URL in a browser. In
 * both failure dialogs a non-forced update can be cancelled (opening MainActivity when started
 * from splash), while a forced update offers only Exit, which kills the process.
 */
package com.meituan.banma.starfire.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.meituan.banma.appupgrade.UpgradeCallback;
import com.meituan.banma.appupgrade.AppUpgradeManager;
import com.meituan.banma.starfire.MainApplication;
import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.library.utils.DialogUtils;
import com.meituan.banma.starfire.net.bean.UpdateInfo;
import com.meituan.banma.starfire.ui.activity.MainActivity;
import com.meituan.banma.starfire.ui.activity.SplashActivity;
import com.meituan.banma.starfire.utility.FileUtils;
import com.meituan.banma.starfire.utility.PrefsStore;
import com.meituan.banma.starfire.utility.ProcessUtils;
import com.meituan.banma.starfire.utility.ToastUtils;

public class UpgradeFlow {
    /**
     * Every dialog, download and browser intent in the flow uses this activity.
     */
    private Activity activity;
    private UpdateInfo updateInfo;
    /**
     * Decides whether cancel or decline moves on to login or MainActivity.
     */
    private boolean fromSplash;

    public UpgradeFlow(Activity activity, UpdateInfo updateInfo, boolean fromSplash) {
        this.activity = activity;
        this.updateInfo = updateInfo;
        this.fromSplash = fromSplash;
    }

    public void start() {
        if (updateInfo == null) {
            return;
        }
        // Nothing is shown when DialogUtils.isContextAlive reports the activity gone.
        if (!DialogUtils.isContextAlive(activity)) {
            return;
        }
        showPrompt(updateInfo);
    }

    private void showPrompt(final UpdateInfo info) {
        if (info == null) {
            return;
        }
        // Forced if either the server flag or the stored PrefsStore state equals 1. For example, a
        // server 0 with a stored 1 still hides the decline button.
        UpgradeDialog.showUpgradeDialog(activity, info.getAppVersion(), info.getDescription(),
                info.getForceUpdate() == 1 || PrefsStore.getAppForceUpdateState() == 1,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadApk(activity);
                        // reportUpgradeStart also saves the target version, which
                        // UpgradeReporter.reportUpgradeResult later compares with the installed
                        // version.
                        UpgradeReporter.reportUpgradeStart(info);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a flow started from SplashActivity acts on decline; otherwise this
                        // listener does nothing.
                        if (fromSplash && activity instanceof SplashActivity) {
                            ((SplashActivity) activity).checkLogin();
                        }
                    }
                });
    }

    private void downloadApk(final Activity activity) {
        // With no mounted external storage the user gets a toast and the flow stops, with no event
        // reported.
        if (!FileUtils.isExternalStorageMounted()) {
            ToastUtils.showToast("找不到SD卡，请插入SD卡，并确保存储权限已开启后，重试", false);
            return;
        }
        AppUpgradeManager appUpgradeManager = new AppUpgradeManager();
        // The forced flag passed here uses only the server value, not the PrefsStore state the
        // dialog also uses. Each retry builds a new AppUpgradeManager.
        appUpgradeManager.startUpgrade(activity, updateInfo.getDownloadUrl(),
                updateInfo.getForceUpdate() == 1, updateInfo.getAppVersion(), new UpgradeCallback() {
                    // Each stage callback reports its own event. The two failure callbacks also
                    // open a recovery dialog.
                    @Override
                    public void onDownloadStart() {
                        UpgradeReporter.reportUpgradeEvent("appDownloadStart", updateInfo);
                    }

                    @Override
                    public void onDownloadComplete() {
                        UpgradeReporter.reportUpgradeEvent("appDownloadSuccess", updateInfo);
                    }

                    @Override
                    public void onDownloadFailed() {
                        UpgradeReporter.reportUpgradeEvent("appDownloadError", updateInfo);
                        showDownloadFailed();
                    }

                    @Override
                    public void onDownloadCancel() {
                        UpgradeReporter.reportUpgradeEvent("appDownloadCancel", updateInfo);
                    }

                    @Override
                    public void onInstall() {
                        UpgradeReporter.reportUpgradeEvent("appVerifySuccess", updateInfo);
                    }

                    @Override
                    public void onApkInvalid(String s) {
                        UpgradeReporter.reportUpgradeEvent("appVerifyError", updateInfo);
                        // The error text s is not used; only the event and the browser-fallback
                        // dialog follow.
                        showUpdateFailed();
                    }
                });
    }

    private void showDownloadFailed() {
        // A failure callback may arrive after the activity is gone; in that case no dialog is
        // shown.
        if (!DialogUtils.isContextAlive(activity)) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setTitle(MainApplication.getInstance().getString(R.string.download_failed));
        // Non-forced updates get Cancel; forced updates get only Exit, so the user cannot go on
        // with the old version.
        if (updateInfo.getForceUpdate() != 1) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (fromSplash) {
                        // From splash, cancelling skips the upgrade and opens MainActivity.
                        MainActivity.start(activity);
                    }
                }
            });
        } else {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ProcessUtils.killCurrentProcess();
                }
            });
        }
        // Retry runs downloadApk again, including the storage check and a new AppUpgradeManager.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "重试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                downloadApk(activity);
            }
        });
        dialog.show();
    }

    private void showUpdateFailed() {
        if (!DialogUtils.isContextAlive(activity)) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setMessage("更新失败, 请到烽火台, 扫描星火APP更新二维码, 重新下载");
        // Cannot be dismissed, so the user must choose one of the two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle("星火更新");
        if (updateInfo.getForceUpdate() != 1) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (fromSplash) {
                        MainActivity.start(activity);
                    }
                }
            });
        } else {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ProcessUtils.killCurrentProcess();
                }
            });
        }
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "重试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Unlike the download-failed dialog, retry here hands the same download URL to a
                // browser instead of downloading again in the app.
                openInBrowser(Uri.parse(updateInfo.getDownloadUrl()));
            }
        });
        dialog.show();
    }

    //调起手机浏览器下载
    private void openInBrowser(Uri downloadUrl) {
        Logger.info("banma_tag", "开启浏览器下载");
        // If no app can handle the intent, startActivity throws. The exception is only logged, and
        // the user gets no feedback.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // NEW_TASK starts the browser in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(downloadUrl);
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.info("banma_tag", Log.getStackTraceString(e));
        }
    }
}
