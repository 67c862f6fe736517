/*
 * Controls a page's navigation bar: its bounds, visibility, back button, title, and front and
 * background colors.
 */
package com.meituan.msc.modules.page;

import android.graphics.Rect;

public interface NavigationBarController {

    Rect getBounds();

    void show();

    void hide();

    void setVisible(boolean visible);

    boolean isVisible();

    void setBackEnabled(boolean enabled);

    void setTitle(String title);

    void setColors(int frontColor, int backgroundColor);
}
