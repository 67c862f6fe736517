/*
 * Helpers that turn a view into a downscaled bitmap and test whether a bitmap is one flat color.
 * Both capture methods can first search the view tree for a TextureView and take its bitmap,
 * otherwise render the view itself; they return null for a null view or on OutOfMemoryError.
 */
package com.meituan.android.mrn.whitescreen.screenshot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

public class BitmapUtil {

    // A bitmap whose pixels all share one color counts as blank; it is recycled in that case
    public static boolean isBlank(Bitmap bitmap) {
        if (bitmap == null) {
            return true;
        }
        // Reads every pixel into one array of width times height ints; a 540x960 bitmap needs
        // 518,400 entries, about 2 MB.
        final int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Each pixel is compared with the first, stopping at the first difference; a bitmap that
        // is not blank goes back to the caller unrecycled.
        int firstColor = pixels[0];
        for (int i = 1; i < pixels.length; i++) {
            if (firstColor != pixels[i])
                return false;
        }
        bitmap.recycle();
        return true;
    }

    public static Bitmap captureDrawingCache(View view, boolean isTraversalTextureView, float scale) {
        if (view == null) {
            return null;
        }
        view.setDrawingCacheEnabled(true);

        Bitmap result = null;
        try {
            // Depth-first search: removeLast makes the LinkedList act as a stack, and the first
            // TextureView popped supplies the bitmap.
            if (isTraversalTextureView && view instanceof ViewGroup) {
                LinkedList<View> stack = new LinkedList<>();
                stack.add(view);
                while (!stack.isEmpty()) {
                    View child = stack.removeLast();
                    if (child instanceof TextureView) {
                        result = ((TextureView) child).getBitmap();
                        break;
                    } else if (child instanceof ViewGroup) {
                        for (int i = 0; i < ((ViewGroup) child).getChildCount(); i++) {
                            stack.add(((ViewGroup) child).getChildAt(i));
                        }
                    }
                }
            }
            if (result == null) {
                // With no TextureView found, or no search requested, the drawing cache enabled
                // above is used.
                result = view.getDrawingCache();
            }
            if (result != null) {
                // Width and height are divided by scale and truncated: 1080x1920 at scale 2 gives
                // 540x960, and at scale 3 gives 360x640.
                result = Bitmap.createScaledBitmap(result,
                        (int) (result.getWidth() / scale), (int) (result.getHeight() / scale), false);
            }
            return result;
        } catch (OutOfMemoryError e) {
            return null;
        } finally {
            // Runs on every exit from the try, including the OutOfMemoryError return, so the
            // view's drawing cache is always switched off and freed.
            view.setDrawingCacheEnabled(false);
            view.destroyDrawingCache();
        }
    }

    public static Bitmap drawViewToBitmap(View view, boolean isTraversalTextureView, float scale) {
        if (view == null) {
            return null;
        }
        Bitmap result = null;
        try {
            if (isTraversalTextureView && view instanceof ViewGroup) {
                LinkedList<View> stack = new LinkedList<>();
                stack.add(view);
                while (!stack.isEmpty()) {
                    View child = stack.removeLast();
                    if (child instanceof TextureView) {
                        result = ((TextureView) child).getBitmap();
                        break;
                    } else if (child instanceof ViewGroup) {
                        for (int i = 0; i < ((ViewGroup) child).getChildCount(); i++) {
                            stack.add(((ViewGroup) child).getChildAt(i));
                        }
                    }
                }
            }
            if (result == null) {
                // RGB_565 stores two bytes per pixel with no alpha, half the memory of ARGB_8888.
                result = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
                view.draw(new Canvas(result));
            }
            // The unscaled source bitmap is recycled in finally; the scaled copy is returned
            return result != null
                    ? Bitmap.createScaledBitmap(result,
                    (int) (result.getWidth() / scale), (int) (result.getHeight() / scale), false) : null;
        } catch (OutOfMemoryError e) {
            return null;
        } finally {
            if (result != null)
            {
                result.recycle();
            }
        }
    }
}
