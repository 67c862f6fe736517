/*
 * Shows the text of one text component in a single TextView and applies the attributes its layout
 * node sends. The constructor clears padding and font padding and puts the text at the top-start
 * corner. setTextAttributes then applies each attribute of a new, non-equal set over the current
 * view state.
 */
package com.meituan.msc.mmpviews.text;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.meituan.msc.mmpviews.shell.ViewStyleHelperHost;
import com.meituan.msc.mmpviews.shell.ViewStyleHelper;

/**
 * The view of a text component: one text view showing the text its layout node collected from
 * the component's raw and nested text, with the node's text attributes. Its box is drawn by a
 * {@link ViewStyleHelper}.
 */
public class MPLeafTextView extends TextView implements ViewStyleHelperHost {

    private final ViewStyleHelper delegate;
    private TextAttributes textAttributes;

    public MPLeafTextView(Context context) {
        super(context);
        delegate = new ViewStyleHelper(this);
        // Font padding is off so the view's text height matches the height the layout node
        // measured with a StaticLayout built without font padding.
        setIncludeFontPadding(false);
        setPadding(0, 0, 0, 0);
        setGravity(Gravity.TOP | Gravity.START);
    }

    @Override
    public ViewStyleHelper getDelegate() {
        return delegate;
    }

    public void setTextAttributes(TextAttributes attributes) {
        // A null or equal set is ignored and leaves the view as it is, so sending the same
        // attributes again does no work.
        if (attributes == null || attributes.equals(textAttributes)) {
            return;
        }
        textAttributes = attributes;
        attributes.setLeafView(this);
        setTextColor(attributes.getColor());
        // A size of zero or less keeps the current size; the size is already in pixels, hence
        // COMPLEX_UNIT_PX.
        if (attributes.getEffectiveFontSize() > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, attributes.getEffectiveFontSize());
        }
        if (attributes.isBackgroundColorSet()) {
            setBackgroundColor(attributes.getBackgroundColor());
        }
        if (attributes.isFontWeightSet() || attributes.isFontStyleSet()) {
            // Typeface.create keeps the current family and changes only its bold or italic style.
            setTypeface(Typeface.create(getTypeface(), attributes.getFontStyle()));
        }
        // Both decoration flags are cleared first, so an underline from earlier attributes goes
        // away when the new set has none.
        int flags = getPaintFlags() & ~(Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        if (attributes.isUnderlineTextDecorationSet()) {
            flags |= Paint.UNDERLINE_TEXT_FLAG;
        }
        if (attributes.isLineThroughTextDecorationSet()) {
            flags |= Paint.STRIKE_THRU_TEXT_FLAG;
        }
        setPaintFlags(flags);
        if (attributes.hasTextShadow()) {
            setShadowLayer(attributes.getTextShadowOffsetRadius(), attributes.getTextShadowOffsetDx(),
                    attributes.getTextShadowOffsetDy(), attributes.getTextShadowColor());
        } else {
            // A zero radius removes a shadow left by earlier attributes.
            setShadowLayer(0, 0, 0, 0);
        }
        // A line count of zero or less means no limit: lines go back to Integer.MAX_VALUE and the
        // ellipsis is dropped.
        if (attributes.getNumberOfLines() > 0) {
            setMaxLines(attributes.getNumberOfLines());
            setEllipsize(attributes.getEffectiveEllipsizeLocation());
        } else {
            setMaxLines(Integer.MAX_VALUE);
            setEllipsize(null);
        }
        // A horizontal gravity of 0 keeps the gravity set before (TOP | START on the first call);
        // otherwise the vertical part is always TOP.
        if (attributes.getGravityHorizontal() != 0) {
            setGravity(attributes.getGravityHorizontal() | Gravity.TOP);
        }
        setText(attributes.getText());
    }
}
