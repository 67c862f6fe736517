/*
 * Base for matchers that decide whether a view counts as visible content of one kind, and that
 * mark which screen grids such views cover. The defaults report type "U", match nothing and ask
 * for no post-draw check, so subclasses override match and getViewType. viewFillGrids moves the
 * view's hit rect into root coordinates and passes it to rectFillGrids. rectFillGrids writes the
 * view into each unclaimed selected grid of the shared GridsChecker and into its bottom grid.
 */
package com.meituan.android.common.weaver.impl.natives.matchers;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.View;

import com.meituan.android.common.weaver.impl.natives.GridsChecker;
import com.meituan.android.common.weaver.impl.natives.PagePathHelper;

/**
 *  view匹配器抽象
 */
public abstract class AbstractViewMatcher {

    /**
     * Codes are case-sensitive, so "T" and "t", and "L" and "l", name different types.
     */
    public static final String VIEW_TYPE_NONE = "X";
    public static final String VIEW_TYPE_UNKNOWN = "U";
    protected static final String VIEW_TYPE_IMAGE = "I";
    protected static final String VIEW_TYPE_TEXT = "T";
    protected static final String VIEW_TYPE_LIVE = "L";
    protected static final String VIEW_TYPE_MAP = "M";
    protected static final String VIEW_TYPE_VIDEO = "V";
    /**
     * 文本标签：t
     * 标签：p
     */
    protected static final String VIEW_TYPE_TAG = "t";
    protected static final String VIEW_TYPE_PT = "p";

    /**
     * LITHO
     */
    protected static final String VIEW_TYPE_LITHO = "l";

    /**
     *
     * @return 本匹配器对应的view类型
     */
    public String getViewType() {
        return VIEW_TYPE_UNKNOWN;
    }
    /**
     * 检测指定view是否匹配特定类型
     *
     * @param view
     * @param pagePathHelper
     * @return 是否匹配
     */
    public boolean match(View view, PagePathHelper pagePathHelper) {
        return false;
    }

    /**
     * @return 检测onDraw之后组件的可见性
     */
    public boolean outDetectRender() {
        return false;
    }

    /**
     * 计算view在根视图中的位置，标注view所在的grid
     * @param grids: grids部分字段标记为true
     * @param view
     * @param viewType view类型
     * @param view2RootPos view父布局相对根视图的位置
     * @param gridId 需要检测的grid位掩码
     */
    public boolean viewFillGrids(@NonNull GridsChecker grids, @NonNull View view, @NonNull String viewType, @NonNull Rect view2RootPos, int gridId) {
        // getHitRect gives the rect in the parent's coordinates, so adding the parent's root
        // offset moves it into root coordinates. For example, hit rect (10,20,110,70) under a
        // parent at (0,300) becomes (10,320,110,370).
        Rect rect = GridsChecker.newRect();
        view.getHitRect(rect);
        //得到view在屏幕中的位置
        rect.set(view2RootPos.left + rect.left, view2RootPos.top + rect.top, view2RootPos.left + rect.right, view2RootPos.top + rect.bottom);
        //对得到位置进行区域填充
        rectFillGrids(grids, rect, gridId, null, view, viewType);
        GridsChecker.recycleRect(rect);
        // Always returns false, whatever was filled.
        return false;
    }

    /**
     * 区域填充Grids
     */
    protected void rectFillGrids(@NonNull GridsChecker grids, @NonNull Rect rect, int gridId, String viewInfo, View view, String viewType) {
        //遍历所有区间
        for (int i = 0; i < grids.mGrids.length; i++) {
            // Bit i of gridId selects grid i. For example, gridId 5 (binary 101) checks only grids
            // 0 and 2.
            if ((1 << i & gridId) == 0) {
                continue;
            }
             GridsChecker.Grid g = grids.mGrids[i];
            //如果是该区间的话
            if (!g.isContainView && g.isViewInGrid(rect)) {
                g.isContainView = true;
                g.viewInfo = viewInfo;
                g.viewType = viewType;
                g.view = view;
                g.viewPos = rect.toShortString();
                grids.mGridValidCount++;
            }
        }
        //如果底部区域有值，立即返回
        if (grids.bottomGrid.isContainView) {
            return;
        }
        //判断这个view是否在底部
        if (grids.bottomGrid.isViewInGrid(rect)) {
            grids.bottomGrid.isContainView = true;
            grids.bottomGrid.viewInfo = viewInfo;
            grids.bottomGrid.viewType = viewType;
            grids.bottomGrid.view = view;
            // don't count in mGridValidCount
        }
    }

    /**
     * No state to reset here; subclasses with caches override it.
     */
    public void clear(){

    }

}
