/*
 * Shows an update prompt for an UpdateInfo and drives the in-app download through
 * AppUpgradeManager, with follow-up dialogs when it fails. A forceUpdate value of 1 marks a
 * mandatory update: the prompt then has no cancel button, and the failure dialogs offer exit
 * instead of cancel. A download error leads to a dialog that retries the in-app download. An
 * invalid package leads to one that opens the download URL in a browser. backToMainOnCancel
 * decides whether cancelling continues the splash login check or starts MainActivity.
 */
package com.meituan.banma.starfire.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.banma.appupgrade.AppUpgradeManager;
import com.meituan.banma.appupgrade.UpgradeCallback;
import com.meituan.banma.starfire.MainApplication;
import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.library.utils.DialogUtils;
import com.meituan.banma.starfire.net.bean.UpdateInfo;
import com.meituan.banma.starfire.ui.activity.MainActivity;
import com.meituan.banma.starfire.ui.activity.SplashActivity;
import com.meituan.banma.starfire.utility.FileUtils;
import com.meituan.banma.starfire.utility.ToastUtils;

public class UpdateDialogHelper {
    /**
     * Holds the current prompt or download-failed dialog; its button handlers dismiss through this
     * field, and showDownloadFailedDialog replaces it.
     */
    private AlertDialog dialog;
    private Activity activity;
    private UpdateInfo updateInfo;
    private boolean backToMainOnCancel;

    public UpdateDialogHelper(Activity activity, UpdateInfo updateInfo, boolean backToMainOnCancel) {
        this.activity = activity;
        this.updateInfo = updateInfo;
        this.backToMainOnCancel = backToMainOnCancel;
    }

    /**
     * A null updateInfo shows nothing, and the dialog is built fresh on every call.
     */
    public void showUpdateDialog() {
        if (updateInfo == null) return;

        dialog = new AlertDialog.Builder(activity).create();
        dialog.setTitle(activity.getString(R.string.update_title));
        if (!TextUtils.isEmpty(updateInfo.getDescription())) {
            dialog.setMessage(updateInfo.getDescription());
        }
        //0 optional 1 mandatory
        // 取消,如果是非强制更新显示此按钮
        if (updateInfo.getForceUpdate() != 1) {
            // The cancel action sits in the positive button slot and the update action in the
            // negative slot; a mandatory update adds no cancel button at all.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Qualified with UpdateDialogHelper.this because the listener's
                            // parameter named dialog hides the field.
                            UpdateDialogHelper.this.dialog.dismiss();
                            // Cancelling continues the splash flow only when the flag is set and
                            // the activity is a SplashActivity; otherwise it just closes the
                            // prompt.
                            if (backToMainOnCancel && activity instanceof SplashActivity) {
                                ((SplashActivity) activity).checkLoginStatus();
                            }
                        }
                    });
        }

        //马上更新
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.update_update),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UpdateDialogHelper.this.dialog.dismiss();
                        startDownload(activity);
                    }
                });
        // Together with setCancelable below, outside touches and the back key cannot dismiss the
        // prompt, so the user has to press a button; setCancelable still takes effect after show.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setCancelable(false);
    }

    private void startDownload(Activity activity) {
        // Without available storage, a toast is shown and the method returns without starting a
        // download or reopening a dialog.
        if (!FileUtils.isSdCardAvailable()) {
            ToastUtils.show(activity, "找不到SD卡，请插入SD卡，并确保存储权限已开启后，重试", false);
            return;
        }

        // The mandatory flag is passed as a boolean, 1 giving true; only onInvalidApk and
        // onUpgradeError open dialogs, and the other callbacks just log.
        new AppUpgradeManager().startUpgrade(activity, updateInfo.getDownloadUrl(), updateInfo.getForceUpdate() == 1 ? true : false, new UpgradeCallback() {
            @Override
            public void onUpgradeStart() {
                Logger.info("banma_tag", "appDownloadStart");
            }

            @Override
            public void onInvalidApk(String path) {
                Logger.error("banma_tag", "appVerifyError");
                // A package that fails verification goes to the browser-based route rather than
                // the in-app retry.
                showUpdateFailedDialog();
            }

            @Override
            public void onCheckStart() {
                Logger.info("banma_tag", "appDownloadSuccess");
            }

            @Override
            public void onUpgradeError() {
                Logger.error("banma_tag", "appDownloadFail");
                showDownloadFailedDialog();
            }

            @Override
            public void onDownloadCancel() {
                Logger.info("banma_tag", "appDownloadCancel");
            }

            @Override
            public void onInstallStart() {
                Logger.info("banma_tag", "appVerifySuccess");
            }
        });
    }

    /**
     * Nothing is shown if the activity is no longer alive, because the dialog needs a live
     * activity window.
     */
    private void showDownloadFailedDialog() {
        if (!DialogUtils.isContextAlive(activity)) {
            return;
        }
        dialog = new AlertDialog.Builder(activity).create();
        dialog.setTitle(MainApplication.getInstance().getString(R.string.download_failed));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // An optional update offers cancel, which starts MainActivity when backToMainOnCancel is
        // set; a mandatory one offers only exit next to retry.
        if (updateInfo.getForceUpdate() != 1) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (backToMainOnCancel) {
                        MainActivity.start(activity);
                    }
                }
            });
        } else {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Ending the process leaves no way to continue a mandatory update without
                    // installing it.
                    System.exit(0);
                }
            });
        }


        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "重试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Retry runs startDownload again, including the storage check, so repeated errors
                // reopen this same dialog.
                startDownload(activity);
            }
        });
        dialog.show();
    }

    private void showUpdateFailedDialog() {
        if (!DialogUtils.isContextAlive(activity)) {
            return;
        }
        // A local dialog; the dialog field still refers to whichever dialog it held before.
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setMessage("更新失败, 请到烽火台, 扫描星火APP更新二维码, 重新下载");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle("星火更新");
        if (updateInfo.getForceUpdate() != 1) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (backToMainOnCancel) {
                        MainActivity.start(activity);
                    }
                }
            });
        } else {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    System.exit(0);
                }
            });
        }
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "重试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Retry here opens the download URL in a browser rather than repeating the in-app
                // download.
                openInBrowser(Uri.parse(updateInfo.getDownloadUrl()));
            }
        });
        dialog.show();
    }

    /**
     * NEW_TASK lets the browser start in its own task; any failure to start it, such as no app
     * handling the URI, is only logged, and the failure dialog is already dismissed by then.
     */
    private void openInBrowser(Uri uri) {
        Logger.info("banma_tag", "开启浏览器下载");
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.error("banma_tag", Log.getStackTraceString(e));
        }
    }
}
