/*
 * Renders a URL as a 240 by 240 QR bitmap and hands it to CameraStandIn as the frame. With camera
 * permission granted, it builds ScanCaptureActivity and polls until the activity finishes. The
 * activity must return RESULT_OK with the URL in "result_url". tearDown clears the frame, which is
 * set through a static call.
 */
package com.meituan.banma.starfire.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.camera.CameraStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanCaptureActivityTest {

    @After
    public void tearDown() {
        // The frame is set through a static method, so it is cleared here rather than left for
        // later tests in the same run.
        CameraStandIn.setFrame(null);
    }

    @Test
    public void returnsTheUrlOfTheQrCodeInFrontOfTheCamera() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, because setup() runs its creation and start right
        // away.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        String url = "https://delivery.example/waybill?id=42";
        CameraStandIn.setFrame(qrBitmap(url));

        ScanCaptureActivity activity = Robolectric.buildActivity(ScanCaptureActivity.class).setup().get();
        // Up to 250 rounds of a 20 ms real sleep plus a main looper idle, about 5 seconds in all.
        // The sleep lets real time pass between idles, which idling alone does not.
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(url, shadowOf(activity).getResultIntent().getStringExtra("result_url"));
    }

    /**
     * Copies the BitMatrix into row-major ARGB pixels: index y*240+x, with matrix.get taking the
     * column first. For example, x=3, y=2 lands at index 483. Set modules become black and all
     * others white; the 240 stride matches the width.
     */
    private static Bitmap qrBitmap(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        int[] pixels = new int[240 * 240];
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                pixels[y * 240 + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, 240, 0, 0, 240, 240);
        return bitmap;
    }
}
