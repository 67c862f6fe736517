/*
 * Wraps a native image source: setImage hands native the bitmap's size, a density scale and its
 * raw pixel bytes, and setCoord passes four corner LatLngs. Each native call is skipped when
 * InnerInitializer forbids native use or nativePtr is 0, and any Throwable goes to
 * SdkExceptionHandler.
 */
package com.meituan.mtmap.rendersdk.style.source;

import android.graphics.Bitmap;

import com.meituan.mtmap.rendersdk.BitmapDescriptor;
import com.meituan.mtmap.rendersdk.InnerInitializer;
import com.meituan.mtmap.rendersdk.LatLng;
import com.meituan.mtmap.rendersdk.SdkExceptionHandler;

import java.nio.ByteBuffer;

public class ImageSource extends Source {


    public ImageSource(long nativePtr) {
        super(nativePtr);
    }

    public ImageSource(String id) {
        try {
            if (!InnerInitializer.canNativeBeUsed("ImageSource.ImageSource")) {
                return;
            }
            nativeInitialize(id);
        }catch (Throwable throwable) {
            SdkExceptionHandler.handleException(throwable);
        }
    }

    protected native void nativeInitialize(String id);

    @Override
    protected native void finalize() throws Throwable;

    protected native void nativeSetImage(int imageWidth, int imageHeight, float density, byte[] imageData);
    public void setImage(BitmapDescriptor bitmapDescriptor) {
        try {
            if (!InnerInitializer.canNativeBeUsed("ImageSource.setImage") || nativePtr == 0) {
                return;
            }
            Bitmap bitmap = bitmapDescriptor.getBitmap();
            // density 0 is treated as the baseline density 160
            float density = bitmap.getDensity() == 0 ? 160 : bitmap.getDensity();
            // Scale is relative to 160: a bitmap of density 320 gives 2.0, and one of density 480
            // gives 3.0.
            float scale = density / 160f;
            // Sized as rowBytes times height, so it holds the whole pixel block including any row
            // padding; for example, 400 row bytes and 50 rows give 20000 bytes. A heap buffer from
            // allocate is what lets array() return the bytes below.
            ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getRowBytes() * bitmap.getHeight());
            bitmap.copyPixelsToBuffer(byteBuffer);
            nativeSetImage(bitmap.getWidth(), bitmap.getHeight(), scale, byteBuffer.array());
        } catch (Throwable throwable) {
            SdkExceptionHandler.handleException(throwable);
        }
    }

    protected native void nativeSetCoordinates(LatLng coordinate0, LatLng coordinate1, LatLng coordinate2, LatLng coordinate3);
    public void setCoord(LatLng coordinate0, LatLng coordinate1, LatLng coordinate2, LatLng coordinate3) {
        try {
            if (!InnerInitializer.canNativeBeUsed("ImageSource.setCoord") || nativePtr == 0) {
                return;
            }
            nativeSetCoordinates(coordinate0, coordinate1, coordinate2, coordinate3);
        } catch (Throwable throwable) {
            SdkExceptionHandler.handleException(throwable);
        }
    }

    /**
     * Expects at least four entries; a shorter or null array throws inside the try and is passed
     * to the handler rather than thrown to the caller.
     */
    public void setCoord(LatLng[] coordinates) {
        try {
            setCoord(coordinates[0], coordinates[1], coordinates[2], coordinates[3]);
        } catch (Throwable throwable) {
            SdkExceptionHandler.handleException(throwable);
        }
    }

}
