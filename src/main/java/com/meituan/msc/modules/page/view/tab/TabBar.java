package com.meituan.msc.modules.page.view.tab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.msc.common.utils.ColorUtils;
import com.meituan.msc.common.utils.DisplayUtil;
import com.meituan.msc.modules.api.msi.tabbar.BadgeStyle;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The bar of tabs under the tab pages of a mini-program: one item a tab of the app config's
 * "tabBar" list, showing its text in "color", the selected one in "selectedColor". An item can
 * carry a badge (a short text in a {@link BadgeStyle}) or a red dot over its label.
 */
public class TabBar extends LinearLayout {

    /**
     * Told the index of the tab the user tapped.
     */
    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    private static final float RED_DOT_SIZE_DP = 8;

    private int color = Color.BLACK;
    private int selectedColor = Color.BLACK;
    private int selectedIndex = -1;

    public TabBar(Context context) {
        super(context);
    }

    /**
     * Makes one item a tab of the config's list.
     */
    public void setTabs(JSONObject tabBarConfig, final OnTabClickListener listener) {
        removeAllViews();
        setOrientation(HORIZONTAL);
        color = parseColor(tabBarConfig.optString("color"), color);
        selectedColor = parseColor(tabBarConfig.optString("selectedColor"), selectedColor);
        setBackgroundColor(parseColor(tabBarConfig.optString("backgroundColor"), Color.WHITE));
        JSONArray list = tabBarConfig.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            TabItem tab = new TabItem(getContext());
            tab.label.setText(item != null ? item.optString("text") : "");
            tab.label.setTextColor(color);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTabClick(index);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            TabItem tab = item(i);
            tab.setSelected(i == index);
            tab.label.setTextColor(i == index ? selectedColor : color);
        }
    }

    public int getTabCount() {
        return getChildCount();
    }

    public String getTabText(int index) {
        return item(index).label.getText().toString();
    }

    public void setTabText(int index, String text) {
        item(index).label.setText(text);
    }

    /**
     * Colours of the labels and of the bar; a null one is left as it is.
     */
    public void setStyle(Integer color, Integer selectedColor, Integer backgroundColor) {
        if (color != null) {
            this.color = color;
        }
        if (selectedColor != null) {
            this.selectedColor = selectedColor;
        }
        if (backgroundColor != null) {
            setBackgroundColor(backgroundColor);
        }
        setSelectedIndex(selectedIndex);
    }

    public int getColor() {
        return color;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    /**
     * Shows the text as a badge over the tab's label (the item's red dot goes); a null text takes
     * the badge away. A null style is the default one.
     */
    public void setBadge(int index, String text, BadgeStyle style) {
        TabItem tab = item(index);
        if (text == null) {
            tab.badge.setVisibility(View.GONE);
            tab.badge.setText("");
            return;
        }
        tab.redDot.setVisibility(View.GONE);
        tab.badge.setText(text);
        applyBadgeStyle(tab.badge, style != null ? style : new BadgeStyle());
        tab.badge.setVisibility(View.VISIBLE);
    }

    /**
     * The badge text of the tab; null when it shows none.
     */
    public String getBadgeText(int index) {
        TextView badge = item(index).badge;
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
    }

    public TextView getBadgeView(int index) {
        return item(index).badge;
    }

    /**
     * Shows or hides the red dot over the tab's label; showing it takes the badge away.
     */
    public void setRedDot(int index, boolean shown) {
        TabItem tab = item(index);
        if (shown) {
            setBadge(index, null, null);
        }
        tab.redDot.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    public boolean isRedDotShown(int index) {
        return item(index).redDot.getVisibility() == View.VISIBLE;
    }

    private TabItem item(int index) {
        return (TabItem) getChildAt(index);
    }

    /**
     * Sizes of a badge style are dp, or px while the Horn switch of the badge unit change is off.
     */
    private static int size(int value) {
        return MSCHornRollbackConfig.isEnableTabBarBadgeUnitChange() ? DisplayUtil.dpToPxRounded(value) : value;
    }

    private static void applyBadgeStyle(TextView badge, BadgeStyle style) {
        boolean dp = MSCHornRollbackConfig.isEnableTabBarBadgeUnitChange();
        badge.setTextSize(dp ? TypedValue.COMPLEX_UNIT_DIP : TypedValue.COMPLEX_UNIT_PX, style.fontSize);
        badge.setTextColor(parseColor(style.color, Color.WHITE));
        badge.setTypeface(Typeface.DEFAULT, "bold".equals(style.fontWeight) ? Typeface.BOLD : Typeface.NORMAL);
        int height = size(style.height);
        GradientDrawable background = new GradientDrawable();
        background.setColor(parseColor(style.backgroundColor, Color.RED));
        if (style.borderSize > 0) {
            background.setStroke(size(style.borderSize), parseColor(style.borderColor, Color.WHITE));
        }
        background.setCornerRadius(style.borderRadius == BadgeStyle.DEFAULT_NOT_SET_BORDER_RADIUS
                ? height / 2f : size(style.borderRadius));
        badge.setBackground(background);
        badge.setMinWidth(height);
        badge.setPadding(height / 3, 0, height / 3, 0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) badge.getLayoutParams();
        params.height = height;
        params.width = style.width < 0 ? style.width : size(style.width);
        badge.setLayoutParams(params);
        badge.setTranslationX(style.offset != null ? size(style.offset.x) : 0);
        badge.setTranslationY(style.offset != null ? size(style.offset.y) : 0);
    }

    private static int parseColor(String value, int fallback) {
        if (TextUtils.isEmpty(value)) {
            return fallback;
        }
        try {
            return ColorUtils.parseColor(value);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    /**
     * One tab: its label, with the badge and the red dot at the top over it.
     */
    static class TabItem extends FrameLayout {

        final TextView label;
        final TextView badge;
        final View redDot;

        TabItem(Context context) {
            super(context);
            label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            addView(label, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            badge = new TextView(context);
            badge.setGravity(Gravity.CENTER);
            badge.setSingleLine();
            badge.setVisibility(View.GONE);
            addView(badge, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL));
            redDot = new View(context);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(parseColor(BadgeStyle.DEFAULT_BACKGROUND_COLOR, Color.RED));
            redDot.setBackground(dot);
            redDot.setVisibility(View.GONE);
            int dotSize = DisplayUtil.dpToPxRounded(RED_DOT_SIZE_DP);
            addView(redDot, new LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
    }
}
