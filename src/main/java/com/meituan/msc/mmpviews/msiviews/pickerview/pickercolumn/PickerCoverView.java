/*
 * Draws a vertical two-color gradient over its whole area plus an optional line along its top or
 * bottom edge, used as a picker mask. The gradient spans the view's height, so it is rebuilt
 * whenever the size changes, reusing the colors stored by setColors.
 */
package com.meituan.msc.mmpviews.msiviews.pickerview.pickercolumn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class PickerCoverView extends View {

  /**
   * 线条类型
   */
  @Retention(RetentionPolicy.SOURCE)
  @Target({ElementType.FIELD, ElementType.PARAMETER})
  public @interface LineType {
  }

  // 线条类型
  private int lineType;
  /**
   * Reused on each draw so onDraw allocates nothing.
   */
  private Rect bounds;
  private Shader gradient;
  @ColorInt
  private int startColor;
  @ColorInt
  private int endColor;
  private Paint fillPaint;
  private Paint linePaint;

  public PickerCoverView(@NonNull Context context) {
    super(context);
    initPaints();
  }

  public PickerCoverView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initPaints();
  }

  public PickerCoverView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initPaints();
  }

  private void initPaints() {
    this.fillPaint = new Paint();

    this.linePaint = new Paint();
    linePaint.setColor(0x4D000000);

    this.bounds = new Rect();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Rebuilds with the stored colors, because a gradient made by setColors before layout spans a
    // height of 0.
    updateGradient(startColor, endColor, h);
    fillPaint.setShader(gradient);
  }

  public void setColors(int startColor, int endColor) {
    // Before layout getHeight() is 0; onSizeChanged replaces this gradient once the size is known.
    updateGradient(startColor, endColor, getHeight());
    fillPaint.setShader(gradient);
    invalidate();
  }

  public void updateGradient(int startColor, int endColor, int h) {
    this.startColor = startColor;
    this.endColor = endColor;
    // CLAMP extends the end colors past the span, so pixels outside 0 to h take the nearest end
    // color.
    this.gradient = new LinearGradient(0, 0, 0,
      h, startColor, endColor, Shader.TileMode.CLAMP);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Fills the full view on each draw; any lineType other than 0 or 1 draws no line.
    bounds.set(0, 0, getWidth(), getHeight());
    canvas.drawRect(bounds, fillPaint);
    // 0: 顶部画线, 1: 底部画线
    if (lineType == 0) {
      canvas.drawLine(0, 0, getWidth(), 0, linePaint);
    } else if (lineType == 1) {
      canvas.drawLine(0, getHeight(), getWidth(), getHeight(), linePaint);
    }
  }

  public void setLineType(int type) {
    lineType = type;
    invalidate();
  }
}
