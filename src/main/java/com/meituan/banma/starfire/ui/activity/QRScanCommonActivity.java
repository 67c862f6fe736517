/*
 * Runs a QR scan screen that returns the scanned text to the caller through setResult, taking
 * input either from the base scanner activity or from an image picked in the album view. The base
 * class calls k() for the mask layout and a(View) to wire that mask, which is where this class
 * finds the animation, album, flashlight, tip and back views. An album pick shows a
 * non-cancellable loading dialog, starts a 10-second timer and passes the path to d.a with a
 * ScanResultHandler. Whichever of the handler or the timer runs first dismisses the dialog, and
 * the handler also cancels the timer. A non-empty result goes to a(l), which finishes the
 * activity.
 */
package com.meituan.banma.starfire.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.android.edfu.mbar.util.d;
import com.meituan.android.edfu.mbar.util.i;
import com.meituan.android.edfu.mbar.util.l;
import com.meituan.android.edfu.mbar.view.QRScanActivity;
import com.meituan.android.edfu.mbar.view.ScanAnimView;
import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.library.utils.DialogUtils;
import com.meituan.banma.starfire.library.widget.dialog.LoadingDialog;
import com.meituan.banma.starfire.ui.view.AlbumView;

import java.lang.ref.WeakReference;

public class QRScanCommonActivity extends QRScanActivity {
    private ImageView backButton;
    private ImageView flashlightButton;
    private boolean flashlightOn = false;
    private Rect scanRect;
    private ScanAnimView scanAnimView;
    private TextView tipText;
    private AlbumView albumView;
    private LoadingDialog loadingDialog;
    private CountDownTimer timeoutTimer;

    /**
     * Only a pick does work; a cancelled pick leaves the screen as it is.
     */
    private AlbumView.ResultListener albumResultListener = new AlbumView.ResultListener() {
        @Override
        public void onPicked(String path) {
            loadingDialog = new LoadingDialog(QRScanCommonActivity.this);
            loadingDialog.setCancelable(false);
            DialogUtils.showDialog(loadingDialog);
            // If nothing reaches the handler within 10000 ms, the timer's onFinish shows the
            // load-failure alert instead.
            startTimeout(10000);
            // The handler keeps only a weak reference, so this pending call does not keep a
            // destroyed activity reachable.
            d.a(path, new ScanResultHandler(QRScanCommonActivity.this));
        }

        @Override
        public void onCancelled(String path) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // scanner configuration has to be set before the base activity is created
        a(new i.a_2().b(0).b(false).c(true).d(true).a(true).a());
        super.onCreate(savedInstanceState);
        // full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Results with the c flag set are ignored. Otherwise the value of b() is sent back under
     * "qr_code" with RESULT_OK and the activity finishes. If that value is empty, the activity
     * finishes with result code -104 and no data.
     */
    @Override
    public void a(l result) {
        if (!result.c) {
            Logger.log("banma_tag", "handleDecode QrCode:" + result);
            Intent intent = new Intent();
            intent.putExtra("qr_code", result.b());
            if (TextUtils.isEmpty(result.b())) {
                QRScanCommonActivity.this.setResult(-104);
            } else {
                QRScanCommonActivity.this.setResult(RESULT_OK, intent);
            }
            QRScanCommonActivity.this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled and the dialog dismissed before teardown, so that onFinish cannot
        // show an alert or touch the dialog on a destroyed activity.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        if (loadingDialog != null) {
            DialogUtils.dismissDialog(loadingDialog);
        }
        super.onDestroy();
        if (scanAnimView != null) {
            scanAnimView.a();
        }
    }

    @Override
    protected int k() {
        return R.layout.custom_scan_mask;
    }

    /**
     * The base setup runs first. The view lookups after it depend on the mask having been inflated
     * from the layout that k() returns.
     */
    @Override
    protected void a(View maskView) {
        super.a(maskView);
        scanRect = a(getApplicationContext());
        scanAnimView = (ScanAnimView) findViewById(R.id.mbar_anim_view);
        albumView = (AlbumView) findViewById(R.id.scan_album_view);
        albumView.setResultListener(albumResultListener);
        flashlightButton = (ImageView) findViewById(R.id.mbar_flashlight);
        flashlightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QRScanCommonActivity.this.l();
            }
        });
        tipText = (TextView) findViewById(R.id.mbar_tip);
        // This must come after tipText is assigned, because positionTip reads its layout params.
        positionTip(scanRect);
        // A caller-supplied "scan_tip" extra replaces the layout's tip, but only when it is
        // non-empty.
        if (this.getIntent().hasExtra("scan_tip")) {
            String tip = this.getIntent().getStringExtra("scan_tip");
            if (!TextUtils.isEmpty(tip)) {
                tipText.setText(tip);
            }
        }

        backButton = (ImageView) findViewById(R.id.mbar_icon_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                j();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding happens only for request code 0, and only once a(View) has created albumView.
        if (requestCode == 0 && albumView != null) {
            albumView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The back button routes here, so backing out always reports RESULT_CANCELED before the base
     * handling runs.
     */
    @Override
    protected void j() {
        setResult(Activity.RESULT_CANCELED);
        super.j();
    }

    /**
     * The icon follows the state that super.l() returns, so the button image matches the state the
     * base class reports.
     */
    @Override
    public boolean l() {
        flashlightOn = super.l();
        if (flashlightOn) {
            flashlightButton.setImageResource(R.drawable.scanner_flashlight_on);
        } else {
            flashlightButton.setImageResource(R.drawable.scanner_flashlight_off);
        }
        return flashlightOn;
    }

    /**
     * The tick interval is 1000 ms, but ticks do nothing; only onFinish matters. The new timer
     * replaces the timeoutTimer field, which is what onDestroy and the handler cancel.
     */
    private void startTimeout(int dft) {
        timeoutTimer = new CountDownTimer(dft, 1000) {
            @Override
            public void onTick(long millis) {
            }

            @Override
            public void onFinish() {
                d.a();
                DialogUtils.dismissDialog(loadingDialog);
                AlertDialog.Builder builder = new AlertDialog.Builder(QRScanCommonActivity.this);
                builder.setMessage(getString(R.string.qrcode_dialog_msg_load_fail));
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // This skips the alert when the activity is already finishing, so no dialog is
                // attached to a closing window.
                if (!isFinishing()) {
                    builder.show();
                }
            }
        };
        timeoutTimer.start();
    }

    /**
     * Receives the outcome of an album decode and ends the loading state for it.
     */
    private class ScanResultHandler implements d.c_2 {
        WeakReference<QRScanActivity> activityRef;

        public ScanResultHandler(QRScanActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void a(l result) {
            // If the activity has been collected or is no longer alive, the result is dropped and
            // the dialog and timer are left untouched.
            if (!DialogUtils.isContextAlive(activityRef.get())) {
                return;
            }
            DialogUtils.dismissDialog(loadingDialog);
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
            }
            // A null or empty result shows the "no QR code" alert and keeps the scanner open. A
            // usable result goes through a(l), which still ignores it if its c flag is set.
            if (result == null || TextUtils.isEmpty(result.b())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(QRScanCommonActivity.this);
                builder.setMessage(getString(R.string.qrcode_dialog_msg_no_qrcode));
                builder.setPositiveButton(getString(R.string.qrcode_dialog_btn_sure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                if(!isFinishing()) {
                    builder.show();
                }
            } else {
                QRScanCommonActivity.this.a(result);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Album activity results are passed to the album view whatever the request code, unlike
        // the permission callback.
        if (albumView != null) {
            albumView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Places the tip below the scan rectangle. For example, if scanRect.bottom is 800 and a(22)
     * yields 66, the top margin becomes 866. The tip is made visible only after it has been
     * positioned.
     */
    private void positionTip(Rect scanRect) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tipText.getLayoutParams();
        layoutParams.topMargin = scanRect.bottom + a(22);
        tipText.setLayoutParams(layoutParams);
        tipText.setVisibility(View.VISIBLE);
    }

}
