package com.meituan.msc.modules.page.view.tab;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.msc.common.utils.ColorUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The bar of tabs under the tab pages of a mini-program: one item a tab of the app config's
 * "tabBar" list, showing its text in "color", the selected one in "selectedColor".
 */
public class TabBar extends LinearLayout {

    /**
     * Told the index of the tab the user tapped.
     */
    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    private int color = Color.BLACK;
    private int selectedColor = Color.BLACK;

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
            TextView tab = new TextView(getContext());
            tab.setText(item != null ? item.optString("text") : "");
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(color);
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
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == index);
            ((TextView) tab).setTextColor(i == index ? selectedColor : color);
        }
    }

    private static int parseColor(String value, int fallback) {
        if (TextUtils.isEmpty(value)) {
            return fallback;
        }
        try {
            return ColorUtils2.parseColor(value);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
