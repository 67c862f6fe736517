/*
 * Hosts a three-column cascading list picker inflated from a layout: a plain first column, a
 * pinned-section second column with an alphabet overlay, and a third column. init wires each list
 * to its adapter and to click and scroll listeners obtained from a SelectorManager, which is also
 * given the same views and adapters. showColumnSelector must be called to supply data, widths and
 * callbacks. It hands them to the manager and fills the columns left to right, each column's list
 * taken from the selected position in the column before it. An empty column hides itself and every
 * column to its right, and without a third column the second stretches to the remaining width.
 */
package com.meituan.android.common.ui.selectorcolum;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.android.base.ui.widget.PinnedSectionListView;
import com.meituan.android.common.ui.R;
import com.meituan.android.common.ui.selectorcolum.adapter.FirstColumnAdapter;
import com.meituan.android.common.ui.selectorcolum.adapter.SecondColumnAlphaAdapter;
import com.meituan.android.common.ui.selectorcolum.adapter.ThirdColumnAdapter;
import com.meituan.android.common.ui.selectorcolum.model.AreasInfo;
import com.meituan.android.common.ui.utils.UIUtil;
import com.sankuai.model.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectorLayout extends RelativeLayout {

    private ListView firstColumn;
    private PinnedSectionListView secondColumn;
    private ListView thirdColumn;
    private SelectorManager selectorManager;
    private TextView alphaOverlay;
    private FirstColumnAdapter firstColumnAdapter;
    private SecondColumnAlphaAdapter secondColumnAlphaAdapter;
    private ThirdColumnAdapter thirdColumnAdapter;
    private ColumnSelectorListener columnSelectorListener;
    private ShowAlphabetListener showAlphabetListener;
    /**
     * Replaced by the list passed to showColumnSelector; it starts as an empty list so the field
     * is not null before then.
     */
    private List<AreasInfo> areasInfoLists = new ArrayList<AreasInfo>();

    public SelectorLayout(Context context) {
        super(context);
        init();
    }

    public SelectorLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectorLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 暴露给外部UI调用控件方法
     *
     * @param areasInfoLists        用于填充数据的list
     * @param columnSelectorListener 控件选择数据的回调接口
     * @param showAlphabetListener  控制是否显示alphabet接口
     * @param firstColumnWidth      第一列的宽度(单位：px)
     * @param secondColumnWidth     第二列的宽度(单位：px)
     * @param thirdColumnWidth      第三列的宽度(单位：px)
     */
    public void showColumnSelector(final List areasInfoLists,
                                   final ColumnSelectorListener columnSelectorListener,
                                   final ShowAlphabetListener showAlphabetListener,
                                   final int firstColumnWidth, final int secondColumnWidth, final int thirdColumnWidth) {
        // The raw List is stored as List<AreasInfo> without a check, so its elements have to be
        // AreasInfo for the columns to read them.
        this.areasInfoLists = areasInfoLists;
        this.columnSelectorListener = columnSelectorListener;
        this.showAlphabetListener = showAlphabetListener;
        selectorManager.setFirstColumnWidth(firstColumnWidth);
        selectorManager.setSecondColumnWidth(secondColumnWidth);
        selectorManager.setThirdColumnWidth(thirdColumnWidth);
        // The data must reach the manager before initColumnData, because every column list is read
        // back from the manager.
        selectorManager.setData(this.areasInfoLists);
        selectorManager.setColumnSelectorListener(columnSelectorListener);
        selectorManager.setShowAlphabetListener(showAlphabetListener);
        initColumnView(firstColumnWidth, secondColumnWidth, thirdColumnWidth);
        initColumnData();
    }


    /**
     * Called by every constructor; the inflated layout must supply the first, second and third
     * column ids and the alpha overlay id looked up below, since the code uses those views without
     * null checks.
     */
    private void init() {
        //初始化布局
        LayoutInflater.from(getContext()).inflate(R.layout.commonui_selector_layout, this);
        setBackgroundColor(getResources().getColor(R.color.commonui_white));
        setPadding(0, UIUtil.dip2px(getContext(), 15), 0, UIUtil.dip2px(getContext(), 18));
        //初始化控制器
        selectorManager = new SelectorManager();
        //首先获取第一列控件，并添加事件监听
        firstColumn = (ListView) findViewById(R.id.first_column);
        secondColumn = (PinnedSectionListView) findViewById(R.id.second_column);
        thirdColumn = (ListView) findViewById(R.id.third_column);
        alphaOverlay = (TextView) findViewById(R.id.alpha_overlay);
        firstColumnAdapter = new FirstColumnAdapter();
        //事件监听
        firstColumn.setOnItemClickListener(selectorManager.getOnFirstColumnItemClickListener());
        //控件实例注入控制器
        selectorManager.setFirstColumnAdapter(firstColumnAdapter);
        selectorManager.setFirstColumnView(firstColumn);
        firstColumn.setAdapter(firstColumnAdapter);

        //获取第二列控件，并添加事件监听
        secondColumnAlphaAdapter = new SecondColumnAlphaAdapter();
        secondColumn.setShadowVisible(false);
        secondColumn.setOnItemClickListener(selectorManager.getOnSecondColumnItemClickListener());
        //PinnedList的onscroll监听由selectorManager提供
        secondColumn.setOnScrollListener(selectorManager.getOnSecondColumnScrollListener());
        //控件实例注入控制器
        selectorManager.setSecondColumnAlphaAdapter(secondColumnAlphaAdapter);
        selectorManager.setSecondColumnView(secondColumn);
        secondColumn.setAdapter(secondColumnAlphaAdapter);

        //获取第三列控件，并添加事件监听
        thirdColumnAdapter = new ThirdColumnAdapter();
        thirdColumn.setOnItemClickListener(selectorManager.getOnThirdColumnItemClickListener());
        //控件实例注入控制器
        selectorManager.setThirdColumnAdapter(thirdColumnAdapter);
        selectorManager.setThirdColumnView(thirdColumn);
        thirdColumn.setAdapter(thirdColumnAdapter);
        //字母浮层控件注入控制器
        selectorManager.setAlphaOverlay(alphaOverlay);
    }

    public void setAllColumnVerticalScrollBarEnabled(boolean enable) {
        // Applies one setting to all three columns at once.
        firstColumn.setVerticalScrollBarEnabled(enable);
        secondColumn.setVerticalScrollBarEnabled(enable);
        thirdColumn.setVerticalScrollBarEnabled(enable);
    }

    /**
     * 构建控件
     * 初始化构建第1,2,3列宽度
     */
    private void initColumnView(int firstColumnWidth, int secondColumnWidth, int thirdColumnWidth) {
        //获取第一列的布局参数，并修改其宽度
        RelativeLayout.LayoutParams firstColumnParams;
        // The cast works because the columns are inflated directly into this RelativeLayout;
        // setting every width again on each call also undoes a MATCH_PARENT that an earlier
        // initThirdColumn gave the second column.
        firstColumnParams = (LayoutParams) firstColumn.getLayoutParams();
        firstColumnParams.width = firstColumnWidth;
        firstColumn.setLayoutParams(firstColumnParams);

        //获取第二列的布局参数，并修改其宽度
        RelativeLayout.LayoutParams secondColumnParams;
        secondColumnParams = (LayoutParams) secondColumn.getLayoutParams();
        secondColumnParams.width = secondColumnWidth;
        secondColumn.setLayoutParams(secondColumnParams);

        //获取第三列的布局参数，并修改其宽度
        RelativeLayout.LayoutParams thirdColumnParams;
        thirdColumnParams = (LayoutParams) thirdColumn.getLayoutParams();
        thirdColumnParams.width = thirdColumnWidth;
        thirdColumn.setLayoutParams(thirdColumnParams);
    }

    /**
     * 先填充数据再刷新，注意这里的顺序
     */
    private void initColumnData() {
        List<AreasInfo> firstColumnLists = selectorManager.getFirstColumnLists();
        //有数据则填充并刷新，否则隐藏所有列
        if (!CollectionUtils.isEmpty(firstColumnLists)) {
            firstColumnAdapter.setDate(firstColumnLists);
            // The second column is built only after the first column's selected position is
            // updated, because initSecondColumn reads that position to choose its list.
            selectorManager.updateFirstColumnSelectedPosition();
            firstColumnAdapter.notifyDataSetChanged();
            firstColumn.setVisibility(View.VISIBLE);
            //刷新第二列界面
            initSecondColumn();
        } else {
            // With no first-column data, nothing is shown, so all three columns are hidden
            // together.
            firstColumn.setVisibility(View.GONE);
            secondColumn.setVisibility(View.GONE);
            thirdColumn.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新第二列的列表
     */
    private void initSecondColumn() {
        int firstColumnSelectedPosition = selectorManager.getFirstColumnSelectedPosition();
        // The second-column list depends on the first column's selected position, so this must run
        // after that position is updated.
        List<AreasInfo> secondColumnLists = selectorManager.getSecondColumnLists(firstColumnSelectedPosition);
        //有数据则填充并刷新，否则隐藏第二、三列
        if (!CollectionUtils.isEmpty(secondColumnLists)) {
            secondColumnAlphaAdapter.setData(secondColumnLists, showAlphabetListener);
            // The second column's position is updated before initThirdColumn reads it, which keeps
            // the third column in step with the same chain.
            selectorManager.updateSecondColumnSelectedPosition();
            secondColumnAlphaAdapter.notifyDataSetChanged();
            secondColumn.setVisibility(View.VISIBLE);
            //刷新第三列
            initThirdColumn();
        } else {
            // The third column depends on the second, so it is hidden along with it.
            secondColumn.setVisibility(View.GONE);
            thirdColumn.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新第三列的界面
     */
    private void initThirdColumn() {
        int secondColumnSelectedPosition = selectorManager.getSecondColumnSelectedPosition();
        // The third-column list is chosen by the second column's selected position.
        List<AreasInfo> thirdColumnLists = selectorManager.getThirdColumnLists(secondColumnSelectedPosition);
        if (!CollectionUtils.isEmpty(thirdColumnLists)) {
            thirdColumnAdapter.setData(thirdColumnLists);
            selectorManager.updateThirdColumnSelectedPosition();
            thirdColumnAdapter.notifyDataSetChanged();
            thirdColumn.setVisibility(View.VISIBLE);
        } else {
            thirdColumn.setVisibility(View.GONE);
            //没有第三列时，第二列占满剩余宽度
            RelativeLayout.LayoutParams secondColumnParams;
            secondColumnParams = (LayoutParams) secondColumn.getLayoutParams();
            // MATCH_PARENT makes the second column fill the space the hidden third column leaves;
            // it stays that wide until showColumnSelector resets the widths.
            secondColumnParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            secondColumn.setLayoutParams(secondColumnParams);
        }
    }

    /**
     * 对外提供SelectorManager
     */
    public SelectorManager getSelectorManager() {
        // Gives callers the same manager instance that drives the columns' listeners and data.
        return selectorManager;
    }

}
