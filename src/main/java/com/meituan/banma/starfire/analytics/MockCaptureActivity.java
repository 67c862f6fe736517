/*
 * A scanner activity without a title bar that returns scanned http or https links to its caller
 * and otherwise shows a blocking dialog whose only button closes the activity. A matching link
 * finishes with RESULT_OK and the scanned text under the "result_url" extra, while the back key
 * finishes with RESULT_CANCELED.
 */
package com.meituan.banma.starfire.analytics;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;

import com.google.zxing.client.android.CaptureActivity;

import java.util.Arrays;
import java.util.List;

public class MockCaptureActivity extends CaptureActivity {
    /**
     * The dialog can't be cancelled by back or outside taps, so its OK button, which finishes the
     * activity, is the only way out.
     */
    private void showCameraPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("cannot access camera, check if app gets this permision");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MockCaptureActivity.this.finish();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    protected void b(String scanData) {
        if (!TextUtils.isEmpty(scanData)) {
            List<String> protocols = Arrays.asList(new String[]{"http", "https"});
            final Uri actionUri = Uri.parse(scanData);
            // The scheme is lowercased before the check, so a value starting "HTTPS:" passes,
            // while "ftp:", a value with no scheme, or empty text falls through to the dialog.
            if (actionUri.getScheme() != null && protocols != null && protocols.contains(actionUri.getScheme().toLowerCase())) {
                Intent intent = new Intent();
                intent.putExtra("result_url", scanData);
                setResult(RESULT_OK, intent);
                finish();
                return;
            }
        }
        showCameraPermissionDialog();
    }

    protected void h() {
        showCameraPermissionDialog();
    }

    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before the superclass sets up the window's
        // content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key-up and consumed, so the superclass never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
