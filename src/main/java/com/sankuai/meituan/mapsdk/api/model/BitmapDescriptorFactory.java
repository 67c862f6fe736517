/*
 * Builds BitmapDescriptor instances from bitmaps, files, paths, assets, resources and views. Each
 * loading method first produces a Bitmap and passes it to fromBitmap, which assigns a fresh id.
 * fromBitmapDescriptor instead reuses an existing id with a new image. Resource and view sources
 * need the application context from MapInitializer and yield null when it is absent. Failures are
 * caught and reported as a null result.
 */
package com.sankuai.meituan.mapsdk.api.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import com.sankuai.meituan.mapsdk.api.MapInitializer;
import com.sankuai.meituan.mapsdk.mtmapadapter.MapResources;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public final class BitmapDescriptorFactory {

    /**
     * The class is static-only, so the constructor throws to block instantiation, even through
     * reflection.
     */
    private BitmapDescriptorFactory() {

        throw new UnsupportedOperationException();
    }

    /**
     * On API 21 and later the drawable is drawn at its intrinsic size onto an ARGB_8888 bitmap. A
     * drawable without an intrinsic size reports -1, which makes createBitmap throw. Older
     * versions fall back to decodeResource, which may return null.
     */
    private static Bitmap loadResourceBitmap(final Context context, final int resId) {

        final Bitmap bitmap;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Drawable drawable = context.getDrawable(resId);
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable
                            .getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        }
        return bitmap;
    }
    

    public static BitmapDescriptor defaultMarker() {

        return fromResource(MapResources.Drawables.mtmapsdk_marker_default);
    }
    
    
    /**
     * Reads through the class's resource loader under the /assets/ prefix, so "pin.png" becomes
     * "/assets/pin.png". Any exception is printed and null is returned.
     */
    public static BitmapDescriptor fromAsset(final String assetName) {
        try {
            final InputStream in =
                    BitmapDescriptorFactory.class.getResourceAsStream("/assets/" + assetName);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return BitmapDescriptorFactory.fromBitmap(bitmap);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static BitmapDescriptor fromBitmap(final Bitmap image) {
        if (image == null) {
            return null;
        }
        // Appending System.nanoTime() makes the id differ between calls. Wrapping the same bitmap
        // twice therefore gives two descriptors that are not equal.
        String id = "mtsdk" + image.toString() + "_" + System.nanoTime();
        return new BitmapDescriptor(id, image);
    }

    /**
     * Keeps the id of the given descriptor but pairs it with the new image. The result equals the
     * original only if the two bitmaps are equal.
     */
    public static BitmapDescriptor fromBitmapDescriptor(final BitmapDescriptor descriptor,
                                                        final Bitmap image) {

        if (descriptor == null || image == null) {
            return null;
        }

        String id = descriptor.getId();

        return new BitmapDescriptor(id, image);
    }

    public static BitmapDescriptor fromFile(final String fileName) {
        try {
            File file = new File(fileName);
            FileInputStream in = new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return fromBitmap(bitmap);
        } catch (final Exception e) {
            return null;
        }
    }


    public static BitmapDescriptor fromPath(final String path) {
        try {
            return fromBitmap(BitmapFactory.decodeFile(path));
        } catch (final Exception e) {
            return null;
        }
    }
    
    
    public static BitmapDescriptor fromResource(int resourceId) {
        try {
            final Context context = MapInitializer.getApplicationContext();
            // Without an application context no resource can be loaded, so null is returned.
            if (context == null) {
                return null;
            }
            final Resources resources = context.getResources();
            final Bitmap bitmap = BitmapFactory.decodeResource(resources, resourceId);

            final BitmapDescriptor bitmapDescriptor;
            if (bitmap != null) {
                bitmapDescriptor = fromBitmap(bitmap);
            } else {
                // Non-bitmap drawables (e.g. vectors) cannot be decoded directly, so draw them instead
                final Bitmap drawableBitmap = loadResourceBitmap(context, resourceId);
                bitmapDescriptor = drawableBitmap == null ? null : fromBitmap(drawableBitmap);
            }
            return bitmapDescriptor;
        } catch (final Exception e) {
            return null;
        }
    }





    public static BitmapDescriptor fromView(final View view) {
        try {
            final Context mApplicationContext = MapInitializer.getApplicationContext();
            if (mApplicationContext != null) {
                final FrameLayout frameLayout = new FrameLayout(mApplicationContext);
                // addView throws if the view already has a parent, and the outer catch turns that
                // into null.
                frameLayout.addView(view);
                frameLayout.destroyDrawingCache();
                final Bitmap viewBitmap;
                try {
                    viewBitmap = getViewBitmap(frameLayout);
                } finally {
                    frameLayout.removeView(view);
                }
                if (viewBitmap != null) {
                    return fromBitmap(viewBitmap);
                }

            }
        } catch (Exception e) {
        }
        return null;

    }

  public static Bitmap getViewBitmap(View addViewContent) {
    // Measuring with UNSPECIFIED lets the view take its own desired size, which then becomes the
    // layout bounds and the bitmap size.
    int width = View.MeasureSpec.makeMeasureSpec(0,
        View.MeasureSpec.UNSPECIFIED);
    int height = View.MeasureSpec.makeMeasureSpec(0,
        View.MeasureSpec.UNSPECIFIED);
    addViewContent.measure(width, height);
    int realWidth = addViewContent.getMeasuredWidth();
    int realHeight = addViewContent.getMeasuredHeight();
    addViewContent.layout(0, 0, realWidth, realHeight);
    addViewContent.buildDrawingCache();
    Bitmap bitmap = addViewContent.getDrawingCache();
    if (bitmap != null) {
      // The drawing cache belongs to the view, so an immutable ARGB_8888 copy is returned instead
      // of the cache itself.
      return bitmap.copy(Bitmap.Config.ARGB_8888, false);

    }
    return null;
  }
}
