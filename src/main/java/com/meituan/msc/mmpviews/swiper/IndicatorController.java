/*
 * Draws one dot view per swiper page inside the given container and colors them from the current
 * position. pageCount is kept up to date by addPage/removePage/reset even while disabled, while
 * the indicators list exists only after enabling. setEnabledWithColors builds one empty item per
 * page, and layoutDots lazily creates each dot view, inserts it into the container and positions
 * it: bottom-centred in a row, or right-aligned in a centred column when vertical.
 * setCurrentPosition and color changes only recolor existing dots.
 */
package com.meituan.msc.mmpviews.swiper;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.meituan.msc.mmpviews.style.ColorParser;
import com.meituan.msc.uimanager.PixelUtil;

import java.util.ArrayList;
import java.util.List;

public class IndicatorController {

    /**
     * Fallbacks used by parseColor when a supplied color string cannot be parsed.
     */
    public static final String defaultUnselectedColor = "rgba(0,0,0,.3)";
    public static final String defaultSelectedColor = "#000000";

    private static class IndicatorItem {
        public IndicatorView indicatorView;
    }

    private final float dotRadiusDp = 4f;
    private final float dotSpacingDp = 8f;
    private final float verticalSpacingDp = 9f;
    private final float edgeMarginDp = 10f;

    /**
     * Converted to pixels once when the controller is built.
     */
    private final float dotRadius = PixelUtil.dpToPx(dotRadiusDp);
    private final float dotSpacing = PixelUtil.dpToPx(dotSpacingDp);
    private final float verticalDotSpacing = PixelUtil.dpToPx(verticalSpacingDp);
    private final float edgeMargin = PixelUtil.dpToPx(edgeMarginDp);
    /**
     * For example, a 4dp radius at density 2 gives 8px, so each dot is 16px square.
     */
    private final int dotSize = (int) (dotRadius * 2);

    private boolean enabled;
    private boolean vertical = false;
    private int pageCount;
    /**
     * Length of the run of dots, starting at currentPosition and wrapping past the end, that is
     * drawn in the selected color.
     */
    private int maxVisible;
    private int currentPosition;

    private List<IndicatorItem> indicators;
    private final ViewGroup container;

    private int viewWidth = 0;
    private int viewHeight = 0;

    private String unselectedColor;
    private String selectedColor;

    public IndicatorController(ViewGroup container) {
        this.container = container;
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    /**
     * Only a change of the enabled flag rebuilds the dots; with the same flag, a change of either
     * color or of maxVisible just recolors the existing views.
     */
    public void setEnabledWithColors(boolean enabled, String unselectedColor, String selectedColor, int maxVisible) {
        // 初始化
        if (enabled != this.enabled) {
            this.unselectedColor = unselectedColor;
            this.selectedColor = selectedColor;
            this.maxVisible = maxVisible;
            if (enabled) {
                this.enabled = true;
                // Items start without a view; layoutDots creates and attaches them.
                indicators = new ArrayList<>();
                for (int i = 0; i < pageCount; i++) {
                    IndicatorItem item = new IndicatorItem();
                    indicators.add(i, item);
                }

                // Before the container is laid out its size is zero, so placement waits for
                // updateSize().
                if (container.getWidth() > 0 && container.getHeight() > 0) {
                    layoutDots();
                }
            } else {
                // removeDots runs before enabled is cleared because it returns early when
                // disabled.
                removeDots();
                this.enabled = false;
            }
            return;
        }

        if (!TextUtils.equals(unselectedColor, this.unselectedColor)
                || !TextUtils.equals(selectedColor, this.selectedColor)
                || this.maxVisible != maxVisible) {
            this.unselectedColor = unselectedColor;
            this.selectedColor = selectedColor;
            this.maxVisible = maxVisible;
            refreshColors();
        }
    }

    /**
     * 尺寸有变化时，触发的更新
     */
    public void updateSize() {
        if (!enabled) {
            return;
        }
        viewWidth = container.getWidth();
        viewHeight = container.getHeight();
        layoutDots();
    }

    public void addPage(int pageIndex) {
        pageCount++;
        if (!enabled || indicators == null) {
            return;
        }
        IndicatorItem item = new IndicatorItem();
        // pageIndex must lie in [0, size], as ArrayList.add throws otherwise.
        indicators.add(pageIndex, item);
        final int width = container.getWidth();
        final int height = container.getHeight();
        if (width > 0 && height > 0) {
            layoutDots();
        }
    }

    private void layoutDots() {
        if (indicators == null || container == null) {
            return;
        }
        viewWidth = container.getWidth();
        viewHeight = container.getHeight();
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        int contentLeft;
        int contentTop;
        if (vertical) {
            // Example: 3 pages, 16px dots and 18px spacing give a column 3*16 + 2*18 = 84px tall,
            // centred vertically and edgeMargin in from the right edge.
            int contentHeight = (int) ((pageCount * dotSize) + ((pageCount - 1) * verticalDotSpacing));
            contentLeft = (int) (viewWidth - edgeMargin - dotSize);
            contentTop = (viewHeight - contentHeight) / 2;
        } else {
            // Example: 3 pages, 16px dots and 16px spacing give a row 80px wide; in a 400px view
            // it starts at (400 - 80) / 2 = 160.
            int contentWidth = (int) ((pageCount * dotSize) + ((pageCount - 1) * dotSpacing));
            contentLeft = (viewWidth - contentWidth) / 2;
            contentTop = (int) (viewHeight - edgeMargin - dotSize);
        }

        for (int i = 0; i < indicators.size(); i++) {
            IndicatorView view = indicators.get(i).indicatorView;
            if (view == null) {
                view = new IndicatorView(container.getContext());
                indicators.get(i).indicatorView = view;
                view.setLayoutParams(new ViewGroup.LayoutParams(dotSize, dotSize));
                // Index 0 of the container is left to its first child, so dot i sits at i + 1.
                container.addView(view, i + 1);
            }

            int left = contentLeft;
            int top = contentTop;
            if (vertical) {
                // The compound assignment truncates the float step back to int.
                top += i * (dotSize + verticalDotSpacing);
            } else {
                left += i * (dotSize + dotSpacing);
            }

            view.setColor(getDotColor(i));
            view.invalidate();
            if (vertical) {
                view.layout(contentLeft, top, contentLeft + dotSize, top + dotSize);
            } else {
                view.layout(left, contentTop, left + dotSize, contentTop + dotSize);
            }
        }
    }

    public void removePage(int position) {
        pageCount--;
        if (!enabled || indicators == null) {
            return;
        }

        // An out-of-range position removes nothing, but the remaining dots are still re-laid out
        // for the new pageCount.
        if (position >= 0 && position < indicators.size()) {
            container.removeView(indicators.remove(position).indicatorView);
        }
        layoutDots();
    }

    public void reset() {
        pageCount = 0;
        // enabled stays as it was, so after a reset later addPage calls fill the same, now empty,
        // list.
        removeDots();
    }

    private void removeDots() {
        if (!enabled || indicators == null) {
            return;
        }
        for (IndicatorItem item : indicators) {
            container.removeView(item.indicatorView);
        }
        indicators.clear();
    }

    public void setCurrentPosition(int primaryPosition) {
        // Stored even while disabled so that the next layout colors from the right place.
        currentPosition = primaryPosition;

        if (!enabled) {
            return;
        }

        refreshColors();
    }

    private void refreshColors() {
        if (!enabled) {
            return;
        }
        if (indicators == null || indicators.size() <= 0) {
            return;
        }

        for (int i = 0; i < indicators.size(); i++) {
            IndicatorView view = indicators.get(i).indicatorView;
            if (view != null) {
                view.setColor(getDotColor(i));
                view.invalidate();
            }
        }
    }

    /**
     * With pageCount 5, maxVisible 2 and currentPosition 1, selectedLast is 3 and dots 1 and 2 are
     * selected. With currentPosition 4, selectedLast 6 reaches pageCount, so it becomes 2 - (5 -
     * 4) = 1; 4 < 1 fails, giving the ring case where dots 1 to 3 are unselected and dots 4 and 0
     * are selected.
     */
    private int getDotColor(int index) {
        if (pageCount <= maxVisible) {
            return parseColor(selectedColor, true);
        }
        // [currentPosition, currentPosition + maxVisible)
        int selectedFirst = currentPosition;
        int selectedLast = currentPosition + maxVisible;
        int outOfCurrentItems = maxVisible - (pageCount - currentPosition);

        if (selectedLast >= pageCount) {
            selectedLast = outOfCurrentItems;
        }

        if (selectedFirst < selectedLast) {
            // [selectedFirst, selectedLast) 范围内都应该显示
            if (index >= currentPosition && index < currentPosition + maxVisible) {
                return parseColor(selectedColor, true);
            }
            return parseColor(unselectedColor, false);
        }

        // 环状：[selectedFirst, pageCount) 与 [0, selectedLast) 范围内都应该显示
        // 不应该显示的index范围：[selectedLast, selectedFirst)
        if (index >= selectedLast && (index < selectedFirst || index >= pageCount)) {
            return parseColor(unselectedColor, false);
        } else {
            return parseColor(selectedColor, true);
        }
    }

    /**
     * Any failure parsing the given string, including a null one, falls back to the default color
     * for that role.
     */
    private int parseColor(String color, boolean selected) {
        try {
            return ColorParser.parseColor(color);
        } catch (Throwable e) {
            return ColorParser.parseColor(selected ? defaultSelectedColor : defaultUnselectedColor);
        }
    }
}
