/*
 * Draws a toggle control, either as a rounded switch track with a knob or as a square checkbox
 * with a check glyph, as checkboxType selects. One shared Paint serves every fill and stroke, so
 * each drawing step sets its style and color first. A short, nearly still tap or a label tap flips
 * checked, redraws the view and dispatches a BooleanChangeEvent with the new state; disabled
 * blocks both and only changes colors. Setters store state and call invalidate so the next onDraw
 * uses it.
 */
package com.meituan.msc.mmpviews.switcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.meituan.android.msc.yoga.YogaEdge2;
import com.meituan.msc.dev.aop.TouchEventAop;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.mmpviews.icon.MSCIcon;
import com.meituan.msc.mmpviews.label.LabelTapEvent;
import com.meituan.msc.mmpviews.label.LabelTapHandler;
import com.meituan.msc.mmpviews.style.ColorParser;
import com.meituan.msc.mmpviews.view.MPViewGroup;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.uimanager.PixelUtil;

public class MSCSwitch extends MPViewGroup implements LabelTapHandler {
    public static final float CORNER_RADIUS = PixelUtil.toPixelFromDIP(3f);
    public static final int BG_COLOR_ON = ColorParser.parseColor("#FFFFFF");
    public static final int BORDER_COLOR = ColorParser.parseColor("#DFDFDF");
    public static final int PRIMARY_COLOR = ColorParser.parseColor("#04BE02");
    public static final int LIGHT_GRAY = Color.rgb(225, 225, 225);
    public static final int GRAY = Color.rgb(209, 209, 209);
    public static final int DARK_GRAY = Color.rgb(173, 173, 173);

    protected boolean disabled;
    private final Paint paint;
    protected boolean checked = false;

    private boolean checkboxType;
    /**
     * -1 means no custom color, so both drawers fall back to PRIMARY_COLOR; an opaque white color
     * is also the int -1 and so falls back the same way.
     */
    protected int switchColor = -1;

    public MSCSwitch(Context context, boolean checkboxType) {
        super(context);
        this.checkboxType = checkboxType;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(PixelUtil.toPixelFromDIP(16.0f));
        paint.setAntiAlias(true);
        // The asset font supplies the check glyph that drawCheckBox draws as text.
        paint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/weui.ttf"));
    }

    public void setCheckboxType(boolean checkboxType) {
        if (this.checkboxType != checkboxType) {
            this.checkboxType = checkboxType;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The drawing origin is the shadow node's Yoga left/top position, not 0,0, so shapes are
        // drawn offset by that position. The cast requires this view's shadow node to be an
        // MPSwitchShadowNode.
        MPSwitchShadowNode node = (MPSwitchShadowNode) ((ReactContext) getContext()).getUIImplementation().resolveShadowNode(getId());
        float rootX = node.getYogaNode().getPosition(YogaEdge2.LEFT).value;
        float rootY = node.getYogaNode().getPosition(YogaEdge2.TOP).value;
        final int left = (int) rootX;
        final int top = (int) rootY;
        // The shape size is fixed at 23x23 dp for the checkbox and 50x30 dp for the switch,
        // whatever size the view has.
        final RectF rectF = new RectF(left, top,
                left + PixelUtil.toPixelIntFromDIP(checkboxType ? 23.0 : 50.0),
                top + PixelUtil.toPixelIntFromDIP(checkboxType ? 23.0 : 30.0));
        if (checkboxType) {
            drawCheckBox(canvas, rectF, rootX, rootY);
        } else {
            drawSwitch(canvas, rectF);
        }
    }

    private void drawSwitch(Canvas canvas, RectF rectF) {
        int onColoor = switchColor == -1 ? PRIMARY_COLOR : switchColor;
        int offColor = ColorParser.parseColor("#DFDFDF");
        int strokeSize = PixelUtil.toPixelIntFromDIP(1.0);
        if (disabled) {
            // Keeps the RGB and sets alpha to round(0.25*255)=64, so a disabled track draws at
            // about 25% opacity.
            onColoor = (onColoor & 0xFFFFFF) | (Math.round(0.25f * 255) << 24);
        }
        if (checked) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(onColoor);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            // An unchecked track gets a white fill here, and then the same rect is outlined in
            // gray at the shared draw call below.
            canvas.drawRoundRect(rectF, PixelUtil.toPixelFromDIP(15.0f), PixelUtil.toPixelFromDIP(15.0f), paint);

            paint.setColor(offColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeSize);
        }
        canvas.drawRoundRect(rectF, PixelUtil.toPixelFromDIP(15.0f), PixelUtil.toPixelFromDIP(15.0f), paint);
        // 画按钮
        int size = PixelUtil.toPixelIntFromDIP(30.0);
        // The knob is 30 dp square. When checked, on a 50 dp track it spans left+19 to left+49 dp,
        // inset 1 dp from the right, top and bottom by the stroke width. When unchecked it sits
        // flush left at full height.
        int left1 = (int) (checked ? rectF.right - strokeSize - size : rectF.left);
        int right1 = (int) (checked ? rectF.right - strokeSize : rectF.left + size);
        int top1 = (int) (checked ? rectF.top + strokeSize : rectF.top);
        int bottom1 = (int) (checked ? rectF.bottom - strokeSize : rectF.bottom);
        RectF rectF1 = new RectF(left1, top1, right1, bottom1);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawOval(rectF1, paint);
        if (!checked) {
            paint.setColor(offColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeSize);
            canvas.drawOval(rectF1, paint);
        }
    }

    protected void drawCheckBox(Canvas canvas, RectF rectF, float rootX, float rootY) {
        int bgColor = BG_COLOR_ON;
        int fgColor = switchColor == -1 ? PRIMARY_COLOR : switchColor;
        int borderColor = BORDER_COLOR;
        if (disabled) {
            bgColor = LIGHT_GRAY;
            fgColor = DARK_GRAY;
            borderColor = GRAY;
        }

        // The border is stroked before the fill over the same rect, so the fill covers the
        // stroke's inner half.
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(PixelUtil.toPixelFromDIP(1.0f));
        canvas.drawRoundRect(rectF, CORNER_RADIUS, CORNER_RADIUS, paint);

        paint.setColor(bgColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rectF, CORNER_RADIUS, CORNER_RADIUS, paint);
        // 画图标
        if (checked) {
            paint.setColor(fgColor);
            paint.setStyle(Paint.Style.FILL);
            String text = MSCIcon.IconType.success_no_circle.glyph;
            // x is the rect's center, since text align is CENTER. descent+ascent is negative, so
            // subtracting half of it moves the baseline down and centers the glyph vertically.
            float x = rectF.width() / 2.0f + rootX;
            float y = rectF.height() / 2.0f + rootY - (paint.descent() + paint.ascent()) / 2.0f;
            canvas.drawText(text, x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        TouchEventAop.recordTouchMove(this, event);
        // Returning false leaves the touch unconsumed, so a disabled switch ignores the gesture.
        if (disabled) return false;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                pressTime = System.currentTimeMillis();
                pressX = PixelUtil.toDIPFromPixel(event.getX());
                pressY = PixelUtil.toDIPFromPixel(event.getY());
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP:
                final long dt = System.currentTimeMillis() - pressTime;
                double dx = Math.pow(Math.abs(PixelUtil.toDIPFromPixel(event.getX()) - pressX), 2);
                double dy = Math.pow(Math.abs(PixelUtil.toDIPFromPixel(event.getY()) - pressY), 2);
                final double distance = Math.sqrt(dx + dy);
                // Counts as a click only if released within 251 ms and within 3 dp of the press.
                // For example, 2 dp right and 2 dp down gives sqrt(8)≈2.83 dp, which still
                // toggles.
                if (dt < clickTimeoutMs && distance < touchSlop) {
                    boolean nextChecked = !checked;
                    setChecked(nextChecked);
                    dispatchChangeEvent(nextChecked);
                }
        }
        // Consuming every action while enabled keeps the later events of the gesture coming to
        // this view.
        return true;
    }

    public void setSwitchColor(String colorStr) {
        int color = -1;
        try {
            color = ColorParser.parseColor(colorStr);
        } catch (Exception e) {
            MSCLogger.e("MSCSwitch", e, "setColor color error:", colorStr);
        }
        this.switchColor = color;
        invalidate();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
        invalidate();
    }

    protected void dispatchChangeEvent(boolean nextChecked) {
        ((ReactContext) getContext()).getUIManagerModule().getEventDispatcher()
                .dispatchEvent(new BooleanChangeEvent(getId(), nextChecked, this));
    }

    @Override
    public boolean isTapEnabled() {
        return true;
    }

    @Override
    public boolean handleTap(LabelTapEvent event) {
        // The tap is consumed but nothing changes while disabled.
        if (disabled) return true;
        boolean nextChecked = !checked;
        setChecked(nextChecked);
        dispatchChangeEvent(nextChecked);
        return true;
    }

    /**
     * These are the dp and millisecond thresholds for onTouchEvent; the press fields hold the
     * ACTION_DOWN time and position.
     */
    final int touchSlop = 3;
    final int clickTimeoutMs = 251;
    long pressTime = 0;
    float pressX = 0;
    float pressY = 0;
}
