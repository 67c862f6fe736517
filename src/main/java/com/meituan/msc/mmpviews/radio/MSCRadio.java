/*
 * Draws and drives one radio button: a filled circle, a grey border while unchecked and a check
 * glyph while checked. Its colors come from the checked, disabled and custom-color state. A tap
 * judged by TapDetector, a label tap through handleTap, or the checked prop all go through
 * setChecked. On becoming checked, setChecked calls checkRadio on the group found at attach time,
 * which unchecks the previous radio and emits onChange. The static dispatchTouchToRadio lets an
 * mt-radio-wrapper view forward its touches to the radio inside it.
 */
package com.meituan.msc.mmpviews.radio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.meituan.msc.dev.aop.TouchEventAop;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.mmpviews.icon.MSCIcon;
import com.meituan.msc.mmpviews.label.LabelTapEvent;
import com.meituan.msc.mmpviews.label.LabelTapHandler;
import com.meituan.msc.mmpviews.shell.MPBaseViewGroup;
import com.meituan.msc.mmpviews.style.ColorParser;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.uimanager.PixelUtil;
import com.meituan.msc.uimanager.ShadowNode;
import com.meituan.msc.uimanager.UIImplementation;
import com.meituan.msc.viewkit.ViewUtils;

import java.lang.ref.WeakReference;

public class MSCRadio extends MPBaseViewGroup implements LabelTapHandler {

    // 未被选中时的背景颜色
    private static final int DEFAULT_BG_COLOR = ColorParser.parseColor("#FFFFFF");
    // 默认的icon颜色
    private static final int DEFAULT_ICON_COLOR = ColorParser.parseColor("#FFFFFF");
    // 未被选中时的边框颜色
    private static final int UNCHECKED_BORDER_COLOR = ColorParser.parseColor("#E1E1E1");
    // 选中时的背景颜色
    private static final int CHECKED_BG_COLOR = ColorParser.parseColor("#09BB07");
    // 禁用时的icon颜色
    private static final int DISABLED_ICON_COLOR = ColorParser.parseColor("#9A9A9A");
    // 禁用时的背景颜色
    private static final int DISABLED_BG_COLOR = ColorParser.parseColor("#E1E1E1");
    // 图标大小
    private static final int ICON_SIZE = PixelUtil.dpToPx(14.0);
    // 边框宽度
    private static final int BORDER_WIDTH = PixelUtil.dpToPx(1.0);

    /**
     * Shared by all instances; the constructor loads it from the app assets while it is still
     * null.
     */
    private static volatile Typeface iconTypeface = null;

    /**
     * onDraw treats white as the marker for no custom color. A custom color that parses to white
     * therefore leaves the default checked green.
     */
    private int customColor = Color.WHITE;
    private String value = "";
    private boolean checked = false;
    private boolean disabled = false;

    private final Paint paint;
    private final TapDetector tapDetector = new TapDetector();
    /**
     * Starts empty and is filled in onAttachedToWindow. The weak reference keeps the radio from
     * holding its group alive.
     */
    private WeakReference<MSCRadioGroup> radioGroupRef = new WeakReference<>(null);

    public MSCRadio(Context context) {
        super(context);
        if (iconTypeface == null) {
            iconTypeface = Typeface.createFromAsset(MSCEnvHelper.getContext().getAssets(), "fonts/weui.ttf");
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setTypeface(iconTypeface);
        paint.setTextSize(ICON_SIZE);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!(getContext() instanceof ReactContext)) {
            return;
        }
        final int radius = (int) (MPRadioShadowNode.RADIO_SIZE / 2);
        int backgroundColor = DEFAULT_BG_COLOR;
        int iconColor = DEFAULT_ICON_COLOR;
        int borderColor = UNCHECKED_BORDER_COLOR;
        if (checked) {
            backgroundColor = CHECKED_BG_COLOR;
            if (customColor != Color.WHITE) {
                // 用户传了自定义的颜色时使用
                backgroundColor = customColor;
            }
        }
        // Disabled is applied after checked, so it overrides the background, including any custom
        // color, whether or not the radio is checked.
        if (disabled) {
            backgroundColor = DISABLED_BG_COLOR;
            iconColor = DISABLED_ICON_COLOR;
        }
        // 绘制背景
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(radius, radius, radius, paint);
        // 绘制边框, 非选中状态下
        if (!checked) {
            paint.setColor(borderColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(BORDER_WIDTH);
            canvas.drawCircle(radius, radius, radius, paint);
        }
        // ascent is negative and descent positive, so their mean is the offset from the baseline
        // to the text's vertical middle. With ascent -30 and descent 8 it is -11, which puts the
        // baseline at radius + 11 and centres the glyph.
        if (checked) {
            // 绘制选中的icon
            float baseLine = (paint.descent() + paint.ascent()) / 2;
            paint.setColor(iconColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(
                    MSCIcon.IconType.success_no_circle.glyph,
                    radius,
                    radius - baseLine,
                    paint);
        }
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setDisabled(boolean disabled) {
        if (this.disabled == disabled) {
            return;
        }
        this.disabled = disabled;
        super.setEnabled(!disabled);
    }

    public void setChecked(boolean checked) {
        // Only a real change redraws and notifies. When the group calls setChecked(false) on a
        // previous radio, nothing loops back, because notifyGroup ignores unchecking.
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
            // 通知group进行变更
            notifyGroup();
        }
    }

    public void setColor(String color) {
        try {
            // An unparsable color is logged and the previous color is kept. The view redraws only
            // when the parsed color differs.
            int parsedColor = ColorParser.parseColor(color);
            if (customColor != parsedColor) {
                customColor = parsedColor;
                invalidate();
            }
        } catch (Exception e) {
            MSCLogger.error("[MSCRadio]", String.format("setColor error[%s]", e));
        }
    }

    private void notifyGroup() {
        if (!checked) {
            // 只在选中时通知group
            return;
        }
        MSCRadioGroup group = radioGroupRef.get();
        if (group == null) {
            return;
        }
        group.checkRadio(this, this.value);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MSCRadioGroup group = ViewUtils.findAncestor(this, MSCRadioGroup.class);
        if (group == null) {
            return;
        }
        radioGroupRef = new WeakReference<>(group);
        // A radio checked while detached found no group in notifyGroup, so its value is registered
        // here through setCheckedRadio.
        if (this.checked) {
            // 初始化group数据，不触发change事件
            group.setCheckedRadio(this, this.value);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        TouchEventAop.recordTouchMove(this, event);
        // Returning false leaves the gesture unconsumed, so a disabled radio lets ancestors handle
        // the touch.
        if (disabled) {
            return false;
        }
        // Only an unchecked radio feeds the detector, so touching a checked radio consumes the
        // events but cannot uncheck it.
        if (!checked) {
            if (tapDetector.isTap(event)) {
                setChecked(true);
            }
        }
        return true;
    }

    @Override
    public boolean handleTap(LabelTapEvent event) {
        // 禁用时不改变选中状态
        if (disabled) {
            return true;
        }
        setChecked(true);
        return true;
    }

    // 将mt-radio-wrapper上的触摸事件转发给其内部的radio
    public static boolean dispatchTouchToRadio(MotionEvent event, MPBaseViewGroup self) {
        // Returns false when any link is missing: the event or view, the ReactContext, the UI
        // implementation or shadow node, the mt-radio-wrapper tag, or an MSCRadio below. A true
        // result only means the event was forwarded.
        if (event == null || self == null) {
            return false;
        }
        if (!(self.getContext() instanceof ReactContext)) {
            return false;
        }
        UIImplementation impl = ((ReactContext) self.getContext()).getUIImplementation();
        if (impl == null) {
            return false;
        }
        ShadowNode node = impl.resolveShadowNode(self.getId());
        if (node == null) {
            return false;
        }
        if (!TextUtils.equals(node.getTagName(), "mt-radio-wrapper")) {
            return false;
        }
        MSCRadio radio = ViewUtils.findDescendant(self, MSCRadio.class);
        if (radio == null) {
            return false;
        }
        radio.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean isTapEnabled() {
        return true;
    }
}
