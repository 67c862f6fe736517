package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the zbar native readers (outside code, a native library that can't be loaded here):
 * the QR reader and the 1D reader read luminance bytes with zxing, and the image helpers resize
 * and rotate them. Each reader keeps the format (and the QR corners) of its last hit.
 */
public class JniUtil {

    private String qrFormat;
    private String barcodeFormat;
    private int[] qrCorners;

    /**
     * Reads a QR code. {@code corners} gets the corner count in [0] and the x,y pairs after it;
     * null means nothing was read.
     */
    public String MTQRcodeReader(int width, int height, byte[] data, int[] corners) {
        qrFormat = null;
        qrCorners = null;
        Result result = read(width, height, data, Collections.singletonList(BarcodeFormat.QR_CODE));
        if (result == null) {
            if (corners != null && corners.length > 0) {
                corners[0] = 0;
            }
            return null;
        }
        qrFormat = result.getBarcodeFormat().name();
        ResultPoint[] points = result.getResultPoints() == null ? new ResultPoint[0] : result.getResultPoints();
        qrCorners = new int[points.length * 2];
        for (int i = 0; i < points.length; i++) {
            qrCorners[2 * i] = Math.round(points[i].getX());
            qrCorners[2 * i + 1] = Math.round(points[i].getY());
        }
        if (corners != null && corners.length > 0) {
            corners[0] = Math.min(points.length, (corners.length - 1) / 2);
            System.arraycopy(qrCorners, 0, corners, 1, corners[0] * 2);
        }
        return result.getText();
    }

    public String getQRcodeFormat() {
        return qrFormat;
    }

    public int[] GetQRcodeCorner() {
        return qrCorners;
    }

    /** Reads a 1D bar code; null means nothing was read. */
    public String MTOnedReader(int width, int height, byte[] data, int mode) {
        barcodeFormat = null;
        List<BarcodeFormat> formats = new ArrayList<>();
        for (BarcodeFormat format : BarcodeFormat.values()) {
            if (format != BarcodeFormat.QR_CODE && format != BarcodeFormat.DATA_MATRIX
                    && format != BarcodeFormat.AZTEC && format != BarcodeFormat.PDF_417
                    && format != BarcodeFormat.MAXICODE) {
                formats.add(format);
            }
        }
        Result result = read(width, height, data, formats);
        if (result == null) {
            return null;
        }
        barcodeFormat = result.getBarcodeFormat().name();
        return result.getText();
    }

    public String getBarcodeFormat() {
        return barcodeFormat;
    }

    /** Scales {@code src} (width x height) to {@code dst} (dstWidth x dstHeight), nearest pixel. */
    public void resize(int width, int height, byte[] src, int dstWidth, int dstHeight, byte[] dst) {
        for (int y = 0; y < dstHeight; y++) {
            int sy = y * height / dstHeight;
            for (int x = 0; x < dstWidth; x++) {
                dst[y * dstWidth + x] = src[sy * width + x * width / dstWidth];
            }
        }
    }

    /** Turns the image a quarter clockwise in place; afterwards it is height wide and width high. */
    public void rot90(int width, int height, byte[] data) {
        byte[] copy = new byte[width * height];
        System.arraycopy(data, 0, copy, 0, copy.length);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                data[x * height + (height - 1 - y)] = copy[y * width + x];
            }
        }
    }

    private static Result read(int width, int height, byte[] data, List<BarcodeFormat> formats) {
        if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
            return null;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))), hints);
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
