/*
 * Draws one icon glyph from a font asset, picked by a type name and colored either by an explicit
 * color or by that type's default color. setType and setColor only store state and invalidate the
 * view. onDraw reads the resolved size and the left and top padding from the matching
 * MSCIconShadowNode. It then looks up the IconType by its exact name and draws the glyph centered
 * in a square of that size. An unknown type draws nothing.
 */
package com.meituan.msc.mmpviews.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.meituan.android.msc.yoga.YogaEdge2;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.mmpviews.style.ColorParser;
import com.meituan.msc.mmpviews.view.MPViewGroup;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.sankuai.common.utils.ColorUtils;

public class MSCIcon extends MPViewGroup {

    /**
     * Each constant pairs a glyph in the loaded font with its default color. The constant name is
     * the type string, matched case-sensitively through valueOf, so "safe_success" works but
     * "Safe_Success" does not.
     */
    public enum IconType {
        success("\uea06","#09BB07"),
        info("\uea03","#10AEFF"),
        warn("\uea0b","#F76260"),
        waiting("\uea09","#10AEFF"),
        safe_success("\uea04","#09BB07"),
        safe_warn("\uea05","#FFBE00"),
        success_circle("\uea07","#09BB07"),
        success_no_circle("\uea08","#09BB07"),
        waiting_circle("\uea0a","#10AEFF"),
        circle("\uea01","#C9C9C9"),
        download("\uea02","#09BB07"),
        info_circle("\uea0c","#09BB07"),
        cancel("\uea0d","#F43530"),
        search("\uea0e","#B2B2B2"),
        clear("\uea0f","#B2B2B2"),;

        public String glyph;
        public String colorHex;

        IconType(String glyph,String colorHex) {
            this.glyph = glyph;
            this.colorHex = colorHex;
        }
    }

    private String type = "";
    /**
     * Only used while colorSet is true, so an icon with no color set draws in its type's own colorHex.
     */
    private int color = Color.WHITE;
    /**
     * Set to true only after a color string parses successfully. onDraw uses it to choose between
     * color and the type's colorHex.
     */
    private boolean colorSet = false;
    private final Paint paint;

    public MSCIcon(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CENTER alignment makes drawText's x the glyph's horizontal midpoint, which onDraw relies
        // on by passing left + fontsize/2.
        paint.setTextAlign(Paint.Align.CENTER);
        // The typeface is loaded from the app assets once per view, and the IconType glyph strings
        // are drawn in this font.
        Typeface iconfont = Typeface.createFromAsset(getContext().getAssets(), "fonts/weui.ttf");
        paint.setTypeface(iconfont);
    }


    public void setType(String type) {
        // TextUtils.equals treats two nulls as equal, so a redraw happens only on a real change. A
        // null type is stored as "".
        if (!TextUtils.equals(type, this.type)) {
            this.type = type;
            if (this.type == null) {
                this.type = "";
            }
            invalidate();
        }
    }

    public void setColor(String color) {
        int displayFontColor;
        try {
            displayFontColor = ColorParser.parseColor(color);
            colorSet = true;
        } catch (Exception e) {
            // Falling back to WHITE with colorSet false means an unparsable color also ends up as the
            // type's default.
            displayFontColor = Color.WHITE;
            colorSet = false;
            MSCLogger.error("MSCIcon", e, "setColor color error:", color);
        }
        this.color = displayFontColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shadow node with this view's id supplies size and padding, so layout must have
        // created and resolved that node before this view draws.
        MSCIconShadowNode iconShadowNode = (MSCIconShadowNode) ((ReactContext) getContext()).getUIImplementation().resolveShadowNode(getId());
        int fontsize = (int) iconShadowNode.getResolvedSize();
        float left = iconShadowNode.getYogaNode().getPadding(YogaEdge2.LEFT).value;
        // Read with YogaEdge2.TOP and used as the vertical start, whatever the variable name says.
        float right = iconShadowNode.getYogaNode().getPadding(YogaEdge2.TOP).value;
        paint.setTextSize(fontsize);
        IconType iconType;
        try {
            // valueOf throws for "" as well as for unknown names, so an empty type draws nothing.
            iconType = IconType.valueOf(type);
        } catch (IllegalArgumentException e) {
            return;
        }
        String content = iconType.glyph;
        // No usable color set falls back to the icon type's default color
        int fontColor;
        if (!colorSet) {
            fontColor = ColorUtils.parseColor(iconType.colorHex, -1);
        } else {
            fontColor = color;
        }
        paint.setColor(fontColor);
        // The baseline is offset by half of ascent plus descent, which centers the text box
        // vertically on top + fontsize/2. For example, with fontsize 28, top padding 0, ascent -26
        // and descent 6, the baseline is 14 + 10 = 24.
        canvas.drawText(content, left + fontsize / 2.0F,
                right + fontsize / 2.0F - (paint.descent() + paint.ascent()) / 2,
                paint);

    }
}
