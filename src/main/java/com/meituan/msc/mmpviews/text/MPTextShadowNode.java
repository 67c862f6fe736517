/*
 * Joins the text of a text component's raw text descendants, measures it for the flex layout, and
 * passes it to the component's view. Nested text nodes and raw text nodes call onTextChanged when
 * their children or text change, as do this node's own addChildAt and removeChildAt. onTextChanged
 * sets textChanged, and onCollectExtraUpdates then sends a new TextAttributes for the node's tag
 * and clears the flag. The measure function and buildTextAttributes both call collectText again
 * each time and use the same default font size in pixels, so the measured size and the shown text
 * agree.
 */
package com.meituan.msc.mmpviews.text;

import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.meituan.android.msc.yoga.MeasureFunction;
import com.meituan.android.msc.yoga.MeasureModeEnum;
import com.meituan.android.msc.yoga.YogaMeasureOutput;
import com.meituan.android.msc.yoga.YogaNodeBase;
import com.meituan.msc.mmpviews.shell.MPLayoutShadowNode;
import com.meituan.msc.uimanager.PixelUtil;
import com.meituan.msc.uimanager.ShadowNode;
import com.meituan.msc.uimanager.UIViewOperationQueue;

/**
 * Layout node of a text component. Its raw and nested text children have no views: their text is
 * joined here, measured for the layout (a leaf in the flex tree) and handed to the component's
 * single text view as {@link TextAttributes}.
 */
public class MPTextShadowNode extends MPLayoutShadowNode {

    /**
     * The page's default font size, 16 (dp).
     */
    public static final float DEFAULT_FONT_SIZE = 16;

    /**
     * Starts true so the first collect pass sends attributes even if no child has changed yet.
     */
    private boolean textChanged = true;

    private final MeasureFunction measureFunction = new MeasureFunction() {
        @Override
        public long measure(YogaNodeBase node, float width, MeasureModeEnum widthMode, float height, MeasureModeEnum heightMode) {
            // Width rule: EXACTLY takes the given width rounded down, AT_MOST takes the smaller of
            // the text's one-line width and the limit rounded up, and UNDEFINED takes the one-line
            // width rounded up. For example, a one-line width of 120.3 with AT_MOST 100 gives 100,
            // and the text wraps.
            CharSequence text = collectText();
            TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            paint.setTextSize(getFontSizePx());
            float desiredWidth = Layout.getDesiredWidth(text, paint);
            int layoutWidth;
            if (widthMode == MeasureModeEnum.EXACTLY) {
                layoutWidth = (int) Math.floor(width);
            } else if (widthMode == MeasureModeEnum.AT_MOST) {
                layoutWidth = (int) Math.ceil(Math.min(desiredWidth, width));
            } else {
                layoutWidth = (int) Math.ceil(desiredWidth);
            }
            // The width is kept at zero or more because a negative width makes the StaticLayout
            // constructor throw; there is no extra line spacing and no font padding.
            StaticLayout layout = new StaticLayout(text, paint, Math.max(layoutWidth, 0),
                    Layout.Alignment.ALIGN_NORMAL, 1.f, 0.f, false);
            // Outside EXACTLY the width shrinks to the widest line. For example, with a limit of
            // 100, lines of 93.2 and 60 report 94.
            float measuredWidth = widthMode == MeasureModeEnum.EXACTLY ? width : Math.min(layoutWidth, maxLineWidth(layout));
            float measuredHeight = layout.getHeight();
            // An EXACTLY height replaces the measured height, and an AT_MOST height caps it.
            if (heightMode == MeasureModeEnum.EXACTLY) {
                measuredHeight = height;
            } else if (heightMode == MeasureModeEnum.AT_MOST) {
                measuredHeight = Math.min(measuredHeight, height);
            }
            return YogaMeasureOutput.make(measuredWidth, measuredHeight);
        }
    };

    public MPTextShadowNode() {
        setMeasureFunction(measureFunction);
    }

    /**
     * As a leaf, the node is sized by its measure function and not by its children.
     */
    @Override
    public boolean isYogaLeafNode() {
        return true;
    }

    @Override
    public boolean isVirtualAnchor() {
        return true;
    }

    @Override
    public void addChildAt(ShadowNode child, int index) {
        super.addChildAt(child, index);
        onTextChanged();
    }

    @Override
    public ShadowNode removeChildAt(int index) {
        ShadowNode removed = super.removeChildAt(index);
        onTextChanged();
        return removed;
    }

    /**
     * The text of the component changed: it is measured again and sent to its view.
     */
    public void onTextChanged() {
        textChanged = true;
        markUpdated();
        markDirty();
    }

    /**
     * The text of the raw text nodes below this one, in order.
     */
    public CharSequence collectText() {
        // Returns an empty builder when no raw text is found.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendText(this, builder);
        return builder;
    }

    /**
     * Walks the subtree depth-first in child order and skips null texts. Nested text nodes are
     * walked through, so raw "a", then nested [raw "b"], then raw "c" gives "abc".
     */
    private static void appendText(ShadowNode node, SpannableStringBuilder out) {
        for (int i = 0; i < node.getChildCount(); i++) {
            ShadowNode child = node.getChildAt(i);
            if (child instanceof MPRawTextShadowNode) {
                String text = ((MPRawTextShadowNode) child).getText();
                if (text != null) {
                    out.append(text);
                }
            } else {
                appendText(child, out);
            }
        }
    }

    /**
     * Returns the widest line rounded up, or 0 when the layout has no lines.
     */
    private static float maxLineWidth(StaticLayout layout) {
        float max = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            max = Math.max(max, layout.getLineWidth(i));
        }
        return (float) Math.ceil(max);
    }

    /**
     * Always returns the default size converted from dp to pixels.
     */
    private float getFontSizePx() {
        return PixelUtil.toPixelFromDIP(DEFAULT_FONT_SIZE);
    }

    public TextAttributes buildTextAttributes() {
        return new TextAttributes.Builder()
                .setText(collectText())
                .setColor(Color.BLACK)
                .setEffectiveFontSize(Math.round(getFontSizePx()))
                .build();
    }

    @Override
    public void onCollectExtraUpdates(UIViewOperationQueue operationQueue) {
        // The flag is cleared only when a queue is present, so a null queue leaves the update
        // pending for a later pass.
        if (textChanged && operationQueue != null) {
            textChanged = false;
            operationQueue.enqueueUpdateExtraData(getReactTag(), buildTextAttributes());
        }
    }
}
