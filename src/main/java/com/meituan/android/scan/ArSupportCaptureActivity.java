/*
 * Runs a camera QR scan screen on top of QRScanActivity, adding a full-width viewfinder, a
 * flashlight toggle, a back button, a tip label and an album picker that decodes a chosen image.
 * Intent parsing fills the scan settings through onConfigReady. Decode results reach
 * handleDecoded, which overrides the base scan hook and is also reached from onDecoded; it filters
 * by allowed code type and passes one result at a time to the ResultPresenter. The decoding field
 * is the shared gate: handleDecoded sets it when it passes a result on, and only scheduleRetry
 * clears it, when the recognition-error dialog closes. Album picks flow through AlbumListener into
 * the DecodePresenter, and its listener callbacks on this activity show progress, no-result and
 * timeout dialogs.
 */
package com.meituan.android.scan;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.android.base.util.StatisticsUtils;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.android.edfu.mbar.util.CodeType;
import com.meituan.android.edfu.mbar.util.MBarConfig;
import com.meituan.android.edfu.mbar.util.l;
import com.meituan.android.edfu.mbar.view.QRScanActivity;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.scan.contract.ConfigContract;
import com.meituan.android.scan.contract.ResultContract;
import com.meituan.android.scan.contract.ScanContract;
import com.meituan.android.scan.decode.DecodePresenter;
import com.meituan.android.scan.decode.ResultPresenter;
import com.meituan.android.scan.intent.IntentPresenter;
import com.meituan.android.scan.utils.BitmapUtils;
import com.meituan.android.scan.utils.DialogUtils;
import com.meituan.android.scan.utils.MlensConfig;
import com.meituan.android.scan.utils.ScanUtils;
import com.meituan.android.scan.view.AlbumView;
import com.meituan.android.scan.view.FullScreenAnim;
import com.meituan.android.scan.view.ProgressDialogFragmentCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ArSupportCaptureActivity extends QRScanActivity implements ScanContract.ScanView, ScanContract.ResultListener, ConfigContract.ConfigListener, ConfigContract.IntentView, ResultContract.ResultView {

    /**
     * Gap in pixels between the bottom of the scan frame and the tip label; layoutTip adds it to
     * frame.bottom.
     */
    private static final int TIP_MARGIN = 140;
    /**
     * The settings from scanType through flagG are copied from the parsed config in onConfigReady
     * and keep their Java defaults (0, false, null) when no config arrives.
     */
    private int scanType;
    protected boolean albumVisible;
    private String resultUrl;
    private boolean flagE;
    private boolean flagF;
    private boolean flagG;
    /**
     * Timestamps in epoch milliseconds, taken in onCreate and when an album image is picked.
     */
    private long startTime;
    private long albumPickTime;
    private ArrayList<String> allowedTypes;
    private FullScreenAnim viewfinder;
    /**
     * Scan window computed once in initView from the screen size; the viewfinder animation and the
     * tip placement both use it.
     */
    private Rect frame;
    private DecodePresenter recognizer;
    private ResultPresenter decoder;
    private AlertDialog errorDialog;
    private ImageView flashlightButton;
    private TextView tipView;
    private AlbumView albumView;
    /**
     * True while a result is being handled, so later decode callbacks are dropped; only
     * scheduleRetry clears it.
     */
    private boolean decoding;
    private boolean flashOn;
    private AlbumListener albumListener;

    @Override
    protected void onCreate(Bundle state) {
        // Window flags are set before super.onCreate; on Android P and later, content is never
        // laid out into the display cutout area.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            getWindow().setAttributes(lp);
        }
        // The scan config and the start time are set before the base onCreate runs.
        setConfig(new MBarConfig.Builder()
                .setAppKey(MlensConfig.getAppKey())
                .build());
        startTime = System.currentTimeMillis();
        super.onCreate(state);
        // Parses the saved state and the launch intent; this activity serves as both view and
        // listener and receives the settings in onConfigReady.
        new IntentPresenter(this).parseIntent(state, getIntent(), this);

        String bid = AppUtil.generatePageInfoKey(this);
        Statistics.resetPageName(bid, "c_9y81noj");

        // Automatic PV and PD reporting is turned off for this page key.
        Statistics.disableAutoPV(bid);
        Statistics.disableAutoPD(bid);

        recognizer = new DecodePresenter(this);
        decoder = new ResultPresenter(this);
        albumListener = new AlbumListener(this);
        // albumView is assigned only in initView, so initView must have run before this line or
        // the call throws a NullPointerException.
        albumView.setResultListener(albumListener);
    }

    @Override
    public void onConfigReady(ConfigContract.ScanConfig2 config) {
        // A null config leaves every setting at its default.
        if (config != null) {
            scanType = config.needResult;
            albumVisible = config.albumScanEnable;
            flagE = config.openAR;
            flagF = config.scanTypeEnable;
            resultUrl = config.from;
            allowedTypes = config.scanTypes;
            flagG = config.shortcuts;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mbar_ar_support_capture;
    }

    @Override
    protected void initView(final View provider) {
        viewfinder = provider.findViewById(R.id.viewfinder_view);
        // The frame is computed before the viewfinder and the tip use it; layoutTip later reads
        // the same rect.
        frame = computeFrame();
        viewfinder.setFrame(frame);

        ImageView mIvBack = provider.findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArSupportCaptureActivity.this.finish();
            }
        });

        flashlightButton = provider.findViewById(R.id.iv_flashlight);
        flashlightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> val_laud = new HashMap<>();
                val_laud.put("type", "1001");
                StatisticsUtils.moduleClick("b_group_o7oa0iw8_mc", val_laud).setCid("c_9y81noj").send();

                if (toggleFlashlight()) {
                    AppUtil.generatePageInfoKey(this);
                }
            }
        });

        albumView = findViewById(R.id.iv_album_view);

        final PackageManager pm = getPackageManager();
        // Only devices that report a camera flash keep the flashlight button; on other devices it
        // is removed from the layout.
        boolean hasCamera = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        if (!hasCamera) {
            flashlightButton.setVisibility(View.GONE);
        }

        tipView = provider.findViewById(R.id.mlens_qr_tip);
        // The tip stays hidden until onResume positions it below the frame in layoutTip.
        tipView.setVisibility(View.GONE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume re-applies album visibility, restarts the viewfinder animation and
        // repositions the tip.
        refreshViews();
        layoutTip();

        // 管理状态
        flashOn = false;
        // The button shows the off icon after every resume, matching flashOn being reset to false.
        flashlightButton.setImageResource(R.drawable.mlens_flashlight_off);
    }

    @Override
    protected void onDestroy() {
        // Stops the viewfinder animation before the base class tears down; the recognizer timer is
        // cancelled last.
        onResultFound();
        super.onDestroy();
        recognizer.cancelTimer();
    }

    @Override
    public void handleDecoded(l rawResult) {
        // A result is dropped when it is null, when ScanUtils.isTypeAllowed rejects its code type
        // under flagF and allowedTypes, or while an earlier result is still being handled.
        if (rawResult == null) {
            return;
        }
        rawResult.getText().trim();
        rawResult.isSuccess();
        CodeType type = rawResult.getType();
        if (!ScanUtils.isTypeAllowed(flagF, allowedTypes, type)) {
            return;
        }
        // 避免重复处理同一次扫码结果
        if (decoding) {
            return;
        }
        // Set before the hand-off, so a second result decoded in the meantime returns at the check
        // above until scheduleRetry clears the flag.
        decoding = true;
        decoder.handleResult(scanType, flagG, rawResult);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Releasing the back key ends the scan with RESULT_CANCELED instead of the default
            // back handling.
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
    int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (albumView != null) {
            // Every activity result is forwarded to AlbumView once the view exists.
            albumView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean isFinishing() {
        // Also reports true once the activity is destroyed on API 17 and later, so delayed retries
        // and dialogs skip a dead activity.
        return super.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed());
    }

    private void refreshViews() {
        if (albumVisible) {
            albumView.setVisibility(View.VISIBLE);
        } else {
            albumView.setVisibility(View.GONE);
        }

        viewfinder.setVisibility(View.VISIBLE);
        // The animation restarts with the frame from initView each time this runs.
        viewfinder.startAnimation(frame);
    }

    private void layoutTip() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tipView.getLayoutParams();
        // Without a frame, the tip keeps its layout and stays hidden.
        if (frame == null) {
            return;
        }
        // Example: on a 1080x2000 screen the frame bottom is 1338, so the tip's top margin becomes
        // 1478 px.
        layoutParams.topMargin = frame.bottom + TIP_MARGIN;
        tipView.setLayoutParams(layoutParams);
        tipView.setVisibility(View.VISIBLE);
    }

    public Rect computeFrame() {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        Point point = new Point();
        d.getSize(point);
        new Point();
        // 扫描框横向铺满屏幕, 纵向按屏幕高度比例定位
        int top = (int) (0.204 * point.y);
        // Example: for a 1080x2000 display, top is 408 and the frame is Rect(0, 408, 1080, 1338),
        // which is 930 px tall.
        return new Rect(0, top, point.x, top + (int) (0.465 * point.y));
    }

    @Override
    public void onResultFound() {
        // The null check covers a call from onDestroy before initView has set the viewfinder.
        if (viewfinder != null) {
            viewfinder.stopAnimation();
        }
    }

    private void scheduleRetry(final int delay) {
        // Clears the duplicate-result gate at once, then restarts scanning after the delay unless
        // the activity is finishing or destroyed by then.
        decoding = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    restartScan();
                }
            }
        }, delay);
    }

    @Override
    public boolean toggleFlashlight() {
        // The base class returns the new flash state, and the button icon and spoken description
        // follow it.
        boolean on = super.toggleFlashlight();

        flashOn = on;
        flashlightButton.setContentDescription(getString(on ? R.string.mtscan_turn_off_flash_button : R.string.mtscan_turn_on_flash_button));
        flashlightButton.setImageResource(on ? R.drawable.mlens_flashlight_on : R.drawable.mlens_flashlight_off);
        return flashOn;
    }

    @Override
    public void onInvalidResult() {
        // Only one error dialog shows at a time; a repeated invalid result is ignored while it is
        // showing.
        if (errorDialog != null && errorDialog.isShowing()) {
            return;
        }
        AlertDialog dialog = DialogUtils.createConfirmDialog(this, getString(R.string.recognition_error), getString(R.string.dialog_positive), new DialogUtils.DialogCallback() {
            @Override
            public void onClick() {
                // Both confirming and cancelling resume scanning after 10 ms.
                scheduleRetry(10);
            }

            @Override
            public void onCancel() {
                scheduleRetry(10);
            }
        });
        // The dialog is shown and its view event reported only while the activity is alive.
        if (!isFinishing()) {
            errorDialog = dialog;
            errorDialog.show();

            Map<String, Object> val_laud = new HashMap<>();
            val_laud.put("type", "1001");
            StatisticsUtils.moduleView("b_group_d2q8qas1_mv", val_laud).setCid("c_9y81noj").send();
        }
    }

    @Override
    public void onDecoded(l rawResult) {
        // Routes listener results through handleDecoded, so they share its type filter and
        // duplicate gate.
        handleDecoded(rawResult);
    }

    @Override
    public void onDecodeStart() {
        // A progress dialog covers the whole decode; onDecodeStop dismisses it through the same
        // fragment manager.
        ProgressDialogFragmentCompat.showProgress(getFragmentManager());
    }

    @Override
    public void onDecodeStop() {
        ProgressDialogFragmentCompat.dismissProgress(getFragmentManager());
    }

    @Override
    public void onNoResult() {
        DialogUtils.showMessageDialog(this, getString(R.string.qrcode_dialog_msg_no_qrcode), getString(R.string.qrcode_dialog_btn_sure));
    }

    @Override
    public void onTimeout() {
        DialogUtils.showMessageDialog(this, getString(R.string.qrcode_dialog_msg_load_fail), getString(R.string.qrcode_dialog_btn_sure));
    }

    /**
     * Receives album picks from AlbumView; as an inner class, it reads and writes the enclosing
     * activity's fields.
     */
    public class AlbumListener implements AlbumView.AlbumResultListener {

        WeakReference<Activity> activityRef;

        AlbumListener(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onImagePath(String path) {
            // Records the pick time, loads the image through a content resolver obtained from
            // Privacy with the configured permission key, and passes the bitmap to the recognizer
            // with this activity as its listener.
            albumPickTime = System.currentTimeMillis();
            Bitmap bitmap = BitmapUtils.loadBitmap(Privacy.createContentResolver(ArSupportCaptureActivity.this, MlensConfig.getPermissionKey()), path);
            recognizer.decode(bitmap, ArSupportCaptureActivity.this);
        }

        @Override
        public void onError(String errMsg) {

        }
    }
}
