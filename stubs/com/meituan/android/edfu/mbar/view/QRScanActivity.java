package com.meituan.android.edfu.mbar.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.meituan.android.edfu.mbar.util.MBarConfig;
import com.meituan.android.edfu.mbar.util.i;
import com.meituan.android.edfu.mbar.util.l;

/**
 * Stand-in for the mbar scanner screen. There is no camera or native decoder here: the subclass's
 * layout k() is shown and handed to a(View), e()/f() start and stop scanning, and a frame given to
 * a(String) while scanning is "decoded" to the text it carries, which comes back through a(l).
 * The library is used under its short names and its plain ones (getLayoutId, initView, setConfig,
 * handleDecoded, toggleFlashlight, restartScan); each plain one is the same step as its short one.
 */
public abstract class QRScanActivity extends AppCompatActivity {
    private i config;
    private boolean scanning;
    private boolean flashlightOn;
    private View maskView;

    protected void a(i scanConfig) {
        config = scanConfig;
    }

    protected void setConfig(MBarConfig scanConfig) {
        a(scanConfig.toConfig());
    }

    protected int k() {
        return getLayoutId();
    }

    protected int getLayoutId() {
        throw new IllegalStateException(getClass().getName() + " gives no scan layout");
    }

    /**
     * Takes the mask view the subclass's layout made; the stand-in keeps it.
     */
    protected void a(View view) {
        initView(view);
    }

    protected void initView(View view) {
        maskView = view;
    }

    /**
     * The scan frame: a centred square of two thirds of the narrower screen edge.
     */
    public Rect a(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int size = Math.min(dm.widthPixels, dm.heightPixels) * 2 / 3;
        int left = (dm.widthPixels - size) / 2;
        int top = (dm.heightPixels - size) / 2;
        return new Rect(left, top, left + size, top + size);
    }

    public void a(l result) {
        handleDecoded(result);
    }

    /**
     * A decoded code; the screen that shows the scanner handles it.
     */
    public void handleDecoded(l result) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(k(), null);
        setContentView(root);
        a(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        e();
    }

    @Override
    protected void onPause() {
        f();
        super.onPause();
    }

    /**
     * Starts scanning frames.
     */
    public void e() {
        scanning = true;
    }

    /**
     * Stops scanning frames.
     */
    public void f() {
        scanning = false;
    }

    /**
     * Resumes scanning after a result was handled.
     */
    public void h() {
        scanning = true;
    }

    public void restartScan() {
        h();
    }

    /**
     * Toggles the flashlight and gives its new state.
     */
    public boolean l() {
        flashlightOn = !flashlightOn;
        return flashlightOn;
    }

    public boolean toggleFlashlight() {
        return l();
    }

    /**
     * dp to px.
     */
    public int a(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    protected void j() {
        finish();
    }

    /**
     * A camera frame carrying text; while scanning, it is reported as a single decoded code.
     */
    public void a(String frameText) {
        if (!scanning) {
            return;
        }
        f();
        a(new l(frameText, null));
    }
}
