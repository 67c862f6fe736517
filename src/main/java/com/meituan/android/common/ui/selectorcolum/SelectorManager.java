/*
 * Drives a three-column cascading picker over a tree of AreasInfo entries, where each entry's
 * subAreasInfoList feeds the column to its right. The caller injects the list views, adapters,
 * overlay, widths, listeners and root list through setters, then attaches the click and scroll
 * listeners returned by the getters. A click clears the selection flags and positions of its
 * column and the columns to its right, flags the clicked entry, and rebuilds those columns from
 * its sub list. A column with an empty list is hidden, and the second column fills the width when
 * the third is hidden. Selection lives both in each entry's isSelected flag and in three position
 * fields, which the clear methods use to find the entry to unflag, so the two must stay in step.
 * The second column can carry letter title rows, and a posted runnable hides the letter overlay
 * after a delay.
 */
package com.meituan.android.common.ui.selectorcolum;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.android.common.ui.selectorcolum.adapter.FirstColumnAdapter;
import com.meituan.android.common.ui.selectorcolum.adapter.SecondColumnAlphaAdapter;
import com.meituan.android.common.ui.selectorcolum.adapter.ThirdColumnAdapter;
import com.meituan.android.common.ui.selectorcolum.model.AreasInfo;
import com.sankuai.model.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Click and status methods use the adapters, views, overlay and listener without null checks, so
 * every setter must have been called before the views receive their first click.
 */
public class SelectorManager {

    /**
     * Called only for leaf picks: a second-column entry with an empty sub list, reported with
     * third index -1, or any non-title third-column entry.
     */
    private ColumnSelectorListener columnSelectorListener;

    private ListView firstColumnView;
    private ListView secondColumnView;
    private ListView thirdColumnView;
    private int firstColumnWidth;
    /**
     * Pixel width the second column shrinks to while the third column is visible; when the third
     * column is hidden after a first-column click or a second-column leaf click, the second column
     * is set to MATCH_PARENT instead.
     */
    private int secondColumnWidth;
    private int thirdColumnWidth;

    /**
     * The second and third lists are references to the subAreasInfoList of the selected parent, so
     * setting isSelected on their entries changes the shared tree.
     */
    private List<AreasInfo> firstColumnLists;

    private List<AreasInfo> secondColumnLists;

    private List<AreasInfo> thirdColumnLists;

    /**
     * Delay in milliseconds before the overlay is hidden, counted from scroll idle or from the
     * last removeAlphaCallbacks call.
     */
    private int alphaShowTime = 2000;
    private TextView alphaOverlay;
    /**
     * Indexed by showAlphaCeil, and its letters are matched against the firstAlpha of
     * second-column title rows.
     */
    private String[] alphabetsArray;
    private ShowAlphabetListener showAlphabetListener;
    /**
     * Created with the field initialisers, so it posts to the Looper of the thread that builds
     * this manager.
     */
    private Handler alphabetHandler = new Handler();
    /**
     * True while the second column is in a non-idle scroll state, and onScroll updates the overlay
     * only then.
     */
    private boolean isAlphaOnScroll = false;

    /**
     * All three start at 0, so before any click or update call the clear methods treat index 0 of
     * each list as the selected entry.
     */
    private int firstColumnSelectedPosition = 0;
    private int secondColumnSelectedPosition = 0;
    private int thirdColumnSelectedPosition = 0;

    /**
     * 一级类别选中
     */
    class OnFirstColumnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reclicking the current first-column entry keeps the second and third column
            // selections as they are.
            if (firstColumnSelectedPosition == position) {
                return;
            }
            // This unflags entries in the old second and third lists before
            // firstColumnStatusChanged replaces them, and resets all positions to 0.
            clearAllColumnSelectedStatus();

            // Example: entry 1 is selected and entry 3 is clicked, so entry 1 is unflagged, entry
            // 3 is flagged, the position becomes 3, and the other columns are rebuilt from entry
            // 3's subtree.
            AreasInfo areasInfo = firstColumnLists.get(position);
            areasInfo.isSelected = true;
            firstColumnSelectedPosition = position;

            firstColumnStatusChanged(areasInfo);
        }
    }

    /**
     * 二级栏目选中
     */
    class OnSecondColumnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A null entry or an alpha title row is a letter header, not a choice, so the click is
            // ignored.
            AreasInfo areasInfo = secondColumnLists.get(position);
            if (areasInfo == null) {
                return;
            }

            if (areasInfo.isAlphaTitle) {
                return;
            }
            // A repeated click is ignored only for an entry with a sub list. An entry where CollectionUtils.isEmpty is
            // true fires onColumnItemSelected again on every click.
            if (secondColumnSelectedPosition == position && !CollectionUtils.isEmpty(areasInfo.subAreasInfoList)) {
                return;
            }
            // Clearing also resets the third position to 0, so a later branch click shows its
            // third column with nothing selected in it.
            clear2and3ColumnSelectedStatus();

            secondColumnSelectedPosition = position;
            areasInfo.isSelected = true;
            // Leaf: report with third index -1, then redraw the second column at full width and
            // hide the third. Branch: secondColumnStatusChanged loads the third column from the
            // clicked entry.
            if (CollectionUtils.isEmpty(areasInfo.subAreasInfoList)) {
                columnSelectorListener.onColumnItemSelected(areasInfo, firstColumnSelectedPosition, secondColumnSelectedPosition, -1);
                secondColumnStatusChangedNoSub(secondColumnLists);
            } else {
                secondColumnStatusChanged(secondColumnLists);
            }
        }
    }

    /**
     * 三级级栏目选中
     */
    class OnThirdColumnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Third-column entries are treated as leaves, so each non-title click is reported with
            // all three positions.
            AreasInfo areasInfo = thirdColumnLists.get(position);
            if (areasInfo == null || areasInfo.isAlphaTitle) {
                return;
            }

            // Only the third column is cleared, and the first and second positions stay as they
            // were.
            clear3ColumnSelectedStatus();
            thirdColumnSelectedPosition = position;
            areasInfo.isSelected = true;

            columnSelectorListener.onColumnItemSelected(areasInfo, firstColumnSelectedPosition,
                    secondColumnSelectedPosition, thirdColumnSelectedPosition);
            // The same list is bound again so the adapter redraws the moved flag.
            thirdColumnStatusChangedNoSub(thirdColumnLists);
        }
    }

    /**
     * Syncs firstColumnSelectedPosition with the flags, for a tree that arrives with entries
     * already flagged. The first flagged entry wins; with no flag the position keeps its value and
     * that entry gets flagged. Example: flags on index 2 give position 2, while no flags and
     * position 0 flag entry 0. The kept position is not checked against a shorter new list.
     */
    public void updateFirstColumnSelectedPosition() {
        if (CollectionUtils.isEmpty(firstColumnLists)) {
            return;
        }
        for (int i = 0; i < firstColumnLists.size(); i++) {
            AreasInfo areasInfo = firstColumnLists.get(i);
            if (areasInfo != null && areasInfo.isSelected) {
                firstColumnSelectedPosition = i;
                break;
            }
        }
        AreasInfo areasInfo = firstColumnLists.get(firstColumnSelectedPosition);
        if (areasInfo != null) {
            areasInfo.isSelected = true;
        }
    }

    /**
     * Reads the secondColumnLists field, which only a click, firstColumnStatusChanged or
     * getSecondColumnLists(int) fills, so one of these must run first. It then picks the position
     * the same way as for the first column.
     */
    public void updateSecondColumnSelectedPosition() {
        if (CollectionUtils.isEmpty(secondColumnLists)) {
            return;
        }
        for (int i = 0; i < secondColumnLists.size(); i++) {
            AreasInfo areasInfo = secondColumnLists.get(i);
            if (areasInfo != null && areasInfo.isSelected) {
                secondColumnSelectedPosition = i;
                break;
            }
        }
        AreasInfo areasInfo = secondColumnLists.get(secondColumnSelectedPosition);
        // A leaf entry, where CollectionUtils.isEmpty is true for its sub list, is not flagged by default. This
        // matches the click handler, which only keeps branch entries flagged.
        if (!CollectionUtils.isEmpty(areasInfo.subAreasInfoList)) {
            areasInfo.isSelected = true;
        }
    }

    /**
     * Unlike the other two update methods, when no entry is flagged the position keeps its value
     * and no entry is flagged.
     */
    public void updateThirdColumnSelectedPosition() {
        if (CollectionUtils.isEmpty(thirdColumnLists)) {
            return;
        }
        for (int i = 0; i < thirdColumnLists.size(); i++) {
            AreasInfo areasInfo = thirdColumnLists.get(i);
            if (areasInfo != null && areasInfo.isSelected) {
                thirdColumnSelectedPosition = i;
                areasInfo = thirdColumnLists.get(thirdColumnSelectedPosition);
                if (areasInfo != null) {
                    areasInfo.isSelected = true;
                }
                break;
            }
        }
    }

    /**
     * Only the entry at each stored position is unflagged, which relies on it being the sole
     * flagged entry in its list, and the position must be within bounds of the current list.
     */
    private void clearAllColumnSelectedStatus() {
        if (!CollectionUtils.isEmpty(firstColumnLists)) {
            AreasInfo areasInfo = firstColumnLists.get(firstColumnSelectedPosition);
            areasInfo.isSelected = false;
            firstColumnSelectedPosition = 0;
        }

        if (!CollectionUtils.isEmpty(secondColumnLists)) {
            AreasInfo areasInfo = secondColumnLists.get(secondColumnSelectedPosition);
            areasInfo.isSelected = false;
            secondColumnSelectedPosition = 0;
        }
        if (!CollectionUtils.isEmpty(thirdColumnLists)) {
            AreasInfo areasInfo = thirdColumnLists.get(thirdColumnSelectedPosition);
            areasInfo.isSelected = false;
            thirdColumnSelectedPosition = 0;
        }
    }

    /**
     * Used by second-column clicks, so the first column's flag and position survive.
     */
    private void clear2and3ColumnSelectedStatus() {
        if (!CollectionUtils.isEmpty(secondColumnLists)) {
            AreasInfo areasInfo = secondColumnLists.get(secondColumnSelectedPosition);
            areasInfo.isSelected = false;
            secondColumnSelectedPosition = 0;
        }
        if (!CollectionUtils.isEmpty(thirdColumnLists)) {
            AreasInfo areasInfo = thirdColumnLists.get(thirdColumnSelectedPosition);
            areasInfo.isSelected = false;
            thirdColumnSelectedPosition = 0;
        }
    }

    /**
     * Used by third-column clicks, so the first and second selections survive.
     */
    private void clear3ColumnSelectedStatus() {
        if (!CollectionUtils.isEmpty(thirdColumnLists)) {
            AreasInfo areasInfo = thirdColumnLists.get(thirdColumnSelectedPosition);
            areasInfo.isSelected = false;
            thirdColumnSelectedPosition = 0;
        }
    }

    /**
     * Each is given its list through setDate or setData, and notifyDataSetChanged then redraws the
     * flags.
     */
    private FirstColumnAdapter firstColumnAdapter;
    private SecondColumnAlphaAdapter secondColumnAlphaAdapter;
    private ThirdColumnAdapter thirdColumnAdapter;

    /**
     * 一级级列表状态改变后，二级和三级列表相应改变
     *
     * @param areasInfo
     */
    private void firstColumnStatusChanged(AreasInfo areasInfo) {
        if (areasInfo != null) {
            // The first column is redrawn so the old entry loses its highlight and the clicked one
            // gains it.
            firstColumnAdapter.setDate(firstColumnLists);
            firstColumnAdapter.notifyDataSetChanged();
            firstColumnView.setVisibility(View.VISIBLE);
            //设置字母展现页不显示
            alphabetHandler.removeCallbacks(alphaOverlayRunnable);
            alphaOverlay.setVisibility(View.GONE);
            //防止之前滑动导致滑动问题
            stopListViewScroll(secondColumnView);

            // The second column now shows the clicked entry's subtree, at position 0 after the
            // earlier clear.
            secondColumnLists = areasInfo.subAreasInfoList;
            if (!CollectionUtils.isEmpty(secondColumnLists)) {
                // After clearAllColumnSelectedStatus, secondColumnSelectedPosition is 0, so this
                // looks at the first second-column entry. It is flagged only when CollectionUtils.isEmpty is false for
                // its sub list, which marks it as a branch.
                AreasInfo selectedAreasInfo = secondColumnLists.get(secondColumnSelectedPosition);
                if (selectedAreasInfo != null && !CollectionUtils.isEmpty(selectedAreasInfo.subAreasInfoList)) {
                    selectedAreasInfo.isSelected = true;
                }
                // showAlphabetListener is handed on with the data on every rebind of the second
                // column.
                secondColumnAlphaAdapter.setData(secondColumnLists, showAlphabetListener);
                secondColumnAlphaAdapter.notifyDataSetChanged();
                secondColumnView.setVisibility(View.VISIBLE);
                //防止之前滑动导致滑动问题
                stopListViewScroll(thirdColumnView);
                // Both columns jump to the top so a scroll offset from the previous list does not
                // carry over.
                ceilListView(secondColumnView);

                // 三级列表数据更新
                areasInfo = secondColumnLists.get(secondColumnSelectedPosition);
                if (areasInfo != null) {
                    thirdColumnLists = areasInfo.subAreasInfoList;
                    if (!CollectionUtils.isEmpty(thirdColumnLists)) {
                        thirdColumnAdapter.setData(thirdColumnLists);
                        thirdColumnAdapter.notifyDataSetChanged();
                        thirdColumnView.setVisibility(View.VISIBLE);
                        ceilListView(thirdColumnView);
                        // 二级列表缩到指定宽度
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) secondColumnView.getLayoutParams();
                        params.width = secondColumnWidth;
                        secondColumnView.setLayoutParams(params);
                    } else {
                        // 隐藏三级列表
                        thirdColumnView.setVisibility(View.GONE);
                        // 二级列表填充
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) secondColumnView.getLayoutParams();
                        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        secondColumnView.setLayoutParams(params);
                    }
                }
            } else {
                secondColumnView.setVisibility(View.GONE);
                thirdColumnView.setVisibility(View.GONE);
            }
        } else {
            // 隐藏所有列表
            firstColumnView.setVisibility(View.GONE);
            secondColumnView.setVisibility(View.GONE);
            thirdColumnView.setVisibility(View.GONE);
        }
    }

    /**
     * 置顶绝对位置
     *
     * @param listView
     */
    private void ceilListView(final ListView listView) {
        // The call is posted so setSelection(0) runs from the view's queue after the layout that
        // notifyDataSetChanged requests.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(0);
            }
        });
    }

    /**
     * 二级列表改变没有子类，三级列表数据隐藏
     *
     * @param areasInfos
     */
    private void secondColumnStatusChangedNoSub(List<AreasInfo> areasInfos) {
        // The list passed is the current second list, bound again so its new flag is drawn. An
        // empty list hides both columns.
        if (!CollectionUtils.isEmpty(areasInfos)) {
            secondColumnAlphaAdapter.setData(areasInfos, showAlphabetListener);
            secondColumnAlphaAdapter.notifyDataSetChanged();
            secondColumnView.setVisibility(View.VISIBLE);
            // 隐藏三级列表，二级列表填充
            thirdColumnView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) secondColumnView.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            secondColumnView.setLayoutParams(params);
        } else {
            secondColumnView.setVisibility(View.GONE);
            thirdColumnView.setVisibility(View.GONE);
        }
    }

    /**
     * 三级列表更新
     *
     * @param areasInfos
     */
    private void thirdColumnStatusChangedNoSub(List<AreasInfo> areasInfos) {
        // An empty list hides the third column, and a non-empty one is bound again to redraw its
        // flags.
        if (!CollectionUtils.isEmpty(areasInfos)) {
            thirdColumnAdapter.setData(areasInfos);
            thirdColumnAdapter.notifyDataSetChanged();
            thirdColumnView.setVisibility(View.VISIBLE);
        } else {
            thirdColumnView.setVisibility(View.GONE);
        }
    }

    /**
     * 二级列表改变有子类，三级列表相应改变
     *
     * @param areasInfos
     */
    private void secondColumnStatusChanged(List<AreasInfo> areasInfos) {
        // The caller has already set secondColumnSelectedPosition to the clicked index, so the
        // clicked branch's sub list becomes the third column.
        if (!CollectionUtils.isEmpty(areasInfos)) {
            secondColumnAlphaAdapter.setData(areasInfos, showAlphabetListener);
            secondColumnAlphaAdapter.notifyDataSetChanged();
            secondColumnView.setVisibility(View.VISIBLE);
            //防止之前滑动导致滑动问题
            stopListViewScroll(thirdColumnView);

            AreasInfo areasInfo = areasInfos.get(secondColumnSelectedPosition);
            if (areasInfo != null) {
                thirdColumnLists = areasInfo.subAreasInfoList;
                if (!CollectionUtils.isEmpty(thirdColumnLists)) {
                    thirdColumnAdapter.setData(thirdColumnLists);
                    thirdColumnAdapter.notifyDataSetChanged();
                    thirdColumnView.setVisibility(View.VISIBLE);
                    ceilListView(thirdColumnView);
                    // 二级列表缩到指定宽度
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) secondColumnView.getLayoutParams();
                    params.width = secondColumnWidth;
                    secondColumnView.setLayoutParams(params);
                } else {
                    // 三级列表数据为空，表示此分类没有三级分类
                    thirdColumnView.setVisibility(View.GONE);
                }
            }
        } else {
            secondColumnView.setVisibility(View.GONE);
            thirdColumnView.setVisibility(View.GONE);
        }
    }

    private void stopListViewScroll(ListView lv) {
        // A synthetic ACTION_CANCEL at (0,0) ends any touch gesture in progress on the list before
        // its data is replaced.
        MotionEvent ev = MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
        lv.dispatchTouchEvent(ev);
    }

    /**
     * Side effect: this replaces the secondColumnLists field with the sub list of the given
     * first-column item. When CollectionUtils.isEmpty is true for the result, a new ArrayList is returned instead of
     * the field, so changes to it do not reach this manager.
     */
    public List<AreasInfo> getSecondColumnLists(int position) {
        if (CollectionUtils.isEmpty(firstColumnLists)) {
            return new ArrayList<AreasInfo>();
        }
        // The position is not bounds-checked, and a null entry leaves the previous
        // secondColumnLists in place, so that list is what gets returned.
        AreasInfo areasInfo = firstColumnLists.get(position);
        if (areasInfo != null) {
            secondColumnLists = areasInfo.subAreasInfoList;
        }
        if (CollectionUtils.isEmpty(secondColumnLists)) {
            return new ArrayList<AreasInfo>();
        } else {
            return secondColumnLists;
        }
    }

    /**
     * Side effect: the thirdColumnLists field is replaced with the sub list of the given
     * second-column entry. It reads secondColumnLists, so getSecondColumnLists(int) or a click
     * must have set that first.
     */
    public List<AreasInfo> getThirdColumnLists(int position) {
        if (CollectionUtils.isEmpty(secondColumnLists)) {
            return new ArrayList<AreasInfo>();
        }
        AreasInfo areasInfo = secondColumnLists.get(position);
        if (areasInfo != null) {
            thirdColumnLists = areasInfo.subAreasInfoList;
        }
        if (CollectionUtils.isEmpty(thirdColumnLists)) {
            return new ArrayList<AreasInfo>();
        } else {
            return thirdColumnLists;
        }
    }

    /**
     * 滑动到指定的字母
     *
     * @param position
     */
    public void showAlphaCeil(int position) {
        // position comes from the letter index, and positions past the end of alphabetsArray are
        // ignored.
        if (alphabetsArray.length <= position) {
            return;
        }
        String alpha = alphabetsArray[position];
        int index = findAlphaInSecondColumn(alpha);
        secondColumnView.setSelection(index);
        if (CollectionUtils.isEmpty(secondColumnLists) || index < 0 || index >= secondColumnLists.size()) {
            return;
        }
        AreasInfo areasInfo = secondColumnLists.get(index);
        // The overlay shows only for entries with hasAlphabet set. No hide is scheduled here, so
        // the caller needs removeAlphaCallbacks for the overlay to go away.
        if (!areasInfo.hasAlphabet) {
            return;
        }
        if (areasInfo != null) {
            alphaOverlay.setText(areasInfo.firstAlpha);
            alphaOverlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 找到字母对应的位置序号
     */
    private int findAlphaInSecondColumn(String alphabet) {
        // Returns the index of the first title row whose firstAlpha matches by TextUtils.equals,
        // or -1 when none matches or the list is empty.
        if (!CollectionUtils.isEmpty(secondColumnLists)) {
            for (int i = 0; i < secondColumnLists.size(); i++) {
                AreasInfo areasInfo = secondColumnLists.get(i);
                if (areasInfo != null && areasInfo.isAlphaTitle && TextUtils.equals(areasInfo.firstAlpha, alphabet)) {
                    return i;
                }
            }
        }
        return -1;
    }

    // 隐藏对应字母
    private final Runnable alphaOverlayRunnable = new Runnable() {

        @Override
        public void run() {
            // The overlay is checked for null because the runnable can run alphaShowTime ms after
            // it was posted.
            if (alphaOverlay != null) {
                alphaOverlay.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Restarts the hide timer: the pending hide is dropped and posted again, so the overlay goes
     * alphaShowTime ms after the last call.
     */
    public void removeAlphaCallbacks() {
        alphabetHandler.removeCallbacks(alphaOverlayRunnable);
        alphabetHandler.postDelayed(alphaOverlayRunnable, alphaShowTime);
    }

    class OnSecondColumnScrollListener implements AbsListView.OnScrollListener {
        /**
         * 滑动停止后，字母提示在 {@link #alphaShowTime} 时间后消失
         *
         * @param scrollState 滑动状态
         */
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            // When the adapter is not in alphabet mode the overlay logic stays off and the flag is
            // reset.
            if (secondColumnAlphaAdapter == null || !secondColumnAlphaAdapter.getIsAlphabet()) {
                isAlphaOnScroll = false;
                return;
            }

            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                alphabetHandler.removeCallbacks(alphaOverlayRunnable);
                alphabetHandler.postDelayed(alphaOverlayRunnable, alphaShowTime);
                isAlphaOnScroll = false;
            } else {
                // Any non-idle state, such as a touch scroll or a fling, lets onScroll update the
                // overlay.
                isAlphaOnScroll = true;
            }
        }


        @Override
        public void onScroll(AbsListView absListView, int firstItemId, int visibleItemCount, int totalItemCount) {
            if (secondColumnAlphaAdapter == null || !secondColumnAlphaAdapter.getIsAlphabet() || !isAlphaOnScroll) {
                return;
            }
            List<AreasInfo> secondAreasInfo = getSecondColumnLists();
            if (CollectionUtils.isEmpty(secondAreasInfo)) {
                return;
            }
            // firstItemId is the first visible position, so the overlay shows the letter of the
            // top row, and only when that row has hasAlphabet set.
            AreasInfo areasInfo = secondAreasInfo.get(firstItemId);
            if (!areasInfo.hasAlphabet) {
                return;
            }
            if (areasInfo != null) {
                alphaOverlay.setText(areasInfo.firstAlpha);
                alphaOverlay.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each getter returns the live field, or a new empty list when the field is empty, so writes
     * to that empty result never reach this manager.
     */
    public List<AreasInfo> getFirstColumnLists() {
        if(CollectionUtils.isEmpty(firstColumnLists)){
            return new ArrayList<AreasInfo>();
        }
        return firstColumnLists;
    }

    public List<AreasInfo> getSecondColumnLists() {
        if(CollectionUtils.isEmpty(secondColumnLists)){
            return new ArrayList<AreasInfo>();
        }
        return secondColumnLists;
    }

    public List<AreasInfo> getThirdColumnLists() {
        if(CollectionUtils.isEmpty(thirdColumnLists)){
            return new ArrayList<AreasInfo>();
        }
        return thirdColumnLists;
    }

    public ListView getFirstColumnView() {
        return firstColumnView;
    }

    /*****************************************************get/set*************************************************/
    private OnFirstColumnItemClickListener onFirstColumnItemClickListener = new OnFirstColumnItemClickListener();
    private OnSecondColumnItemClickListener onSecondColumnItemClickListener = new OnSecondColumnItemClickListener();
    private OnThirdColumnItemClickListener onThirdColumnItemClickListener = new OnThirdColumnItemClickListener();
    private OnSecondColumnScrollListener onSecondColumnScrollListener = new OnSecondColumnScrollListener();

    public void setAlphaOverlay(TextView alphaOverlay) {
        this.alphaOverlay = alphaOverlay;
    }

    public void setAlphabetArray(String[] alphabetsArray) {
        this.alphabetsArray = alphabetsArray;
    }

    public void setShowAlphabetListener(ShowAlphabetListener showAlphabetListener) {
        this.showAlphabetListener = showAlphabetListener;
    }

    public void setColumnSelectorListener(ColumnSelectorListener columnSelectorListener) {
        this.columnSelectorListener = columnSelectorListener;
    }

    /**
     * Stores the reference only. Views, adapters and positions are untouched, so call
     * updateFirstColumnSelectedPosition to sync the position with the flags.
     */
    public void setData(List<AreasInfo> columnAreasData) {
        this.firstColumnLists = columnAreasData;
    }

    public OnFirstColumnItemClickListener getOnFirstColumnItemClickListener() {
        return onFirstColumnItemClickListener;
    }

    public OnSecondColumnItemClickListener getOnSecondColumnItemClickListener() {
        return onSecondColumnItemClickListener;
    }

    public OnThirdColumnItemClickListener getOnThirdColumnItemClickListener() {
        return onThirdColumnItemClickListener;
    }

    public OnSecondColumnScrollListener getOnSecondColumnScrollListener() {
        return onSecondColumnScrollListener;
    }

    public void setFirstColumnAdapter(FirstColumnAdapter firstColumnAdapter) {
        this.firstColumnAdapter = firstColumnAdapter;
    }

    public void setThirdColumnAdapter(ThirdColumnAdapter thirdColumnAdapter) {
        this.thirdColumnAdapter = thirdColumnAdapter;
    }

    public void setSecondColumnAlphaAdapter(SecondColumnAlphaAdapter secondColumnAlphaAdapter) {
        this.secondColumnAlphaAdapter = secondColumnAlphaAdapter;
    }

    /**
     * After a clear these are 0 until a click sets them, and they index the current lists.
     */
    public int getFirstColumnSelectedPosition() {
        return firstColumnSelectedPosition;
    }

    public int getSecondColumnSelectedPosition() {
        return secondColumnSelectedPosition;
    }

    public int getThirdColumnSelectedPosition() {
        return thirdColumnSelectedPosition;
    }

    /**
     * Second-column width changes cast its LayoutParams to RelativeLayout.LayoutParams.
     */
    public void setFirstColumnView(ListView firstColumnView) {
        this.firstColumnView = firstColumnView;
    }

    public void setSecondColumnView(ListView secondColumnView) {
        this.secondColumnView = secondColumnView;
    }

    public void setThirdColumnView(ListView thirdColumnView) {
        this.thirdColumnView = thirdColumnView;
    }

    public void setFirstColumnWidth(int firstColumnWidth) {
        this.firstColumnWidth = firstColumnWidth;
    }

    public void setSecondColumnWidth(int secondColumnWidth) {
        this.secondColumnWidth = secondColumnWidth;
    }

    public void setThirdColumnWidth(int thirdColumnWidth) {
        this.thirdColumnWidth = thirdColumnWidth;
    }
}
