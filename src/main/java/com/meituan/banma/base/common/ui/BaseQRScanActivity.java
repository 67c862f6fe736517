/*
 * Runs a camera code-scan screen on top of QRScanActivity. Intent extras fill a ScanConfig before
 * the scanner is configured in onCreate, and that config then drives the title, tip text,
 * flashlight and manual-input controls. Results arrive through a(l): one code finishes the
 * activity with a RESULT extra, several codes switch to a multi-select overlay of tappable points,
 * and empty text shows an error dialog. The flags resultHandled, scanStarted and multiSelectMode
 * are shared by e(), f(), cancelScan and the lifecycle methods to decide when scanning may
 * restart, while timeoutRunnable is posted on TaskRunner when a scan starts and removed when it
 * stops, a result arrives or the activity is destroyed.
 */
package com.meituan.banma.base.common.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meituan.android.edfu.mbar.camera.decode.MBarResult;
import com.meituan.android.edfu.mbar.util.i;
import com.meituan.android.edfu.mbar.util.l;
import com.meituan.android.edfu.mbar.view.QRScanActivity;
import com.meituan.banma.base.common.AppConfig;
import com.meituan.banma.base.common.AppContext;
import com.meituan.banma.base.common.TaskRunner;
import com.meituan.banma.base.common.bus.BusHolder;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.statistics.PageStatistics;
import com.meituan.banma.base.common.ui.bean.ScanConfig;
import com.meituan.banma.base.common.ui.bean.ScanExtUiParam;
import com.meituan.banma.base.common.ui.bean.ScanResult;
import com.meituan.banma.base.common.ui.dialog.DialogWrappers;
import com.meituan.banma.base.common.ui.dialog.v2.BmDialog;
import com.meituan.banma.base.common.ui.helper.ScanPointUtil;
import com.meituan.banma.base.common.utils.BusinessException;
import com.meituan.banma.base.common.utils.JsonUtil;
import com.meituan.banma.csi.Csi;
import com.meituan.banma.csi.base.CsiActivityManager;
import com.meituan.banma.csi.base.CsiCallback;
import com.meituan.banma.csi.base.CsiException;
import com.meituan.banma.csi.bean.RouterResult;
import com.meituan.banma.nativecore.NativeAppContext;
import com.meituan.banma.router.base.util.SchemeParser;
import com.meituan.banma.router.util.ConfigParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseQRScanActivity extends QRScanActivity {
    /**
     * Its static getFramingRect() also positions the tip text and bottom area and feeds
     * computeClipRect.
     */
    @BindView(R2.id.scan_mask)
    public BaseScanAnimView scanAnimView;
    @BindView(R2.id.backBtn)
    public ImageView backBtn;
    @BindView(R2.id.bottomArea)
    public LinearLayout bottomArea;
    @BindView(R2.id.inputCodeIcon)
    public ImageView inputCodeIcon;
    @BindView(R2.id.direct_to_fetch)
    protected TextView direct_to_fetch;
    /**
     * Visible only during multi-select, together with cancelTV, while backBtn is hidden.
     */
    @BindView(R2.id.chooseMask)
    protected View chooseMask;
    @BindView(R2.id.cancelTV)
    protected ImageView cancelTV;
    @BindView(R2.id.bar_title)
    public TextView titleTV;
    @BindView(R2.id.flashlight_btn)
    public ImageView flashlightBtn;
    @BindView(R2.id.inputCodeTV)
    public TextView inputCodeTV;
    /**
     * Parent of the tappable result points; its width and height are the target space passed to
     * ScanPointUtil.computePointPosition.
     */
    @BindView(R2.id.container)
    FrameLayout container;
    @BindView(R2.id.tip_text_view)
    protected TextView tipTextView;
    @BindView(R2.id.flashLightArea)
    public LinearLayout flashLightArea;
    @BindView(R2.id.inputCodeArea)
    public LinearLayout inputCodeArea;
    @BindView(R2.id.flashLightTip)
    public TextView flashLightTip;
    /**
     * Set once a result or a manually entered code is taken; while true, e() refuses to restart
     * scanning. cancelScan clears it, and onPause clears it after leaving multi-select.
     */
    protected boolean resultHandled = false;
    private long startTime;
    private long resultTime;
    /**
     * True from an e() call that passes its guards until the next f(); f() does nothing while it
     * is false, so extra f() calls after the first have no effect.
     */
    private boolean scanStarted = false;
    /**
     * While true, e() is refused and back or cancel returns to scanning instead of leaving.
     */
    private boolean multiSelectMode = false;
    /**
     * Starts from ScanConfig defaults and is overwritten by parseIntentExtras before anything
     * reads it; its values are strings such as "1"/"0" flags and numbers read with
     * ConfigParser.parseInt.
     */
    protected ScanConfig scanConfig = new ScanConfig();
    /**
     * Point views added by drawResultPoint, kept so exitMultiSelect can remove all of them from
     * container.
     */
    private List<View> resultViews = new ArrayList<>();
    /**
     * Assigned as a side effect of computeClipRect; stays null when clipping is off.
     */
    protected RectF clipRect;
    // Shows the "nothing recognized" dialog once the configured scan timeout elapses.
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // The dialog's button finishes the activity, but f() below runs immediately after the
            // dialog is shown, so scanning stops while the dialog waits for the tap.
            showDialog(getNoResultTip(), new Runnable() {
                @Override
                public void run() {
                    BaseQRScanActivity.this.finish();
                }
            });
            f();
        }
    };

    @Override
    protected void onCreate(final Bundle bundle) {
        // Must run first: computeClipRect and the builder values on the next line read the fields
        // it fills.
        parseIntentExtras();
        // Built before super.onCreate so the base class gets the final config. The chain passes
        // the native core version, computeClipRect's result, whether parsed maxScanNumber exceeds
        // 1, that number, and the parsed scanType; e.g. maxScanNumber "3" gives true and 3, "1"
        // gives false and 1.
        a(new i.a_2().a("YOUR_MBAR_APP_KEY").b(false).c(false).a(getNativeCoreVersion()).a(computeClipRect()).e(ConfigParser.parseInt(scanConfig.maxScanNumber) > 1).c(ConfigParser.parseInt(scanConfig.maxScanNumber)).b(ConfigParser.parseInt(scanConfig.scanType)).a());
        // Unregistered in onDestroy.
        BusHolder.getBus().register(this);
        PageTrail.setCurrentActivity(this);
        super.onCreate(bundle);
        // Fullscreen, and on Android P and later cutout mode 1
        // (LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) lets the window extend into the short-edge
        // cutout.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = 1;
            this.getWindow().setAttributes(attributes);
        }
        this.startTime = System.currentTimeMillis();
    }

    @Override
    protected int k() {
        return R.layout.base_scan_qrcode_mbar_layout;
    }

    @Override
    protected void a(final View view) {
        // Binding must come before initUi, which reads nearly every bound view.
        ButterKnife.bind(this, view);
        this.initUi();
    }

    protected void initUi() {
        this.initTitle();
        this.resetTipText();
        // showCodeInput "1" shows the manual-input area (0 is VISIBLE); any other value hides it
        // (8 is GONE).
        this.inputCodeArea.setVisibility(("1".equals(this.scanConfig.showCodeInput)) ? 0 : 8);
        this.initFlashlight();
        this.scanAnimView.redraw();
        this.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The back button sets result code -103 before calling j().
                BaseQRScanActivity.this.setResult(-103);
                BaseQRScanActivity.this.j();
            }
        });
        this.initInputCodeListener();
    }

    protected void initTitle() {
        this.titleTV.setText(this.scanConfig.scanTitleStr);
    }

    /**
     * Tapping the input icon opens the qr_scan_code_input route with the current scanCodeType. A
     * JSON reply holding resultValue finishes the activity with that text; every other outcome
     * (null or empty data -1, missing key -2, unparseable JSON -3, router error with its own code)
     * goes to onScanError.
     */
    protected void initInputCodeListener() {
        this.inputCodeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Csi.openRouter(SchemeParser.buildScheme("qr_scan_code_input", new HashMap<String, String>(2) {
                    {
                        this.put("scanCodeType", BaseQRScanActivity.this.scanConfig.scanCodeType);
                    }
                }), true, new CsiCallback<RouterResult>() {
                    @Override
                    public void onSuccess(@Nullable final RouterResult routerResult) {
                        if (routerResult == null || TextUtils.isEmpty(routerResult.getDataJson())) {
                            BaseQRScanActivity.this.onScanError(-1, "返回数据错误");
                            return;
                        }
                        try {
                            final JSONObject jsonObject = new JSONObject(routerResult.getDataJson());
                            if (jsonObject.has("resultValue")) {
                                final String string = jsonObject.getString("resultValue");
                                // Marked handled before finishing so e() cannot restart scanning
                                // meanwhile.
                                BaseQRScanActivity.this.resultHandled = true;
                                BaseQRScanActivity.this.finishWithResult(new ScanResult(string));
                            } else {
                                BaseQRScanActivity.this.onScanError(-2, "没有需要的数据");
                            }
                        } catch (JSONException ex) {
                            BaseQRScanActivity.this.onScanError(-3, "解析结果数据错误");
                        }
                    }

                    @Override
                    public void onError(final CsiException ex) {
                        BaseQRScanActivity.this.onScanError(ex.code, ex.msg);
                    }
                });
                // Runs as soon as openRouter returns, not when the callback fires.
                BaseQRScanActivity.this.onCodeInputShown();
            }
        });
    }

    protected void showSelectTip() {
        this.tipTextView.setText("轻触小绿点，选择需要识别的码");
    }

    /**
     * Without flash hardware, showFlashlight is forced to "0" so later reads of the config match
     * the hidden control; with flash, the area shows only when showFlashlight is "1".
     */
    protected void initFlashlight() {
        if (this.getPackageManager().hasSystemFeature("android.hardware.camera.flash")) {
            if ("1".equals(this.scanConfig.showFlashlight)) {
                this.flashLightArea.setVisibility(View.VISIBLE);
                this.flashlightBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // The boolean returned by l() is taken as the new flash state and picks
                        // the icon, the tip string and the onFlashlightChanged argument.
                        final boolean flashlightOn = BaseQRScanActivity.this.l();
                        BaseQRScanActivity.this.flashlightBtn.setImageResource(BaseQRScanActivity.this.getFlashlightIcon(flashlightOn));
                        BaseQRScanActivity.this.flashLightTip.setText(flashlightOn ? R.string.flashlight_on_tip : R.string.flashlight_off_tip);
                        BaseQRScanActivity.this.onFlashlightChanged(flashlightOn);
                    }
                });
                // The control always starts in the off state.
                this.flashlightBtn.setImageResource(this.getFlashlightIcon(false));
                this.flashLightTip.setText(R.string.flashlight_off_tip);
            } else {
                this.flashLightArea.setVisibility(View.GONE);
            }
        } else {
            this.scanConfig.showFlashlight = "0";
            this.flashLightArea.setVisibility(View.GONE);
        }
    }

    @DrawableRes
    protected int getFlashlightIcon(final boolean on) {
        if (on) {
            return R.drawable.base_flashlight_on;
        }
        return R.drawable.base_flashlight_off;
    }

    @Override
    public void e() {
        if (this.multiSelectMode || this.resultHandled) {
            return;
        }
        super.e();
        this.scanStarted = true;
        this.scheduleTimeout();
    }

    @Override
    public void f() {
        if (this.scanStarted) {
            super.f();
            this.scanStarted = false;
            TaskRunner.getInstance().removeCallbacks(this.timeoutRunnable);
        }
    }

    @Override
    public void h() {
        // Re-arms the timeout after super.h(), so cancelScan ends with a fresh timeout whenever
        // timeOut is positive.
        super.h();
        this.scheduleTimeout();
    }

    @Override
    protected void onResume() {
        // Page statistics start before super.onResume; the animation and the tip and bottom layout
        // then use the current framing rect.
        PageStatistics.onPageResume(this, this.getBusinessCode(), this.getExtraParams());
        super.onResume();
        Logger.info("BaseQRScanActivity", this.getClass().getSimpleName() + " onBaseActivityResume");
        PageTrail.recordPage(this.getClass().getSimpleName());
        PageTrail.setCurrentActivity(this);
        this.scanAnimView.startScanAnimation(BaseScanAnimView.getFramingRect());
        this.layoutTipText();
        this.layoutBottomArea();
    }

    protected Map getExtraParams() {
        // Extra statistics parameters for onPageResume; null here, and subclasses may return a
        // map.
        return null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        PageStatistics.onPageStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving during multi-select removes the points; exitMultiSelect's e() call is refused
        // because resultHandled is still true, and only afterwards is the flag cleared so a later
        // cancelScan can start scanning again.
        if (this.multiSelectMode) {
            this.exitMultiSelect();
            this.resultHandled = false;
        }
        Logger.info("BaseQRScanActivity", this.getClass().getSimpleName() + " onBaseActivityPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        PageStatistics.onPageStop(this);
    }

    @Override
    protected void onDestroy() {
        // The IntWrapper with this activity's hashCode is posted while still registered; PageTrail
        // is cleared only if it still points here, so a newer activity set there is kept.
        BusHolder.getBus().post(new DialogWrappers.IntWrapper(this.hashCode()));
        BusHolder.getBus().unregister(this);
        if (PageTrail.getCurrentActivity() == this) {
            PageTrail.setCurrentActivity((AppCompatActivity) null);
        }
        // Removing the timeout before super.onDestroy keeps timeoutRunnable from showing its
        // dialog for a destroyed activity.
        TaskRunner.getInstance().removeCallbacks(this.timeoutRunnable);
        super.onDestroy();
        this.scanAnimView.stopScanAnimation();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The same result is also forwarded to CsiActivityManager together with this activity.
        CsiActivityManager.getInstance().dispatchActivityResult(this, requestCode, resultCode, intent);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent motionEvent) {
        // Exceptions thrown during touch dispatch are logged and the event is reported as not
        // consumed.
        try {
            return super.dispatchTouchEvent(motionEvent);
        } catch (Exception ex) {
            Logger.info("BaseQRScanActivity", ex.getMessage());
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // In multi-select, back returns to scanning instead of leaving; if the base back handling
        // throws, the activity is finished directly.
        if (this.multiSelectMode) {
            this.cancelScan();
            return;
        }
        try {
            super.onBackPressed();
        } catch (Exception ex) {
            Logger.debugThrowable("BaseQRScanActivity", ex);
            this.finish();
        }
    }

    @Override
    public Intent registerReceiver(final BroadcastReceiver broadcastReceiver, final IntentFilter intentFilter) {
        // Exceptions and AssertionErrors from registration are printed and swallowed, and the
        // caller receives null.
        try {
            return super.registerReceiver(broadcastReceiver, intentFilter);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } catch (AssertionError assertionError) {
            assertionError.printStackTrace();
            return null;
        }
    }

    @Override
    public void unregisterReceiver(final BroadcastReceiver broadcastReceiver) {
        // Failures, such as unregistering a receiver that is not registered, are printed and
        // swallowed.
        try {
            super.unregisterReceiver(broadcastReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (AssertionError assertionError) {
            assertionError.printStackTrace();
        }
    }

    @Override
    public void startActivityForResult(final Intent intent, final int requestCode) {
        // Launch failures, e.g. ActivityNotFoundException when nothing handles the intent, are
        // printed and never reach the caller.
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void startActivity(final Intent intent) {
        try {
            super.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean l() {
        return super.l();
    }

    @Override
    public int a(final int value) {
        return super.a(value);
    }

    @Override
    public void a(final l result) {
        try {
            if (result == null) {
                Logger.debug("BaseQRScanActivity", "scan result is null");
                this.cancelScan();
                return;
            }
            Logger.debug("BaseQRScanActivity", "get scan result");
            TaskRunner.getInstance().removeCallbacks(this.timeoutRunnable);
            // Taken when result.c is true and result.d holds MBarResult items: exactly one
            // finishes at once, more draws one point per item and waits for a tap; e.g. three
            // items give three points and no result yet.
            if (result.c && result.d != null && !result.d.isEmpty()) {
                if (result.d.size() == 1) {
                    this.resultHandled = true;
                    this.finishWithResult(new ScanResult(result.d.get(0)));
                } else {
                    // Several codes found: let the user pick one.
                    this.showMultiSelect();
                    this.resultHandled = true;
                    for (int index = 0; index < result.d.size(); ++index) {
                        this.drawResultPoint(result.d.get(index), result.a, result.b);
                    }
                }
            } else if (TextUtils.isEmpty(result.b())) {
                this.resultHandled = true;
                this.showErrorDialog("未识别到结果");
                Logger.debug("BaseQRScanActivity", "scan result text is null");
            } else {
                this.resultHandled = true;
                this.finishWithResult(new ScanResult(result));
            }
            this.resultTime = System.currentTimeMillis();
        } catch (Exception ex) {
            Logger.infoThrowable("BaseQRScanActivity", ex);
        }
    }

    protected void finishWithResult(@NonNull final ScanResult scanResult) {
        // A null result or empty text ends with result code -104 and no data.
        if (scanResult == null || TextUtils.isEmpty(scanResult.result)) {
            this.setResult(-104);
            this.finish();
            return;
        }
        final Intent intent = new Intent();
        intent.putExtra("RESULT", scanResult.result);
        if (scanResult.type == 0 && scanResult.source != null && scanResult.source.c() != null) {
            intent.putExtra("result_barcode_format", scanResult.source.c().name());
        }
        // Callers read the code from the RESULT extra; the barcode format is added only for type 0
        // results that carry a format.
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    /**
     * ScanPointUtil maps the code from the frameWidth by frameHeight space into container pixels,
     * and the returned x and y become left and top margins of a pointSize square; the int casts
     * truncate, e.g. 120.7 becomes 120. A tap leaves multi-select and finishes with that code;
     * resultHandled is still true then, so exitMultiSelect's e() does not restart scanning.
     */
    private void drawResultPoint(final MBarResult mBarResult, final float frameWidth, final float frameHeight) {
        final float[] computePointPosition = ScanPointUtil.computePointPosition(mBarResult, frameWidth, frameHeight, this.container.getWidth(), this.container.getHeight());
        Logger.debug("BaseQRScanActivity", "finalX:" + computePointPosition[0] + " finalY:" + computePointPosition[1]);
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ScanPointUtil.pointSize, ScanPointUtil.pointSize);
        layoutParams.setMargins((int) computePointPosition[0], (int) computePointPosition[1], 0, 0);
        final View view = new View(this);
        view.setLayoutParams(layoutParams);
        view.setBackground(this.getResources().getDrawable(R.drawable.scan_result_icon));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View clickedView) {
                BaseQRScanActivity.this.exitMultiSelect();
                BaseQRScanActivity.this.finishWithResult(new ScanResult(mBarResult));
            }
        });
        this.container.addView(view);
        this.resultViews.add(view);
    }

    private void showMultiSelect() {
        // Stops scanning and the animation, swaps backBtn for cancelTV, which calls cancelScan,
        // and shows the mask and the selection tip.
        this.f();
        this.multiSelectMode = true;
        this.scanAnimView.stopScanAnimation();
        this.chooseMask.setVisibility(View.VISIBLE);
        this.backBtn.setVisibility(View.GONE);
        this.cancelTV.setVisibility(View.VISIBLE);
        this.cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                BaseQRScanActivity.this.cancelScan();
            }
        });
        this.showSelectTip();
    }

    private void exitMultiSelect() {
        // Reverses showMultiSelect: the flag is cleared before e() so only resultHandled can block
        // the restart, then every point view is removed and the default tip restored.
        this.multiSelectMode = false;
        this.e();
        this.scanAnimView.startScanAnimation(BaseScanAnimView.getFramingRect());
        for (View view : this.resultViews) {
            this.container.removeView(view);
        }
        this.resultViews.clear();
        this.chooseMask.setVisibility(View.GONE);
        this.backBtn.setVisibility(View.VISIBLE);
        this.cancelTV.setVisibility(View.GONE);
        this.resetTipText();
    }

    protected void cancelScan() {
        // Used by cancelTV, back in multi-select, the error dialog and a null result.
        // resultHandled is cleared first so the following e() calls pass their guard; e() runs
        // here only if leaving multi-select did not already start scanning, and h() always runs
        // last.
        this.resultHandled = false;
        if (this.multiSelectMode) {
            this.exitMultiSelect();
        }
        if (!this.scanStarted) {
            this.e();
        }
        this.h();
    }

    protected void layoutTipText() {
        // Top margin is the framing rect's bottom plus a(18); with no framing rect the tip's
        // layout is left unchanged.
        final Rect framingRect = BaseScanAnimView.getFramingRect();
        if (framingRect == null) {
            return;
        }
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.tipTextView.getLayoutParams();
        layoutParams.topMargin = framingRect.bottom + this.a(18);
        this.tipTextView.setLayoutParams(layoutParams);
        this.tipTextView.setVisibility(View.VISIBLE);
    }

    private void layoutBottomArea() {
        final Rect framingRect = BaseScanAnimView.getFramingRect();
        if (framingRect == null) {
            return;
        }
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.bottomArea.getLayoutParams();
        // Half the screen height below the frame becomes the bottom margin; e.g. a 2340 px screen
        // with frame bottom 1400 gives (2340 - 1400) / 2 = 470.
        layoutParams.bottomMargin = (AppContext.getContext().getResources().getDisplayMetrics().heightPixels - framingRect.bottom) / 2;
        this.bottomArea.setLayoutParams(layoutParams);
    }

    public int getNativeCoreVersion() {
        return NativeAppContext.getVersion();
    }

    protected String getBusinessCode() {
        // App type 1 selects the first statistics code; every other type gets the second.
        if (1 == AppConfig.appType) {
            return "c_crowdsource_cv8oz8ms";
        }
        return "c_homebrew_t2f78wx9";
    }

    protected void setTipText(final CharSequence text) {
        // Null or empty text leaves the current tip unchanged, so resetTipText does nothing when
        // scanTipStr is empty too.
        if (this.tipTextView != null && !TextUtils.isEmpty(text)) {
            this.tipTextView.setText(text);
        }
    }

    protected void resetTipText() {
        this.setTipTextOrDefault((CharSequence) null);
    }

    protected void setTipTextOrDefault(@Nullable final CharSequence charSequence) {
        CharSequence scanTipStr;
        if (TextUtils.isEmpty(charSequence)) {
            scanTipStr = this.scanConfig.scanTipStr;
        } else {
            scanTipStr = charSequence;
        }
        this.setTipText(scanTipStr);
    }

    protected void showErrorDialog(final CharSequence charSequence) {
        // The dialog's button restarts scanning through cancelScan.
        showDialog(charSequence, new Runnable() {
            @Override
            public void run() {
                BaseQRScanActivity.this.cancelScan();
            }
        });
    }

    public static void showDialog(final CharSequence message, final Runnable runnable) {
        // An empty message shows nothing and the runnable never runs. The dialog is built with
        // setCancelable(false), and the callback runs only from the button's click.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        new BmDialog.DialogBuilder().addImage(R.drawable.scan_code_error_icon, 45, 51, 51).addMessage(message, 30).setCancelable(false).addButton("我知道了", R.color.black, false, R.drawable.base_button_yellow, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            }).show();
    }

    protected void parseIntentExtras() {
        // Without extras the ScanConfig defaults stay. A scanCodeType extra overrides the default;
        // type "0" reads hint and flashlightSwitch directly, type "1" reads extUIParam as JSON.
        final Bundle extras = this.getIntent().getExtras();
        if (extras == null) {
            return;
        }
        final String scanCodeType = extras.getString("scanCodeType");
        if (!TextUtils.isEmpty(scanCodeType)) {
            this.scanConfig.scanCodeType = scanCodeType;
        }
        if ("0".equals(this.scanConfig.scanCodeType)) {
            final String hint = extras.getString("hint");
            if (!TextUtils.isEmpty(hint)) {
                this.scanConfig.scanTipStr = hint;
            }
            final String flashlightSwitch = extras.getString("flashlightSwitch");
            if (!TextUtils.isEmpty(flashlightSwitch)) {
                this.scanConfig.showFlashlight = flashlightSwitch;
            }
        } else if ("1".equals(this.scanConfig.scanCodeType)) {
            final String extUiParam = extras.getString("extUIParam");
            // Type "1" without extUIParam returns here, so none of the remaining extras are
            // copied.
            if (TextUtils.isEmpty(extUiParam)) {
                return;
            }
            // The JSON is applied only when the extra itself is "1"; a default scanCodeType of "1"
            // without the extra skips it.
            if ("1".equals(scanCodeType)) {
                try {
                    this.applyExtUiParam(JsonUtil.fromJson(extUiParam, ScanExtUiParam.class));
                } catch (BusinessException ex) {
                    Logger.debug("BaseQRScanActivity", Log.getStackTraceString(ex));
                }
            }
        }
        // Copy the remaining string extras into the ScanConfig fields of the same name.
        final Field[] declaredFields = ScanConfig.class.getDeclaredFields();
        // Absent extras fail the String check too, since null is not a String, and are logged;
        // inaccessible fields throw IllegalAccessException, which is logged and skipped. Example:
        // an extra timeOut "10" sets scanConfig.timeOut.
        for (int length = declaredFields.length, index = 0; index < length; ++index) {
            final Field field = declaredFields[index];
            if (field != null) {
                if (!"scanCodeType".equals(field.getName())) {
                    if (!"extUIParam".equals(field.getName())) {
                        if (!"hint".equals(field.getName())) {
                            if (!"flashlightSwitch".equals(field.getName())) {
                                final Object value = extras.get(field.getName());
                                if (!(value instanceof String)) {
                                    Logger.info("BaseQRScanActivity", field.getName() + "is not string");
                                } else {
                                    try {
                                        field.set(this.scanConfig, value);
                                    } catch (IllegalAccessException accessException) {
                                        Logger.info("BaseQRScanActivity", "setValue error");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void applyExtUiParam(final ScanExtUiParam scanExtUiParam) {
        // Each non-empty JSON field replaces the matching ScanConfig value; empty or missing ones
        // keep the current value.
        if (scanExtUiParam == null) {
            Logger.debug("BaseQRScanActivity", "extUiParam is null");
            return;
        }
        this.scanConfig.scanType = (TextUtils.isEmpty(scanExtUiParam.scanType) ? this.scanConfig.scanType : scanExtUiParam.scanType);
        this.scanConfig.scanTipStr = (TextUtils.isEmpty(scanExtUiParam.scanTipStr) ? this.scanConfig.scanTipStr : scanExtUiParam.scanTipStr);
        this.scanConfig.showFlashlight = (TextUtils.isEmpty(scanExtUiParam.showFlashlight) ? this.scanConfig.showFlashlight : scanExtUiParam.showFlashlight);
        this.scanConfig.showCodeInput = (TextUtils.isEmpty(scanExtUiParam.showCodeInput) ? this.scanConfig.showCodeInput : scanExtUiParam.showCodeInput);
        this.scanConfig.clipToRect = (TextUtils.isEmpty(scanExtUiParam.clipToRect) ? this.scanConfig.clipToRect : scanExtUiParam.clipToRect);
    }

    private void scheduleTimeout() {
        // Timeout is in seconds: "15" posts the runnable after 15000 ms, and zero or negative
        // values schedule nothing. Any pending copy is removed first, so at most one is queued.
        if (ConfigParser.parseInt(this.scanConfig.timeOut) <= 0) {
            return;
        }
        TaskRunner.getInstance().removeCallbacks(this.timeoutRunnable);
        TaskRunner.getInstance().postDelayed(this.timeoutRunnable, ConfigParser.parseInt(this.scanConfig.timeOut) * 1000);
    }

    // Framing rect as fractions of the screen size; only used for single-code scans clipped to the rect.
    private RectF computeClipRect() {
        // Example: frame left 180 and right 900 on a 1080 px wide screen give 0.1667 and 0.8333;
        // top and bottom are divided by the screen height the same way.
        if (!"1".equals(this.scanConfig.clipToRect) || !"1".equals(this.scanConfig.maxScanNumber)) {
            return null;
        }
        final Rect framingRect = BaseScanAnimView.getFramingRect();
        final int heightPixels = AppContext.getContext().getResources().getDisplayMetrics().heightPixels;
        final int widthPixels = AppContext.getContext().getResources().getDisplayMetrics().widthPixels;
        Logger.debug("BaseQRScanActivity", "framingRect is " + framingRect + ", heightPixels is " + heightPixels + ", widthPixels is " + widthPixels);
        final float left = (float)(1.0 * framingRect.left / widthPixels);
        final float right = (float)(1.0 * framingRect.right / widthPixels);
        final float top = (float)(1.0 * framingRect.top / heightPixels);
        final float bottom = (float)(1.0 * framingRect.bottom / heightPixels);
        Logger.debug("BaseQRScanActivity", "left: " + left + ", right: " + right + ", top: " + top + ", bottom: " + bottom);
        return this.clipRect = new RectF(left, top, right, bottom);
    }

    protected void onScanError(final int code, final String msg) {
        // Every code, router errors included, shows the same network-error dialog; code and msg
        // are only logged.
        Logger.debug("BaseQRScanActivity", "code:" + code + " msg:" + msg);
        this.showErrorDialog("网络错误，请稍后重试");
    }

    /**
     * Hook called after each flashlight toggle with the new state; empty here.
     */
    protected void onFlashlightChanged(final boolean on) {
    }

    protected String getNoResultTip() {
        // Message shown by timeoutRunnable's dialog.
        return "未识别到二维码或条形码";
    }

    /**
     * Hook called right after the code-input route is opened; empty here.
     */
    protected void onCodeInputShown() {
    }
}
