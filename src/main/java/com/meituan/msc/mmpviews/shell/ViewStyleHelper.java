/*
 * Holds the styling state of one Android view and applies it through a BorderRadii background
 * drawable that is created on first need: colors, borders, corner radii, background image layers,
 * clip paths, blur and shadows. Padding and margin are stored in LayoutProvider objects indexed by
 * edge (0 left, 1 top, 2 right, 3 bottom), and every inset combines padding with the drawable's
 * border widths. The background image, size and position setters only record their values, so
 * applyBackground must run afterwards to rebuild the layers. beginDraw and endDraw must be paired
 * around content drawing, because the first saves the canvas and the second restores it. Flags
 * read once at construction choose between a box shadow on the drawable and the platform elevation
 * shadow.
 */
package com.meituan.msc.mmpviews.shell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.View;

import com.meituan.msc.config.MSCRenderPageConfig;
import com.meituan.msc.jse.bridge.Dynamic;
import com.meituan.msc.jse.bridge.MSCReadableArray;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.jse.bridge.ReadableArray;
import com.meituan.msc.jse.bridge.ReadableMap;
import com.meituan.msc.jse.bridge.ReadableType;
import com.meituan.msc.jse.bridge.UiThreadUtil;
import com.meituan.msc.jse.modules.flags.ModuleFlags;
import com.meituan.msc.mmpviews.style.BgImageList;
import com.meituan.msc.mmpviews.style.BgPositionList;
import com.meituan.msc.mmpviews.style.BgSizeList;
import com.meituan.msc.mmpviews.image.ImageLoadEvent;
import com.meituan.msc.mmpviews.shell.blur.BlurHelper;
import com.meituan.msc.mmpviews.shell.background.BorderRadii;
import com.meituan.msc.mmpviews.shell.background.GradientBorderDrawable;
import com.meituan.msc.mmpviews.shell.background.ImageBackgroundDrawable;
import com.meituan.msc.mmpviews.shell.background.ShellDrawable;
import com.meituan.msc.mmpviews.shell.clip.PathClipper;
import com.meituan.msc.uimanager.LayoutProvider;
import com.meituan.msc.uimanager.PixelUtil;
import com.meituan.msc.uimanager.events.UIEvent;
import com.meituan.msc.uimanager.events.UIEventListener;

import java.util.List;

import org.json.JSONArray;

public class ViewStyleHelper {
  protected final View view;
  /**
   * Per-edge padding; while null, every edge reads as 0 padding.
   */
  private LayoutProvider padding;
  /**
   * Per-edge margin; while null, every edge reads as 0 margin.
   */
  private LayoutProvider margin;

  // dirty flag to know if we need to apply background layers
  private boolean dirty;
  /**
   * One background layer per entry; sizes and positions are looked up by the same index.
   */
  private BgImageList bgImages;
  private BgPositionList bgPositions;
  private BgSizeList bgSizes;

  /**
   * Alpha requested by style; applyAlpha decides whether this value or 0 reaches the view.
   */
  private float alpha = 1;
  private String visibility = "visible";
  protected int layerFlag;
  /**
   * Set by ensureDrawable and installed as the view background, or as part of it; null until then.
   */
  @Nullable
  protected BorderRadii drawable;
  private BlurHelper blurHelper;

  /**
   * The view's own ambient shadow color, saved before the first style shadow so it can be restored
   * later.
   */
  private volatile int ambientShadowColor = Integer.MIN_VALUE;
  // int.MIN_VALUE means unassigned
  private volatile int spotShadowColor = Integer.MIN_VALUE;
  // Float.MIN_VALUE means unassigned
  private volatile float originalElevation = Float.MIN_VALUE;
  private ReadableMap shadowStyle;
  /**
   * When false, setShadows ignores its input.
   */
  private boolean pagePathEnabled = false;
  /**
   * Clip path segments parsed by setShadows; beginDraw clips the canvas with them and the drawable
   * receives the same list.
   */
  protected List<PathClipper.PathSegment> shadows;
  private boolean delayedBlurEnabled = false;
  private boolean newBoxShadowEnabled = false;
  /**
   * The listener registered by the latest setBlur call, kept so the next call can remove it.
   */
  private UIEventListener blurListener;

  /**
   * The flags are read only when the context is a ReactContext. Otherwise all three stay false, so
   * the elevation shadow path is used and setShadows does nothing.
   */
  public ViewStyleHelper(View view) {
    this.view = view;
    if (getContext() instanceof ReactContext) {
      pagePathEnabled = ((ReactContext) getContext()).getRuntimeDelegate().enablePagePath();
      delayedBlurEnabled = MSCRenderPageConfig.getEnableBlurFix(((ReactContext) getContext()).getRuntimeDelegate().getPageId());
      newBoxShadowEnabled = ((ReactContext) getContext()).getRuntimeDelegate().enableNewBoxShadow();
    }
  }

  /**
   * Saves the canvas, clips to the parsed path, moves the origin past the left and top insets,
   * clips to the content box, and scales so the full view size maps onto the content size. For
   * example, width 200 with insets 10 and 10 gives a clip right edge of 180 and scaleX 180/200 =
   * 0.9. A zero width or height gives a scale of 1.
   */
  public void beginDraw(Canvas canvas) {
    canvas.save();
    PathClipper.clipCanvas(getContext(), canvas, shadows);
    canvas.translate(getPaddingLeft(), getPaddingTop());
    Rect rect = new Rect();
    view.getDrawingRect(rect);
    rect.right -= getPaddingRight() + getPaddingLeft();
    rect.bottom -= getPaddingBottom() + getPaddingTop();
    canvas.clipRect(rect);
    float scaleX = view.getWidth() > 0 ? ((float) getContentWidth() / view.getWidth()) : 1f;
    float scaleY = view.getHeight() > 0 ? ((float) getContentHeight() / view.getHeight()) : 1f;
    canvas.scale(scaleX, scaleY);
  }

  /**
   * Undoes every clip and transform from beginDraw through its single save, so calls must pair one
   * to one.
   */
  public void endDraw(Canvas canvas) {
    canvas.restore();
  }

  /**
   * A zero color does not create a drawable when none exists yet; once one exists, zero is passed
   * on and replaces the earlier color.
   */
  public void setBackgroundColor(int color) {
    if (color != 0 || drawable != null) {
      ensureDrawable().setColor(color);
    }
  }

  /**
   * Only records the list; the layers change on the next applyBackground call.
   */
  public void setBgImages(BgImageList bgImages) {
    dirty = true;
    this.bgImages = bgImages;
  }

  public void setBgSizes(BgSizeList bgSizes) {
    dirty = true;
    this.bgSizes = bgSizes;
  }

  public void setBgPositions(BgPositionList bgPositions) {
    dirty = true;
    this.bgPositions = bgPositions;
  }

  /**
   * With the new box shadow, the map goes to the drawable unchanged. Otherwise a string y ending
   * in px, such as "4px", is parsed to 4, converted with PixelUtil.toPixel and set as the
   * elevation, and on API 28+ a numeric color tints both outline shadows. The first change saves
   * the view's own elevation and colors, and any other y restores them.
   */
  public void setShadow(ReadableMap readableMap) {
    if (newBoxShadowEnabled) {
      shadowStyle = readableMap;
      ensureDrawable().setBoxShadow(shadowStyle);
    } else {
      Dynamic y = null;
      if (readableMap.hasKey("y")) {
        y = readableMap.getDynamic("y");
      }
      if (y != null && y.getType() == ReadableType.String && y.asString().endsWith("px")) {
        String yString = y.asString();
        yString = yString.substring(0, yString.length() - 2);
        float shadowElevationDp = PixelUtil.toPixel(Float.parseFloat(yString));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          if (originalElevation == Float.MIN_VALUE) {
            originalElevation = view.getElevation();
          }
          view.setElevation(shadowElevationDp);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
          Dynamic readableColor = readableMap.getDynamic("color");
          if (readableColor != null && readableColor.getType() == ReadableType.Number) {
            int shadowColor = readableColor.asInt();
            if (ambientShadowColor == Integer.MIN_VALUE) {
              ambientShadowColor = view.getOutlineAmbientShadowColor();
            }
            if (spotShadowColor == Integer.MIN_VALUE) {
              spotShadowColor = view.getOutlineSpotShadowColor();
            }
            view.setOutlineAmbientShadowColor(shadowColor);
            view.setOutlineSpotShadowColor(shadowColor);
          }
        }
      } else {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && originalElevation
            != Float.MIN_VALUE) {
          view.setElevation(originalElevation);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
          if (ambientShadowColor != Integer.MIN_VALUE) {
            view.setOutlineAmbientShadowColor(ambientShadowColor);
          }
          if (spotShadowColor != Integer.MIN_VALUE) {
            view.setOutlineSpotShadowColor(spotShadowColor);
          }
        }
      }
    }
  }

  /**
   * Returns with no effect when the map is missing or has no blur key.
   */
  public void setBlur(ReadableMap styleItem) {
    if (styleItem == null || !styleItem.hasKey("blur")) {
      return;
    }
    final float blur = (float) styleItem.getDouble("blur");
    // Each call replaces the previous listener. The blur runs on any ImageLoadEvent that arrives on
    // the UI thread, not only one for this view.
    if (getContext() instanceof ReactContext) {
      // Removing the old listener before adding the new one keeps a single registration per
      // helper.
      if (blurListener != null) {
        ((ReactContext) getContext()).getUIManagerModule().getEventDispatcher().removeListener(blurListener);
      }
      ((ReactContext) getContext()).getUIManagerModule().getEventDispatcher()
        .addListener(blurListener = new UIEventListener() {
          @Override
          @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
          public void onEvent(UIEvent event) {
            if (event instanceof ImageLoadEvent) {
              if (UiThreadUtil.isOnUiThread()) {
                if (blurHelper == null) {
                  blurHelper = new BlurHelper();
                }
                // When delayed blur is on and the view has no size yet, the work is posted through
                // runOnUiThread instead of being run inline.
                if (delayedBlurEnabled && view.getWidth() <= 0 && view.getHeight() <= 0) {
                  UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                      // prepare must come before blur and getBitmap; the resulting bitmap becomes
                      // the drawable's only blur layer.
                      blurHelper.prepare(blur, view);
                      blurHelper.blur(view);
                      BitmapDrawable bitmapDrawable = new BitmapDrawable(blurHelper.getBitmap());
                      ensureDrawable().setBlurDrawables(new Drawable[]{bitmapDrawable});
                    }
                  });
                } else {
                  blurHelper.prepare(blur, view);
                  blurHelper.blur(view);
                  BitmapDrawable bitmapDrawable = new BitmapDrawable(blurHelper.getBitmap());
                  ensureDrawable().setBlurDrawables(new Drawable[]{bitmapDrawable});
                }
              }
            }
          }
        });
    }
  }

  /**
   * Ignored unless the page enables page paths. The parsed segments are shared by the drawable and
   * beginDraw, and invalidate schedules a redraw that uses them.
   */
  public void setShadows(ReadableMap shadows) {
    if (!pagePathEnabled) {
      return;
    }
    this.shadows = PathClipper.parsePath(shadows);
    ensureDrawable().setPathSegments(this.shadows);
    view.invalidate();
  }

  /**
   * Rebuilds the layers only when a background setter has run since the last call. A missing size
   * or position list falls back to its DEFAULT list, and entry i of each list pairs with image i.
   * With no images, the layers are cleared.
   */
  public void applyBackground() {
    if (!dirty) {
      return;
    }
    // Cleared before the rebuild, so a second call with no new setter in between does nothing.
    dirty = false;

    if (bgImages != null) {
      BgSizeList sizes = bgSizes != null ? bgSizes : BgSizeList.DEFAULT;
      BgPositionList positions = bgPositions != null ? bgPositions : BgPositionList.DEFAULT;
      ShellDrawable[] backgroundLayers = new ShellDrawable[bgImages.size()];
      for (int i = 0; i < bgImages.size(); ++i) {
        backgroundLayers[i] = createBackgroundLayer(bgImages.get(i), sizes.get(i), positions.get(i));
      }
      ensureDrawable().setBackgroundLayers(backgroundLayers);
    } else {
      //reset background
      ensureDrawable().setBackgroundLayers(null);
    }
  }

  /**
   * A Url image starts loading at once, and a gradient receives the view id. Any other image type
   * leaves null in that layer slot.
   */
  private ShellDrawable createBackgroundLayer(BgImageList.Image image, BgSizeList.Size size, BgPositionList.Position pos) {
    if (image instanceof BgImageList.Url) {
      ImageBackgroundDrawable imageDrawable = new ImageBackgroundDrawable(getContext(),
        ((BgImageList.Url) image).getUrl(), size, pos);
      imageDrawable.prepare();
      imageDrawable.start();
      return imageDrawable;
    } else if (image instanceof BgImageList.Gradient) {
      return new GradientBorderDrawable(getContext(), ((BgImageList.Gradient) image),
        size, pos, getViewId());
    }
    return null;
  }

  /**
   * Creates the provider lazily, so a single edge can be set without the caller supplying a full
   * LayoutProvider.
   */
  public void setPaddingEdge(int edge, float padding) {
    if (this.padding == null) {
      this.padding = new LayoutProvider();
    }
    this.padding.set(edge, padding);
  }

  /**
   * Replaces all edges at once; null makes every edge read as 0 padding.
   */
  public void setPadding(LayoutProvider padding) {
    this.padding = padding;
  }

  public void setMarginEdge(int edge, float margin) {
    if (this.margin == null) {
      this.margin = new LayoutProvider();
    }
    this.margin.set(edge, margin);
  }

  public void setMargin(LayoutProvider margin) {
    this.margin = margin;
  }

  public void setBorderWidth(final int edge, final float widthDp) {
    ensureDrawable().setBorderWidth(edge, widthDp);
  }

  public void setBorderRadius(int position, float borderRadius, float widthDp) {
    ensureDrawable().setBorderRadius(position, borderRadius, widthDp);
  }

  /**
   * Below API 18, the view's layer type follows the drawable: software when it needs a software
   * layer, hardware otherwise. The type is changed only when it differs from the current one.
   */
  public void setRadius(float radius) {
    BorderRadii drawable = ensureDrawable();
    drawable.setRadius(radius);

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
      int layerType = drawable.needsSoftwareLayer() ? View.LAYER_TYPE_SOFTWARE : View.LAYER_TYPE_HARDWARE;
      if (layerType != view.getLayerType()) {
        view.setLayerType(layerType, null);
      }
    }
  }

  /**
   * Applies the same layer type rule as setRadius, for a single corner.
   */
  public void setRadiusForCorner(float radius, int position) {
    BorderRadii drawable = ensureDrawable();
    drawable.setCornerRadius(radius, position);

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
      int layerType = drawable.needsSoftwareLayer() ? View.LAYER_TYPE_SOFTWARE : View.LAYER_TYPE_HARDWARE;
      if (layerType != view.getLayerType()) {
        view.setLayerType(layerType, null);
      }
    }
  }

  public void setBorderColor(@Nullable String attr, int color) {
    ensureDrawable().setBorderColor(attr, color);
  }

  private void setBackgroundDrawable(Drawable drawable) {
    view.setBackground(drawable);
  }

  /**
   * How far (px) the view is scrolled horizontally.
   */
  public int getScrollLeft() {
    return view.getScrollX();
  }

  /**
   * Returns the edge's padding plus its border width, rounded. For example, padding 3.4 and border
   * 1.3 give 5.
   */
  public int getPaddingLeft() {
    return getEdgePadding(0);
  }

  public int getPaddingTop() {
    return getEdgePadding(1);
  }

  public int getPaddingRight() {
    return getEdgePadding(2);
  }

  public int getPaddingBottom() {
    return getEdgePadding(3);
  }

  /**
   * The distance from an edge of the view to its content: border width plus padding.
   */
  public int getInsetLeft() {
    return getEdgePadding(0);
  }

  public int getInsetTop() {
    return getEdgePadding(1);
  }

  public int getInsetRight() {
    return getEdgePadding(2);
  }

  public int getInsetBottom() {
    return getEdgePadding(3);
  }

  /**
   * Returns 0 before layout. Otherwise it returns the width minus the left and right insets, for
   * example 200 - 10 - 10 = 180. Insets larger than the width give a negative value.
   */
  public int getContentWidth() {
    int measuredWidth = view.getWidth();
    if (measuredWidth <= 0) {
      return 0;
    }
    return measuredWidth - getPaddingLeft() - getPaddingRight();
  }

  public int getContentHeight() {
    int measuredHeight = view.getHeight();
    if (measuredHeight <= 0) {
      return 0;
    }
    return measuredHeight - getPaddingTop() - getPaddingBottom();
  }

  /**
   * Calls ensureDrawable, so reading any inset installs the background drawable if it is absent. A
   * null padding or border provider counts as 0 for its part, and the sum is rounded to the
   * nearest pixel.
   */
  protected int getEdgePadding(int edge) {
    LayoutProvider border = ensureDrawable().getBorderWidths();
    float padding = ((this.padding != null) ? this.padding.get(edge) : 0);
    float result = padding + ((border != null) ? border.get(edge) : 0);
    return Math.round(result);
  }

  /**
   * Returns the border width alone, unrounded; it also creates the drawable when it is missing.
   */
  protected float getEdgeBorderWidth(int edge) {
    LayoutProvider border = ensureDrawable().getBorderWidths();
    return border != null ? border.get(edge) : 0;
  }

  public int getBorderLeft() {
    return Math.round(getEdgeBorderWidth(0));
  }

  public int getBorderRight() {
    return Math.round(getEdgeBorderWidth(2));
  }

  public int getBorderTop() {
    return Math.round(getEdgeBorderWidth(1));
  }

  public int getBorderBottom() {
    return Math.round(getEdgeBorderWidth(3));
  }

  /**
   * Only the right and bottom margins are read back; a null margin gives 0.
   */
  public int getMarginRight() {
    return Math.round(margin != null ? margin.get(2) : 0);
  }

  public int getMarginBottom() {
    return Math.round(margin != null ? margin.get(3) : 0);
  }

  /**
   * Estimates the content rect taking into account the view border widths.
   *
   * @param outputRect Rect to write the output to.
   */
  public void getBorderInsetRect(Rect outputRect, View view) {
    // The drawing rect is offset by the scroll position, so the result stays in scrolled
    // coordinates after each side shrinks by its rounded border width.
    view.getDrawingRect(outputRect);
    outputRect.left += getBorderLeft();
    outputRect.top += getBorderTop();
    outputRect.right -= getBorderRight();
    outputRect.bottom -= getBorderBottom();
  }

  /**
   * Estimates the content rect taking into account the view padding.
   *
   * @param outputRect Rect to write the output to.
   */
  public void getPaddingInsetRect(Rect outputRect, View view) {
    view.getDrawingRect(outputRect);
    outputRect.left += getPaddingLeft();
    outputRect.top += getPaddingTop();
    outputRect.right -= getPaddingRight();
    outputRect.bottom -= getPaddingBottom();
  }

  /**
   * Creates the BorderRadii once. An existing background is kept in a LayerDrawable with the new
   * drawable as the first layer, so the old background draws on top of it.
   */
  private BorderRadii ensureDrawable() {
    if (drawable == null) {
      drawable = new BorderRadii(getContext());

      Drawable backgroundDrawable = view.getBackground();
      setBackgroundDrawable(null);
      if (backgroundDrawable == null) {
        setBackgroundDrawable(drawable);
      } else {
        Drawable[] layers = new Drawable[]{drawable, backgroundDrawable};
        setBackgroundDrawable(new LayerDrawable(layers));
      }

      // On API 17+, the flag is 1 when the feature check reports off and 0 otherwise. It is stored
      // so refreshLayerFlag can apply it again.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        layerFlag = ModuleFlags.getInstance().isFeatureOff(getContext()) ? 1 : 0;
        drawable.setLayerFlag(layerFlag);
      }
    }
    return drawable;
  }

  public float[] getCornerRadii() {
    float[] radii = ensureDrawable().getCornerRadii();
    if (radii == null) {
      return null;
    }
    return radii;
  }

  public void setAlpha(float alpha) {
    this.alpha = alpha;
    applyAlpha();
  }

  public void setVisibility(String visibility) {
    this.visibility = visibility;
    applyAlpha();
  }

  /**
   * Visibility must not be null, since equals is called on it. A visible view gets the stored
   * alpha. Otherwise the stored alpha is still used while both rotations lie in [-90, 90), and a
   * rotation outside that range, such as rotationY 180, sets alpha 0.
   */
  public void applyAlpha() {
    if (visibility.equals("visible")) {
      view.setAlpha(alpha);
    } else {
      float rotationX = view.getRotationX();
      float rotationY = view.getRotationY();
      boolean isRotate = rotationX >= -90 && rotationX < 90 && rotationY >= -90 && rotationY < 90;
      if (isRotate) {
        view.setAlpha(alpha);
      } else {
        view.setAlpha(0);
      }
    }
  }

  public void refreshLayerFlag(final int colorMask) {
    // Re-applies the stored flag to an already created drawable
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && drawable != null) {
      drawable.setLayerFlag(layerFlag);
    }
  }

  @Nullable
  public BorderRadii getDrawable() {
    return drawable;
  }

  /**
   * The page's tag of the view, which is its view id.
   */
  public int getReactTag() {
    return getViewId();
  }

  /**
   * The view id serves as the tag that getReactTag returns; it is View.NO_ID when no id was
   * assigned.
   */
  public int getViewId() {
    return view.getId();
  }

  public View getView() {
    return view;
  }

  protected Context getContext() {
    return view.getContext();
  }

  protected String tag;

  public void setTag(String tag) {
    this.tag = tag;
  }

  public String getTag() {
    return tag;
  }

  private ReadableArray dataArray;

  public void setDataArray(ReadableArray argumentsArray) {
    dataArray = argumentsArray;
  }

  /**
   * The stored array must be an MSCReadableArray or the cast fails; an unset array gives null.
   */
  public JSONArray getDataArrayJson() {
    return dataArray == null ? null : ((MSCReadableArray) dataArray).getRealData();
  }

  /**
   * The stroke getters read from the drawable, creating it first if needed; their edge indices
   * match the inset getters.
   */
  public int getBorderStroke() {
    return ensureDrawable().getBorderStroke();
  }

  public int getBorderStrokeLeft() {
    return ensureDrawable().getEdgeBorderStroke(0);
  }

  public int getBorderStrokeTop() {
    return ensureDrawable().getEdgeBorderStroke(1);
  }

  public int getBorderStrokeRight() {
    return ensureDrawable().getEdgeBorderStroke(2);
  }

  public int getBorderStrokeBottom() {
    return ensureDrawable().getEdgeBorderStroke(3);
  }

  /**
   * The corner radius getters read from the drawable and create it when it is absent.
   */
  public float getTopLeftRadius() {
    return ensureDrawable().getRadius(0, BorderRadii.Corner.TOP_LEFT);
  }

  public float getTopRightRadius() {
    return ensureDrawable().getRadius(0, BorderRadii.Corner.TOP_RIGHT);
  }

  public float getBottomLeftRadius() {
    return ensureDrawable().getRadius(0, BorderRadii.Corner.BOTTOM_LEFT);
  }

  public float getBottomRightRadius() {
    return ensureDrawable().getRadius(0, BorderRadii.Corner.BOTTOM_RIGHT);
  }
}
