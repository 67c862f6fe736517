/*
 * Maps the centre of an MBar detection box from camera-image coordinates to the top-left position
 * of a 38dp marker on the preview canvas.
 */
package com.meituan.banma.base.common.ui.helper;

import com.meituan.android.edfu.mbar.camera.decode.MBarResult;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.ui.UiUtils;

import java.util.Locale;

public class ScanPointUtil {

    public static final int pointSize = UiUtils.dp2px(38.0f);

    public static float[] computePointPosition(MBarResult result, float imgW, float imgH, float canvasW, float canvasH) {
        Logger.log("ScanPointUtil", String.format(Locale.CHINESE, "imgW:%f,imgH:%f,canvasW:%f,canvasH:%f, cx:%f, cy:%f", imgW, imgH, canvasW, canvasH, (result.x0 + result.x1) / 2.0f, (result.y0 + result.y1) / 2.0f));

        // Image axes are swapped onto the canvas: the box's y centre, mirrored by 1 minus, gives
        // horizontal position, and its x centre gives vertical position, each normalized to 0..1.
        float nXCenter = 1.0f - (result.y0 + result.y1) / 2.0f / imgH;
        float nYCenter = (result.x0 + result.x1) / 2.0f / imgW;

        float scaleY = 1;
        float scaleX = 1;
        // Stretches the axis that overflows when the rotated image fills the canvas. Example:
        // canvas 1000x2000 (0.5) against image 1280x720 (720/1280 = 0.5625) gives scaleX = 2 *
        // 0.5625 = 1.125, so a normalized x of 0.9 becomes 0.4 * 1.125 + 0.5 = 0.95.
        if (canvasW / canvasH < imgH / imgW) {
            scaleX = canvasH / canvasW * (imgH / imgW);
        } else {
            scaleY = (canvasW / canvasH) * (imgW / imgH);
        }
        float xCenter = (nXCenter - 0.5f) * scaleX + 0.5f;
        float yCenter = (nYCenter - 0.5f) * scaleY + 0.5f;
        float xCenter2 = xCenter * canvasW;
        float yCenter2 = yCenter * canvasH;

        float x = xCenter2 - pointSize / 2.0f;
        float y = yCenter2 - pointSize / 2.0f;

        // Clamped so the marker stays fully inside the canvas.
        x = Math.max(0, Math.min(canvasW - pointSize, x));
        y = Math.max(0, Math.min(canvasH - pointSize, y));

        return new float[]{x, y};
    }
}
