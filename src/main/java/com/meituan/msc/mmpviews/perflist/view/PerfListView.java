package com.meituan.msc.mmpviews.perflist.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.msc.jse.bridge.MSCReadableArray;
import com.meituan.msc.jse.bridge.MSCReadableMap;
import com.meituan.msc.jse.bridge.ReactApplicationContext;
import com.meituan.msc.mmpviews.perflist.PerfListInfoWrapper;
import com.meituan.msc.mmpviews.perflist.model.PerfListData;
import com.meituan.msc.mmpviews.perflist.model.PerfListData.PerfListLayout;
import com.meituan.msc.mmpviews.perflist.model.PerfNode;
import com.meituan.msc.resource.R.SlotNames;
import com.meituan.msc.uimanager.UIImplementation;
import com.meituan.msc.uimanager.ViewContext;
import com.meituan.msc.uimanager.ViewProps;
import com.meituan.msc.uimanager.list.ListUIImplementation;
import com.meituan.msc.uimanager.perflist.BatchingOperationQueue;
import com.meituan.msc.uimanager.perflist.PerfListHierarchyManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The perf list: a RecyclerView whose items are built from the list data. Each item's node tree
 * is created and laid out by a UI implementation of its own, whose hierarchy manager is registered
 * in its batching queue under the item view's hash code; the item view carries an {@link ItemTag}
 * with its layout.
 */
public class PerfListView extends RecyclerView {

    private static final int ITEM_ROOT_TAG = 1 << 30;

    /**
     * Set on each item view under SlotNames.native_item_tag.
     */
    public static class ItemTag {
        public PerfListLayout layout;
        public UIImplementation context;

        public ItemTag(PerfListLayout layout, UIImplementation context) {
            this.layout = layout;
            this.context = context;
        }
    }

    private final PerfListInfoWrapper.ListConfig config;
    private final LinearLayoutManager layoutManager;
    private PerfListData listData = new PerfListData();
    private ViewContext hostContext;
    private final Map<Integer, UIImplementation> itemImplementations = new HashMap<>();

    public PerfListView(Context context, PerfListInfoWrapper.ListConfig config) {
        super(context);
        this.config = config;
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        setLayoutManager(layoutManager);
        setAdapter(new ItemAdapter());
    }

    /**
     * Binds the list to the page it is shown in; items bound afterwards build their views through
     * the page's view managers.
     */
    public void setHostContext(ViewContext context, ViewProps props) {
        hostContext = context;
    }

    public void setListData(PerfListData data) {
        listData = data == null ? new PerfListData() : data;
        itemImplementations.clear();
        getAdapter().notifyDataSetChanged();
    }

    public int getOrientation() {
        return layoutManager.getOrientation();
    }

    public PerfListLayout getItemLayout(int index) {
        return listData.getLayout(index);
    }

    /**
     * The UI implementation the views of the item at index were last built through, or null for a
     * position not bound yet.
     */
    public UIImplementation getItemUIImplementation(int index) {
        if (listData.getLayout(index) == null) {
            return null;
        }
        return itemImplementations.get(index);
    }

    /**
     * Each bound item gets a UI implementation of its own, as its nodes reuse the same view ids;
     * its views are made by the page's view managers.
     */
    private ListUIImplementation createItemImplementation() {
        if (hostContext == null) {
            return null;
        }
        ReactApplicationContext reactContext = hostContext.getReactApplicationContext();
        UIImplementation page = reactContext == null ? null : reactContext.getUIImplementation();
        if (page == null) {
            return null;
        }
        PerfListHierarchyManager manager = new PerfListHierarchyManager(page.getViewManagers(), page.getPerformanceRecorder());
        BatchingOperationQueue queue = new BatchingOperationQueue(reactContext, manager, 0, page.getPerformanceRecorder());
        return new ListUIImplementation(reactContext, page.getViewManagers(), queue,
                page.getEventDispatcher(), page.getPerformanceRecorder());
    }

    /**
     * Builds the item's node tree as shadow nodes under the item view as root, lays it out at the
     * list's width and runs the resulting view operations at once.
     */
    private void bindItem(ItemContainer itemView, int position) {
        itemView.removeAllViews();
        PerfListLayout layout = listData.getLayout(position);
        ListUIImplementation implementation = createItemImplementation();
        itemView.setTag(SlotNames.native_item_tag, new ItemTag(layout, implementation));
        itemImplementations.put(position, implementation);
        if (layout == null || layout.root == null || implementation == null) {
            return;
        }
        BatchingOperationQueue queue = (BatchingOperationQueue) implementation.getOperationQueue();
        queue.registerManager(itemView.hashCode(), (PerfListHierarchyManager) queue.getNativeViewHierarchyManager());
        implementation.registerRootView(itemView, ITEM_ROOT_TAG, hostContext.getReactApplicationContext());
        implementation.updateRootView(ITEM_ROOT_TAG,
                View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        createNode(implementation, layout.root);
        implementation.setChildren(ITEM_ROOT_TAG, new MSCReadableArray(new JSONArray().put(layout.root.viewId)));
        implementation.dispatchViewUpdates(position);
        queue.flush();
    }

    private void createNode(ListUIImplementation implementation, PerfNode node) {
        JSONObject props = node.props == null ? new JSONObject() : node.props;
        implementation.createView(node.viewId, node.tagName, ITEM_ROOT_TAG, new MSCReadableMap(props));
        if (node.children == null || node.children.isEmpty()) {
            return;
        }
        JSONArray childTags = new JSONArray();
        for (PerfNode child : node.children) {
            createNode(implementation, child);
            childTags.put(child.viewId);
        }
        implementation.setChildren(node.viewId, new MSCReadableArray(childTags));
    }

    /**
     * The root of an item's views: its children are placed by their layout, and it is as tall as
     * they reach.
     */
    private static class ItemContainer extends ViewGroup {

        ItemContainer(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                height = Math.max(height, getChildAt(i).getBottom());
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
        }
    }

    private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ItemContainer itemView = new ItemContainer(parent.getContext());
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(itemView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemContainer) holder.itemView, position);
        }

        @Override
        public int getItemCount() {
            return listData.size();
        }
    }
}
