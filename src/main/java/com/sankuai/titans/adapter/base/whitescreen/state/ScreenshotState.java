/*
 * Analyses the captured screenshot. It picks the area to check, lets WhiteAnalyzer count uniform
 * tiles, and marks the page as a white screen when the uniform ratio reaches the configured
 * threshold. Every path ends with advance(), which goes to ReportState on success or to
 * CanceledState if anything canceled.
 */
package com.sankuai.titans.adapter.base.whitescreen.state;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.sankuai.titans.adapter.base.whitescreen2.WhiteScreenContext;

public class ScreenshotState extends AbstractState {

  public static final int ID = 5;

  protected ScreenshotState(StateMachine machine) {
    super(machine);
  }

  @Override
  public int getId() {
    return ID;
  }

  @NonNull
  @Override
  public State next(@NonNull WhiteScreenContext context) {
    if (machine.isCanceled()) {
      return new CanceledState(machine);
    }

    return new ReportState(machine);
  }

  @Override
  public void enter(@NonNull WhiteScreenContext context) {
    super.enter(context);
    // analyze
    Bitmap bitmap = machine.getScreenshot();
    if (bitmap == null) {
      machine.cancel(null, "no screenshot available");
      machine.advance();
      return;
    }

    // Bitmaps narrower or shorter than 5 pixels would leave WhiteAnalyzer fewer than one pixel per
    // column, so they are rejected up front.
    if (bitmap.getWidth() < 5 || bitmap.getHeight() < 5) {
      machine.cancel(null, "invalid bitmap");
      machine.advance();
      return;
    }

    if (machine.isCanceled()) {
      machine.advance();
      return;
    }

    WhiteAnalyzer.AnalysisResult result;
    Rect area = context.getConfig().getArea();
    if (area == null) {
      Rect full = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
      result = WhiteAnalyzer.analyze(bitmap, full, context.getLogger());
    } else {
      Pair<Float, Float> scale = context.getConfig().getScale();
      float hScale = scale.first;
      float vScale = scale.second;
      // transform
      Rect transformed = new Rect();
      // The configured area is in unscaled window pixels, so it is mapped into the scaled bitmap.
      // For example, area (0,200,1080,1800) at 0.25 becomes (0,50,270,450).
      transformed.left = (int) (area.left * hScale);
      transformed.right = (int) (area.right * hScale);
      transformed.top = (int) (area.top * vScale);
      transformed.bottom = (int) (area.bottom * vScale);

      result = WhiteAnalyzer.analyze(bitmap, transformed, context.getLogger());
    }

    // The bitmap is recycled only after analysis. It is no longer read afterwards, but it stays
    // referenced by the machine.
    bitmap.recycle();
    context.setTag("snapshotScreen", true);
    // A zero tile count means the area could not be split into tiles. Canceling here makes the
    // following advance() go to CanceledState.
    if (result.totalCount == 0) {
      context.cancelWithReason(null, "invalid screenshot");
    } else {
      context.setTag("whiteCount", result.whiteCount);
      context.setTag("totalCount", result.totalCount);
      context.setTag("whiteRatio", result.whiteRatio);

      // With the default threshold of 0.5, 8 uniform tiles out of 15 (0.533) count as detected and
      // 7 of 15 (0.467) do not.
      if (result.whiteRatio >= context.getConfig().getThreshold()) {
        machine.setDetected(true);
      } else {
        machine.setDetected(false);
      }
    }
    machine.advance();
  }
}
