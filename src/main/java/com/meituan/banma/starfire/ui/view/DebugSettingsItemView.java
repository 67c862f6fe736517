/*
 * A row view that inflates its own layout of name text, description text and a right arrow, and
 * fills them from XML attributes when it is created from a layout. The one- and two-argument
 * constructors chain into the three-argument one, which inflates the layout before any child view
 * is read. After that, the public setters and getters work on the same three children.
 */
package com.meituan.banma.starfire.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.AttrResources;

public class DebugSettingsItemView extends RelativeLayout {

    private TextView descriptionView;
    private TextView nameView;
    private ImageView arrowView;

    public DebugSettingsItemView(Context context) {
        this(context,null);
    }

    public DebugSettingsItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * All construction ends here, so the inflation and attribute reads in initViews happen once
     * per instance.
     */
    public DebugSettingsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context,attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // Passing this as the root attaches the inflated children directly to the view, which the
        // findViewById calls below depend on.
        LayoutInflater.from(getContext()).inflate(R.layout.debug_view_settings_item, this);
        nameView = (TextView) findViewById(R.id.debug_setting_item_name);
        descriptionView = (TextView) findViewById(R.id.debug_setting_item_description);
        arrowView = (ImageView) findViewById(R.id.debug_setting_item_arrow);

        // Views built from code have no attrs, so the layout's own text and arrow visibility stay
        // in place.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrResources.Styleable.DebugSettingsItemView);
            // attribute indices: 0 description, 1 name, 2 arrow visibility
            String name = typedArray.getString(1);
            String description = typedArray.getString(0);
            // The arrow stays visible unless the attribute is explicitly set to false.
            boolean showArrow = typedArray.getBoolean(2, true);
            setName(name);
            setDescription(description);
            setRightArrowVisibility(showArrow);
            // Recycling returns the TypedArray to its pool, so it must come after every read
            // above.
            typedArray.recycle();
        }
    }

    public CharSequence getDescription() {
        return descriptionView.getText();
    }

    public CharSequence getName() {
        return nameView.getText();
    }

    /**
     * Null or empty text is ignored, so the earlier text stays and the row cannot be cleared
     * through this method; setName behaves the same way.
     */
    public void setDescription(String description) {
        if (!TextUtils.isEmpty(description)) {
            descriptionView.setText(description);
        }
    }

    public void setName(String name) {
        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
        }
    }

    public void setRightArrowVisibility(boolean isVisiblity) {
        // GONE rather than INVISIBLE, so the row lays out as if the arrow had no space.
        arrowView.setVisibility(isVisiblity ? View.VISIBLE : View.GONE);
    }


}
