package com.meituan.msc.modules.page.view.tab;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The bar of tabs under the tab pages of a mini-program.
 */
public class TabBar extends LinearLayout {

    public TabBar(Context context) {
        super(context);
    }
}
