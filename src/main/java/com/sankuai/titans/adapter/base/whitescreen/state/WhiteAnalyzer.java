/*
 * Estimates how much of a bitmap region is a single flat colour. It splits the region into a grid
 * of square tiles, 3 columns wide, and counts the tiles whose pixels all share one colour. It
 * returns that count, the tile total and their ratio. A region outside the bitmap falls back to
 * the whole bitmap.
 */
package com.sankuai.titans.adapter.base.whitescreen.state;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.annotation.NonNull;

import com.sankuai.titans.adapter.base.whitescreen2.TraceLogger;
import com.sankuai.titans.adapter.base.whitescreen2.WhiteScreenChecker;

public class WhiteAnalyzer {

  static AnalysisResult analyze(@NonNull Bitmap bitmap,
      @NonNull Rect viewArea, TraceLogger logger) {

    // The requested area is used only if it lies fully inside the bitmap with positive width and
    // height; otherwise the full bitmap is checked.
    Rect valid = viewArea;
    if (!isValidRect(bitmap, valid)) {
      valid = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    logger.info(WhiteScreenChecker.TAG, "actual check area: " + valid);

    // The tile side is one third of the width minus 2. For a 270x480 region: w=268, h=478,
    // wPiece=89, vCount=478/89=5, giving 15 tiles.
    int w = valid.width() - 2;
    int h = valid.height() - 2;
    int hCount = 3;
    int wPiece = w / hCount;
    int vCount = wPiece == 0 ? 1 : h / wPiece;
    // A region shorter than one tile but with non-zero h still gets a single row.
    if (h != 0 && vCount == 0) {
      vCount = 1;
    }
    int totalCount = vCount * hCount;

    // A width under 5 (wPiece 0) or h of 0 cannot be tiled, so the result is 0 tiles.
    // ScreenshotState treats that as an invalid screenshot.
    if (wPiece == 0 || vCount == 0) {
      AnalysisResult result = new AnalysisResult(0);
      result.totalCount = 0;
      return result;
    }

    int whiteCount = 0;
    for (int i = 0; i < hCount; i++) {
      // Tiles start 1 pixel in and have inclusive bounds. The last column and last row stretch to
      // the region's edge minus 1. For 270 pixels the columns are 1–89, 90–178 and 179–269.
      int left = i * wPiece + 1 + valid.left;
      int right = i == hCount - 1 ? valid.right - 1 : valid.left + (i + 1) * wPiece;

      for (int j = 0; j < vCount; j++) {
        int top = j * wPiece + 1 + valid.top;
        int bottom = j == vCount - 1 ? valid.bottom - 1 : valid.top + (j + 1) * wPiece;
        boolean isWhite = isUniformArea(bitmap, left, top, right, bottom);
        logger.debug(WhiteScreenChecker.TAG,
            "check area: l=" + left + ", t=" + top + ", r=" + right + ", b=" + bottom + ", white="
                + isWhite);
        if (isWhite) {
          ++whiteCount;
        }
      }
    }

    // Any uniform colour counts, not only white. For example, 9 uniform tiles of 15 give 0.6.
    double white = (double) whiteCount / totalCount;
    AnalysisResult result = new AnalysisResult(white);
    result.whiteCount = whiteCount;
    result.totalCount = totalCount;
    return result;
  }

  /**
   * Compares every pixel, including both bounds, against the top-left pixel and stops at the first
   * mismatch. Inverted or negative bounds count as not uniform.
   */
  private static boolean isUniformArea(Bitmap bitmap, int left, int top, int right, int bottom) {
    if (left < 0 || right < left || top < 0 || bottom < top) {
      return false;
    }

    int color = bitmap.getPixel(left, top);
    for (int x = left; x <= right; x++) {
      for (int y = top; y <= bottom; y++) {
        if (color != bitmap.getPixel(x, y)) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Requires a non-negative origin, positive width and height, and right/bottom no larger than the
   * bitmap's size.
   */
  private static boolean isValidRect(@NonNull Bitmap bitmap, @NonNull Rect rect) {
    if (rect.top < 0 || rect.left < 0) {
      return false;
    }

    int w = bitmap.getWidth();
    int h = bitmap.getHeight();
    return rect.top < rect.bottom && rect.bottom <= h && rect.left < rect.right
        && rect.right <= w;
  }

  static class AnalysisResult {

    int whiteCount;
    int totalCount;
    double whiteRatio;

    public AnalysisResult(double whiteRatio) {
      this.whiteRatio = whiteRatio;
    }

  }


}
