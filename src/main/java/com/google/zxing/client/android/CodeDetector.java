/*
 * Wraps ZXing's MultiFormatReader, with the TRY_HARDER hint, for raw luminance frames: each read
 * builds a HybridBinarizer bitmap over a width × height plane and turns a ReaderException into
 * null. detect stores what it found in static fields that the getters read; each method takes the
 * class lock on its own, so a getter returns what the latest detect on any thread stored.
 * detectMulti first locates a QR code with the QR Detector, crops a margin box around it and tries
 * to read only the crop. The decode methods wrap a hit in a DecodeResult with a timestamp and
 * corners.
 */
package com.google.zxing.client.android;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.detector.Detector;

import java.util.EnumMap;
import java.util.Map;

/**
 * Finds and reads codes in the luminance bytes of a frame. The last {@link #detect} keeps what it
 * found (its type, the QR corners and formats) for the getters that follow it.
 */
public final class CodeDetector {

    /**
     * Shared by every read; filled only in the static block below.
     */
    private static final Map<DecodeHintType, Object> HINTS = new EnumMap<>(DecodeHintType.class);

    static {
        HINTS.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    private static String lastType;
    private static int[] lastCorners;
    private static String lastQrFormat;
    private static String lastBarcodeFormat;

    private CodeDetector() {
    }

    /** The text of the code in the frame, or null; the type and corners are kept for the getters. */
    public static synchronized String detect(int width, int height, byte[] data) {
        // All four are cleared first, so a miss leaves every getter null rather than the previous
        // hit's values.
        lastType = null;
        lastCorners = null;
        lastQrFormat = null;
        lastBarcodeFormat = null;
        Result result = read(width, height, data);
        if (result == null) {
            return null;
        }
        if (result.getBarcodeFormat() == BarcodeFormat.QR_CODE) {
            lastType = "qrcode";
            // Always "QR_CODE" in this branch.
            lastQrFormat = result.getBarcodeFormat().name();
            // Frame pixel coordinates as x,y pairs: points (10.4, 20.6) and (30.5, 40) give [10,
            // 21, 31, 40].
            lastCorners = corners(result.getResultPoints());
        } else {
            lastType = "barcode";
            // Barcodes keep a format but no corners.
            lastBarcodeFormat = result.getBarcodeFormat().name();
        }
        return result.getText();
    }

    /** "qrcode" or "barcode" after a hit of {@link #detect}, else null. */
    public static synchronized String detectedType() {
        return lastType;
    }

    /** The x,y pairs of the corners of the QR code last found. */
    public static synchronized int[] qrCorners() {
        return lastCorners;
    }

    public static synchronized String qrFormat() {
        return lastQrFormat;
    }

    public static synchronized String barcodeFormat() {
        return lastBarcodeFormat;
    }

    /**
     * Looks for a QR code's position in the frame. A code that also reads is primary, one only
     * located is secondary; either comes with the bytes of the part of the frame around it. Null
     * when no code is located.
     */
    public static DetectionResult detectMulti(int width, int height, byte[] data) {
        try {
            BinaryBitmap bitmap = bitmap(width, height, data);
            // Throws NotFoundException, a ReaderException, when no code is located, which becomes
            // null below.
            DetectorResult located = new Detector(bitmap.getBlackMatrix()).detect(HINTS);
            int[] box = boundingBox(located.getPoints(), width, height);
            byte[] region = crop(data, width, box);
            int regionWidth = box[2] - box[0];
            int regionHeight = box[3] - box[1];
            // Only the cropped region is read; the outcome decides primary or secondary.
            boolean reads = read(regionWidth, regionHeight, region) != null;
            return new DetectionResult(region, regionWidth, regionHeight, reads);
        } catch (ReaderException e) {
            return null;
        }
    }

    /** Reads the frame at half resolution. */
    public static DecodeResult decodeMbarScaled(int width, int height, byte[] data) {
        // Example: 641×481 becomes 320×240, taking the pixel at each even x and y; the odd last
        // row and column are dropped.
        int halfWidth = width / 2;
        int halfHeight = height / 2;
        // A frame only 1 pixel wide or high cannot be halved and is read at full size.
        if (halfWidth == 0 || halfHeight == 0) {
            return decodeMbarFull(width, height, data);
        }
        byte[] half = new byte[halfWidth * halfHeight];
        for (int y = 0; y < halfHeight; y++) {
            for (int x = 0; x < halfWidth; x++) {
                // Plain picking, no averaging of the four pixels.
                half[y * halfWidth + x] = data[(2 * y) * width + 2 * x];
            }
        }
        Result result = read(halfWidth, halfHeight, half);
        if (result != null && result.getResultPoints() != null) {
            ResultPoint[] points = result.getResultPoints();
            for (int i = 0; i < points.length; i++) {
                // Points found in the half frame are doubled back to full-frame coordinates: (50,
                // 60) becomes (100, 120).
                points[i] = new ResultPoint(points[i].getX() * 2, points[i].getY() * 2);
            }
        }
        return toDecodeResult(result);
    }

    public static DecodeResult decodeMbarFull(int width, int height, byte[] data) {
        return toDecodeResult(read(width, height, data));
    }

    public static DecodeResult decodeBuiltIn(int width, int height, byte[] data) {
        return toDecodeResult(read(width, height, data));
    }

    private static DecodeResult toDecodeResult(Result result) {
        if (result == null) {
            return null;
        }
        return new DecodeResult(result.getText(), result.getBarcodeFormat(), System.currentTimeMillis(),
                DecodeResult.parseCorners(corners(result.getResultPoints())));
    }

    private static Result read(int width, int height, byte[] data) {
        // Null data, a size of zero or less, or fewer bytes than width × height gives null instead
        // of an exception; bytes past the first width × height are never read.
        if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
            return null;
        }
        // A fresh reader per call keeps calls from sharing reader state.
        MultiFormatReader reader = new MultiFormatReader();
        try {
            return reader.decode(bitmap(width, height, data), HINTS);
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private static BinaryBitmap bitmap(int width, int height, byte[] data) {
        // The crop rectangle is the whole frame and the last flag is false, so no mirroring is
        // applied.
        return new BinaryBitmap(new HybridBinarizer(
                new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)));
    }

    private static int[] corners(ResultPoint[] points) {
        if (points == null) {
            return null;
        }
        int[] corners = new int[points.length * 2];
        for (int i = 0; i < points.length; i++) {
            corners[2 * i] = Math.round(points[i].getX());
            corners[2 * i + 1] = Math.round(points[i].getY());
        }
        return corners;
    }

    private static int[] boundingBox(ResultPoint[] points, int width, int height) {
        // Starting at the opposite extremes lets the first point set all four edges.
        float left = width, top = height, right = 0, bottom = 0;
        for (ResultPoint point : points) {
            left = Math.min(left, point.getX());
            top = Math.min(top, point.getY());
            right = Math.max(right, point.getX());
            bottom = Math.max(bottom, point.getY());
        }
        // The points are the centres of the finder patterns; the margin takes in the whole code
        // and its quiet zone.
        float margin = Math.max(right - left, bottom - top) / 3f;
        // Example: points spanning x 100–200 and y 150–230 in a 640×480 frame give a margin of 100
        // / 3 ≈ 33.3 and the box [66, 116, 234, 264]; the right and bottom edges are exclusive,
        // and all edges are clamped to the frame.
        return new int[]{
                Math.max(0, (int) (left - margin)), Math.max(0, (int) (top - margin)),
                Math.min(width, (int) (right + margin) + 1), Math.min(height, (int) (bottom + margin) + 1)};
    }

    private static byte[] crop(byte[] data, int width, int[] box) {
        int cropWidth = box[2] - box[0];
        int cropHeight = box[3] - box[1];
        byte[] region = new byte[cropWidth * cropHeight];
        for (int y = 0; y < cropHeight; y++) {
            // Row y of the crop starts at (top + y) × width + left in the frame.
            System.arraycopy(data, (box[1] + y) * width + box[0], region, y * cropWidth, cropWidth);
        }
        return region;
    }

    public static final class DetectionResult {
        private final byte[] data;
        private final int width;
        private final int height;
        /**
         * True when the cropped region also read as a code; isSecondary is its negation.
         */
        private final boolean primary;

        DetectionResult(byte[] data, int width, int height, boolean primary) {
            this.data = data;
            this.width = width;
            this.height = height;
            this.primary = primary;
        }

        public byte[] getData() {
            return data;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public boolean isPrimary() {
            return primary;
        }

        public boolean isSecondary() {
            return !primary;
        }
    }
}
