/*
 * Checks BaseQRScanActivity alone. The hint extra becomes the tip text, and after a is called with
 * a code the activity must finish with RESULT_OK and that code under RESULT. The back button must
 * finish a second instance with result code -103.
 */
package com.meituan.banma.base.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseQRScanActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private BaseQRScanActivity open(Intent intent) {
        return Robolectric.buildActivity(BaseQRScanActivity.class, intent).setup().get();
    }

    @Test
    public void decodedCodeIsReturnedAsTheResultAndBackCancels() {
        Intent intent = new Intent(app, BaseQRScanActivity.class).putExtra("hint", "对准快递单");
        BaseQRScanActivity scan = open(intent);
        assertEquals("对准快递单", scan.tipTextView.getText().toString());

        scan.a("WB20231201");

        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("WB20231201", shadowOf(scan).getResultIntent().getStringExtra("RESULT"));

        // A fresh instance, built without a hint extra, since the first one has already finished.
        BaseQRScanActivity cancelled = open(new Intent(app, BaseQRScanActivity.class));
        cancelled.backBtn.performClick();
        assertTrue(cancelled.isFinishing());
        // The back button's result code is -103, not RESULT_CANCELED.
        assertEquals(-103, shadowOf(cancelled).getResultCode());
    }
}
