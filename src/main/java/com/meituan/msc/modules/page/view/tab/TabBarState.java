package com.meituan.msc.modules.page.view.tab;

import com.meituan.msc.modules.api.msi.tabbar.BadgeStyle;
import com.meituan.msc.modules.engine.MSCEngine;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * What the mini-program's JS changed on its tab bar (shown or hidden, badges, red dots, colours,
 * item texts). Each tab page draws a bar of its own from the app config; this state, one per
 * engine, is put on every bar, so a change stays when another tab page is shown.
 */
public class TabBarState {

    private static final Map<MSCEngine, TabBarState> STATES = new WeakHashMap<>();

    private boolean visible = true;
    private Integer color;
    private Integer selectedColor;
    private Integer backgroundColor;
    private final Map<Integer, String> texts = new HashMap<>();
    private final Map<Integer, String> badgeTexts = new HashMap<>();
    private final Map<Integer, BadgeStyle> badgeStyles = new HashMap<>();
    private final Set<Integer> redDots = new HashSet<>();

    public static TabBarState of(MSCEngine engine) {
        synchronized (STATES) {
            TabBarState state = STATES.get(engine);
            if (state == null) {
                state = new TabBarState();
                STATES.put(engine, state);
            }
            return state;
        }
    }

    public synchronized boolean isVisible() {
        return visible;
    }

    public synchronized void setVisible(boolean visible) {
        this.visible = visible;
    }

    public synchronized void setStyle(Integer color, Integer selectedColor, Integer backgroundColor) {
        if (color != null) {
            this.color = color;
        }
        if (selectedColor != null) {
            this.selectedColor = selectedColor;
        }
        if (backgroundColor != null) {
            this.backgroundColor = backgroundColor;
        }
    }

    public synchronized void setText(int index, String text) {
        texts.put(index, text);
    }

    /**
     * A badge replaces the item's red dot; a null text removes the badge.
     */
    public synchronized void setBadge(int index, String text, BadgeStyle style) {
        if (text == null) {
            badgeTexts.remove(index);
            badgeStyles.remove(index);
            return;
        }
        redDots.remove(index);
        badgeTexts.put(index, text);
        badgeStyles.put(index, style);
    }

    /**
     * A red dot replaces the item's badge.
     */
    public synchronized void setRedDot(int index, boolean shown) {
        if (shown) {
            badgeTexts.remove(index);
            badgeStyles.remove(index);
            redDots.add(index);
        } else {
            redDots.remove(index);
        }
    }

    /**
     * Puts the changes on a bar drawn from the app config; items the bar does not have are left
     * out.
     */
    public synchronized void applyTo(TabBar bar) {
        bar.setStyle(color, selectedColor, backgroundColor);
        int count = bar.getTabCount();
        for (int i = 0; i < count; i++) {
            if (texts.containsKey(i)) {
                bar.setTabText(i, texts.get(i));
            }
            bar.setBadge(i, badgeTexts.get(i), badgeStyles.get(i));
            bar.setRedDot(i, redDots.contains(i));
        }
    }
}
