/*
 * Shows an album button that checks storage read access on click, opens the system image picker
 * and reports the chosen image's URI string to an AlbumResultListener. checkPermissionAndOpen
 * opens the picker at once when the permission state is 2; otherwise it requests the permission
 * and opens on a positive result. The host activity must forward onActivityResult to
 * handleActivityResult, which handles request code 1. Cancels and failures reach the listener
 * through onError. The context must be an Activity, since it is cast to one to start activities
 * and request permissions.
 */
package com.meituan.android.scan.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.meituan.android.base.statistics.StatisticsHelper;
import com.meituan.android.privacy.interfaces.PermissionCallback;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.scan.R;
import com.meituan.android.scan.utils.LogUtils;
import com.meituan.android.scan.utils.MlensConfig;

import java.util.HashMap;

public class AlbumView extends FrameLayout {

    private Context context;

    // ---------- 回调 ----------
    private AlbumResultListener listener;

    /**
     * Set from the state seen before the permission request, and false only when that state was
     * -4. Read by showPermissionDialogIfNeeded after a denial.
     */
    private boolean shouldShowRationale;

    private long lastClickTime = 0;

    public AlbumView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public AlbumView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AlbumView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.layout_mlens_album_button, this, true);
        View view = findViewById(R.id.album_view);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                // Example: after an accepted click at 10000 ms, a click at 10800 is dropped
                // without updating lastClickTime, so a click at 11000 is accepted.
                if (currentTime - lastClickTime < 1000) {
                    return;
                }

                lastClickTime = currentTime;

                checkPermissionAndOpen();
            }
        });
    }

    public void setResultListener(AlbumResultListener listener) {
        this.listener = listener;
    }


    /**
     * 处理图库选择返回数据，完成图库——》扫码
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result counts as a cancel, whatever the request code. An OK result with a
        // code other than 1 is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    handlePickedImage(data);
                    break;
                default:
                    break;
            }
        } else {
            LogUtils.logWarn("获取相册图片失败");
            notifyCancel();
        }

    }


    /**
     * 检查权限，打开相册
     */
    public void checkPermissionAndOpen() {
        // Only state 2 opens the picker directly. Every other state goes through a permission
        // request that carries this state forward for the settings-dialog decision.
        int permissionCheckState = Privacy.createPermissionGuard().checkPermission(context,
                "Storage.read", MlensConfig.getPermissionKey());
        boolean hasPermission = 2 == permissionCheckState;
        if (hasPermission) {
            getPicFromAlbum();
        } else {
            requestStoragePermission(permissionCheckState);
        }

        // The click event is sent on every call, whether the picker opens or a request starts.
        HashMap<String, Object> labs = new HashMap<>();
        labs.put("type", "1001");
        //相册
        StatisticsHelper.click("b_group_yr5pudei_mc", labs)
                .setCid("c_9y81noj")
                .send();
    }


    private void getPicFromAlbum() {
        LogUtils.logWarn("相册已授权，打开并获取图片");
        Intent intent = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        try {
            ((Activity) context).startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            LogUtils.logWarn("相册打开异常" + e.getMessage());
            notifyResult(e.getMessage());
        }
    }


    /**
     * 申请存储权限
     */
    public void requestStoragePermission(final int permissionCheckState) {
        LogUtils.logWarn("获取相册权限");
        shouldShowRationale = !(permissionCheckState == -4);
        Privacy.createPermissionGuard().requestPermission(((Activity) context),
                "Storage.read",
                MlensConfig.getPermissionKey(),
                new PermissionCallback() {
                    @Override
                    public void onResult(String permissionName, int state) {
                        // Any positive state opens the picker. Zero or below moves to the dialog
                        // check, which still uses the state from before the request.
                        if (state > 0) {
                            getPicFromAlbum();
                        } else {
                            showPermissionDialogIfNeeded(permissionCheckState);
                        }
                    }
                });
    }

    private void handlePickedImage(Intent data) {
        if (data != null && data.getData() != null) {
            if (listener != null) {
                LogUtils.logWarn("获取图片路径");
                // The data URI is passed on as a string unchanged. Without a listener, the pick is
                // not reported.
                String imagepath = data.getData().toString();
                LogUtils.logWarn("图片路径imagepath：" + imagepath);
                listener.onImagePath(imagepath);
            }
        } else {
            LogUtils.logWarn("获取相册图片失败");
            notifyCancel();
        }
    }

    private void showPermissionDialogIfNeeded(int permissionCheckState) {
        boolean hasPermission = Privacy.createPermissionGuard().checkPermission(context,
                "Storage.read", MlensConfig.getPermissionKey()) != -4 ? true : false;
        // The settings dialog appears only when the state was -4 both before the request and now.
        // Any other combination shows nothing and does not notify the listener.
        if (!shouldShowRationale && !hasPermission) {
            showSettingsDialog(((Activity) context), context.getString(R.string.qrcode_dialog_msg_authority));
        }
    }

    private void showSettingsDialog(final Activity activity, String text) {

        if (activity == null) {
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // Not cancelable, so the dialog closes only through its buttons. Only the cancel button
        // notifies the listener.
        builder.setCancelable(false);
        builder.setMessage(text);
        builder.setPositiveButton(activity.getString(R.string.qrcode_dialog_btn_setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Opens this app's details page in system settings; the listener is not called on
                // this path.
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            }
        });
        builder.setNegativeButton(activity.getString(R.string.qrcode_dialog_btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                notifyCancel();
            }
        });
        if (!activity.isFinishing()) {
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    private void notifyCancel() {
        if (listener != null) {
            // An empty string marks a cancel. notifyResult sends a real error message through the
            // same onError.
            listener.onError("");
        }
    }

    private void notifyResult(String error) {
        if (listener != null) {
            listener.onError(error);
        }
    }

    public interface AlbumResultListener {
        void onImagePath(String path);

        void onError(String error);
    }
}
