/*
 * Scan screen built on a capture base class that turns the outcome into an activity result and
 * then finishes. A non-empty decoded text comes back with RESULT_OK under the "result_url" extra,
 * an empty or null one as result code -104, and releasing the back key as -103. The window is made
 * fullscreen before the base onCreate runs.
 */
package com.meituan.banma.starfire.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.google.zxing.client.android.BaseCaptureActivity;
import com.meituan.banma.starfire.library.log.Logger;

/**
 * Scans a bar code and returns the decoded result, which is a URL, to the caller.
 */
public class ScanCaptureActivity extends BaseCaptureActivity {
    /**
     * Shows a dialog that cannot be cancelled, so its OK button, which finishes the activity, is
     * the only way out of it.
     */
    @Override
    protected void p() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("没有相机权限");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void b(String url) {
        Logger.log("MockCaptureActivity", "handleDecodeResult:" + url);
        Intent intent = new Intent();
        intent.putExtra("result_url", url);
        // For empty text the intent is built but not returned, so callers must check the result
        // code before reading "result_url".
        if (TextUtils.isEmpty(url)) {
            setResult(-104);
        } else {
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            setResult(-103);
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
