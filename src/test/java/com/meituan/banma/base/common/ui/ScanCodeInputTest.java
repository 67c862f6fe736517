/*
 * Runs the code-input round trip with the looper paused. The test confirms the agreement and opens
 * BaseQRScanActivity with a scan type and the input button turned on. It taps that button, settles
 * the start driver and reads the started intent. It then builds QRScanCodeInputActivity from that
 * intent, types a padded code, confirms, and hands the input page's result back to the scanner,
 * which must finish with the trimmed code. The toolbars helper counts Toolbar views, so the input
 * page is checked to carry exactly one.
 */
package com.meituan.banma.base.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The scanner's "type the code" button after the start: it opens the code-input page for a
 * result (route qr_scan_code_input), and the code typed there comes back as the scan's result.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ScanCodeInputTest {

    static {
        // Runs once when the class loads, before any test method.
        Backend.get();
    }

    @Test
    public void typedCodeComesBackThroughTheScanner() {
        StartDriver.confirmAgreement();
        Intent scanIntent = new Intent(RuntimeEnvironment.getApplication(), BaseQRScanActivity.class)
                .putExtra("scanCodeType", "1").putExtra("showCodeInput", "1");
        BaseQRScanActivity scan = Robolectric.buildActivity(BaseQRScanActivity.class, scanIntent).setup().get();

        scan.inputCodeIcon.performClick();
        // The looper is paused, so the click's posted work waits until something drives it; settle
        // is called here and again after the result, before each read.
        StartDriver.settle();

        ShadowActivity.IntentForResult opened = shadowOf(scan).getNextStartedActivityForResult();
        assertNotNull("the button opened nothing for a result", opened);
        assertEquals(QRScanCodeInputActivity.class.getName(), opened.intent.getComponent().getClassName());
        // The scan type extra must reach the input page unchanged.
        assertEquals("1", opened.intent.getStringExtra("scanCodeType"));

        QRScanCodeInputActivity input = Robolectric.buildActivity(QRScanCodeInputActivity.class, opened.intent)
                .setup().get();
        assertEquals(1, toolbars(input.getWindow().getDecorView()));
        assertEquals("输入编码", ((TextView) input.findViewById(R.id.toolbar_title)).getText().toString());
        ((EditText) input.findViewById(R.id.et_scan_code)).setText(" WB20231201 ");
        input.findViewById(R.id.btn_scan_code_confirm).performClick();
        assertTrue(input.isFinishing());

        // Hands the input page's own result code and intent to the scanner, as the system would on
        // return.
        shadowOf(scan).receiveResult(opened.intent, shadowOf(input).getResultCode(),
                shadowOf(input).getResultIntent());
        StartDriver.settle();

        assertTrue("the scanner did not finish with the code", scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("WB20231201", shadowOf(scan).getResultIntent().getStringExtra("RESULT"));
    }

    /**
     * Counts Toolbar views depth first through every nested ViewGroup, the given view included;
     * for a view that is not a ViewGroup the loop ends at once.
     */
    private static int toolbars(View view) {
        int count = view instanceof Toolbar ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += toolbars(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }
}
