/*
 * Captures an activity's window into a bitmap scaled by the given horizontal and vertical factors.
 * Every outcome is delivered through Callback2, with null on failure. On API 26 and above it uses
 * the asynchronous PixelCopy API. On older versions it draws the decor view synchronously into a
 * canvas.
 */
package com.sankuai.titans.adapter.base.whitescreen.state;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.PixelCopy;
import android.view.View;
import android.view.Window;

/**
 * a light weight adapter
 */
class PixelCopyHelper {

  interface Callback2 {

    void onBitmap(Bitmap bitmap);
  }

  static void capture(@NonNull Activity activity, float scaleH, float scaleV, Callback2 callback) {
    // On the PixelCopy path the callback fires later on the activity's main looper. On the legacy
    // path it fires before capture returns.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      capturePixelCopy(activity, scaleH, scaleV, callback);
    } else {
      callback.onBitmap(captureLegacy(activity, scaleH, scaleV));
    }
  }

  /**
   * Returns null instead of throwing. For example, Bitmap.createBitmap rejects a zero width or
   * height, which happens when a scale factor of 0 is used.
   */
  static Bitmap captureLegacy(@NonNull Activity activity, float scaleH, float scaleV) {
    try {
      View view = getDecorView(activity);
      if (view == null) {
        return null;
      }

      // The target size is the decor view's measured size times the scale, truncated. For example,
      // 1080x1920 at 0.25 gives 270x480.
      Bitmap bitmap = Bitmap.createBitmap((int) (view.getMeasuredWidth() * scaleH),
          (int) (view.getMeasuredHeight() * scaleV), Bitmap.Config.RGB_565);
      Canvas canvas = new Canvas(bitmap);
      // The canvas is scaled so that the full-size view draws into the smaller bitmap. PixelCopy
      // instead scales the window to the destination bitmap's size.
      canvas.scale(scaleH, scaleV);
      view.draw(canvas);
      return bitmap;
    } catch (Throwable t) {
      return null;
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.O)
  static void capturePixelCopy(@NonNull Activity activity, float scaleH, float scaleV, final Callback2 callback) {
    try {
      View view = getDecorView(activity);
      if (view == null) {
        callback.onBitmap(null);
        return;
      }
      final Bitmap bitmap = Bitmap.createBitmap((int) (view.getMeasuredWidth() * scaleH),
          (int) (view.getMeasuredHeight() * scaleV), Bitmap.Config.RGB_565);

      // The copy result arrives on a Handler bound to the activity's main looper. Any status other
      // than SUCCESS is reported as null.
      PixelCopy.request(activity.getWindow(), bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
        @Override
        public void onPixelCopyFinished(int copyResult) {
          if (copyResult == PixelCopy.SUCCESS) {
            callback.onBitmap(bitmap);
          } else {
            callback.onBitmap(null);
          }
        }
      }, new Handler(activity.getMainLooper()));
    } catch (Throwable t) {
      callback.onBitmap(null);
    }
  }

  /**
   * A window that is not yet attached yields null, and both capture paths treat that as failure.
   */
  private static View getDecorView(Activity activity) {
    Window window = activity.getWindow();
    return window == null ? null : window.getDecorView();
  }

}
