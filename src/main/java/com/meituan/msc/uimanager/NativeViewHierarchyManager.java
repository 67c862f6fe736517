/*
 * Keeps the tag-to-view and tag-to-manager maps for a page's native views and carries out the
 * page's view operations on them. Views are created through the manager of their component, then
 * receive props, frames and child changes by tag. Root views are registered with no manager, so
 * child operations on a root fall back to plain ViewGroup calls. Removal goes through dropView,
 * which walks a container's registered descendants depth first and forgets each one. Methods that
 * change views assert the UI thread, and the map accessors are synchronized on this instance.
 */
package com.meituan.msc.uimanager;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.msc.jse.bridge.UiThreadUtil;
import com.meituan.msc.renderperf.RenderOnlineTrace;

import javax.annotation.Nullable;

/**
 * Owns the native views of a page by tag, on the UI thread: creates them through their view
 * managers, applies props and frames, and adds, moves and drops children as the page says.
 */
public class NativeViewHierarchyManager {

    private final ManagerContext mViewManagers;
    @Nullable
    private final RenderOnlineTrace mRenderTrace;
    private final SparseArray<View> mTagsToViews = new SparseArray<>();
    private final SparseArray<ViewManager> mTagsToViewManagers = new SparseArray<>();
    /**
     * Tags registered by addRootView. This is a Boolean map, so an absent tag reads as null.
     */
    private final SparseArray<Boolean> mRootTags = new SparseArray<>();
    /**
     * The tag of the most recently added root, or -1 when there is none or that root was removed.
     */
    private int mRootViewTag = -1;

    public NativeViewHierarchyManager(ManagerContext viewManagers, @Nullable RenderOnlineTrace renderTrace) {
        mViewManagers = viewManagers;
        mRenderTrace = renderTrace;
    }

    @Nullable
    public RenderOnlineTrace getRenderTrace() {
        return mRenderTrace;
    }

    public ManagerContext getViewManagers() {
        return mViewManagers;
    }

    // ---- lookup ----

    public final synchronized View resolveView(int tag) {
        // Throws rather than returning null; getView, findView and findViewByTag are the lookups
        // that return null.
        View view = mTagsToViews.get(tag);
        if (view == null) {
            throw new IllegalViewOperationException("Trying to resolve view with tag " + tag + " which doesn't exist");
        }
        return view;
    }

    public final View resolveView(Integer tag) {
        return resolveView(tag.intValue());
    }

    @Nullable
    public synchronized View getView(int tag) {
        return mTagsToViews.get(tag);
    }

    @Nullable
    public View findView(int tag) {
        return getView(tag);
    }

    @Nullable
    public View findViewByTag(int tag) {
        return getView(tag);
    }

    @Nullable
    public synchronized ViewManager getViewManager(int tag) {
        return mTagsToViewManagers.get(tag);
    }

    public final synchronized ViewManager resolveViewManager(int tag) {
        ViewManager viewManager = mTagsToViewManagers.get(tag);
        if (viewManager == null) {
            throw new IllegalViewOperationException("ViewManager for tag " + tag + " could not be found");
        }
        return viewManager;
    }

    public int getRootViewTag() {
        return mRootViewTag;
    }

    // ---- roots ----

    public synchronized void addRootView(int tag, View view) {
        UiThreadUtil.assertOnUiThread();
        // A root view may have no id yet or may already carry this tag; any other id would clash
        // with using the id as its tag.
        if (view.getId() != View.NO_ID && view.getId() != tag) {
            throw new IllegalViewOperationException("Trying to add a root view with an explicit id already set");
        }
        mTagsToViews.put(tag, view);
        mRootTags.put(tag, true);
        // A later root replaces this field, while every added root stays in mRootTags.
        mRootViewTag = tag;
        // dropView later reads the tag back from this id.
        view.setId(tag);
    }

    public synchronized void removeRootView(int rootTag) {
        UiThreadUtil.assertOnUiThread();
        // An unknown root, or one already removed, is ignored.
        if (mRootTags.get(rootTag) == null) {
            return;
        }
        View rootView = mTagsToViews.get(rootTag);
        if (rootView != null) {
            // Drops the root and its registered subtree from both maps.
            dropView(rootView);
        }
        mRootTags.remove(rootTag);
        if (mRootViewTag == rootTag) {
            mRootViewTag = -1;
        }
    }

    // ---- views ----

    public synchronized void createView(ViewContext viewContext, int tag, String className, @Nullable ViewProps initialProps) {
        UiThreadUtil.assertOnUiThread();
        ViewManager viewManager = mViewManagers.get(className);
        // The manager builds the view with the initial props. get throws for a component that has
        // no manager, before anything is registered.
        View view = viewManager.createViewWithProps(tag, viewContext, initialProps);
        mTagsToViews.put(tag, view);
        mTagsToViewManagers.put(tag, viewManager);
    }

    /**
     * Puts an already made view under tag, e.g. one a list recycles for another item.
     */
    public synchronized void addView(int tag, View view, String className) {
        mTagsToViews.put(tag, view);
        // Unlike createView, no view is built here. The id is set to the tag so that dropView and
        // changeTag can find the view by it.
        mTagsToViewManagers.put(tag, mViewManagers.get(className));
        view.setId(tag);
    }

    public synchronized void changeTag(int newTag, View view, String className) {
        // The view's current id is its old tag. That entry is removed first, then addView
        // registers the view under newTag and sets its new id.
        removeTag(view.getId());
        addView(newTag, view, className);
    }

    public synchronized void removeTag(int tag) {
        mTagsToViews.remove(tag);
        mTagsToViewManagers.remove(tag);
    }

    public synchronized void updateProperties(int tag, String className, ViewProps props) {
        UiThreadUtil.assertOnUiThread();
        ViewManager viewManager = resolveViewManager(tag);
        View view = resolveView(tag);
        // Props go to the manager first, then invalidate asks for a redraw.
        viewManager.updateChildView(tag, view, props);
        drawIfEnabled(view);
    }

    public void updateView(ViewContext viewContext, int tag, String className, @Nullable ViewProps props) {
        updateProperties(tag, className, props);
    }

    public synchronized void updateViewExtraData(int tag, Object extraData) {
        UiThreadUtil.assertOnUiThread();
        resolveViewManager(tag).updateViewExtraData(resolveView(tag), extraData);
    }

    /**
     * Places the view of tag at (x, y) in its parent with the given size, all in px.
     */
    public synchronized void updateLayout(int parentTag, int tag, int x, int y, int width, int height, String className) {
        UiThreadUtil.assertOnUiThread();
        View view = resolveView(tag);
        // The view is measured exactly to the given size before layout, so it takes that size.
        // E.g. x 10 and width 100 give left 10 and right 110.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(x, y, x + width, y + height);
    }

    protected void drawIfEnabled(View view) {
        // Protected so a subclass can choose how a prop change triggers a redraw.
        view.invalidate();
    }

    /**
     * Removes the children at indicesToRemove (in descending order), adds viewsToAdd at their
     * indices, then drops the views of tagsToDelete.
     */
    public synchronized void manageChildren(int tag, @Nullable int[] indicesToRemove, @Nullable ChildViewRef[] viewsToAdd, @Nullable int[] tagsToDelete) {
        UiThreadUtil.assertOnUiThread();
        ViewGroup viewToManage = (ViewGroup) resolveView(tag);
        // Null for a root view; the helpers below then use plain ViewGroup calls.
        ViewManager viewManager = getViewManager(tag);
        if (indicesToRemove != null) {
            // Starts at the child count, so the first index checked only has to lie inside the
            // view.
            int lastIndexToRemove = childCount(viewManager, viewToManage);
            for (int i = indicesToRemove.length - 1; i >= 0; i--) {
                int indexToRemove = indicesToRemove[i];
                if (indexToRemove < 0 || indexToRemove >= childCount(viewManager, viewToManage)) {
                    throw new IllegalViewOperationException("Trying to remove a view index " + indexToRemove
                            + " of view " + tag + " which has " + childCount(viewManager, viewToManage) + " children");
                }
                // The array is walked from its end, and each index must be below the one removed
                // before it, so the array has to be strictly ascending. [1, 3] removes 3 then 1,
                // while [3, 1] or [2, 2] throws. Removing the higher index first keeps the lower
                // index pointing at the same child.
                if (indexToRemove >= lastIndexToRemove) {
                    throw new IllegalViewOperationException("Trying to remove an out of order view index " + indexToRemove + " of view " + tag);
                }
                removeChildAt(viewManager, viewToManage, indexToRemove);
                lastIndexToRemove = indexToRemove;
            }
        }
        if (viewsToAdd != null) {
            for (ChildViewRef viewRef : viewsToAdd) {
                View viewToAdd = resolveView(viewRef.tag);
                // A view that still has a parent can't be added to another ViewGroup, so it is
                // detached first.
                if (viewToAdd.getParent() instanceof ViewGroup) {
                    ((ViewGroup) viewToAdd.getParent()).removeView(viewToAdd);
                }
                addChild(viewManager, viewToManage, viewToAdd, viewRef.index);
            }
        }
        if (tagsToDelete != null) {
            for (int tagToDelete : tagsToDelete) {
                // Deletion runs after the adds, and tags with no view are skipped.
                View viewToDestroy = getView(tagToDelete);
                if (viewToDestroy == null) {
                    continue;
                }
                if (viewToDestroy.getParent() instanceof ViewGroup) {
                    ((ViewGroup) viewToDestroy.getParent()).removeView(viewToDestroy);
                }
                // Forgets the view and its registered subtree after detaching it.
                dropView(viewToDestroy);
            }
        }
    }

    /**
     * Sets the children of parent to the views of childTags, in that order.
     */
    public synchronized void manageChildrenCustom(int tag, ViewGroup parent, String className, int[] childTags) {
        // Uses the manager of className for the child calls and does not look up tag.
        setChildren(mViewManagers.get(className), parent, childTags);
    }

    /**
     * Sets the children of the view of tag (a root view too) to the views of childTags.
     */
    public synchronized void setChildren(int tag, int[] childTags) {
        UiThreadUtil.assertOnUiThread();
        setChildren(getViewManager(tag), (ViewGroup) resolveView(tag), childTags);
    }

    private void setChildren(@Nullable ViewManager viewManager, ViewGroup parent, int[] childTags) {
        // Removes from the last index down, so each removal leaves the lower indices unchanged.
        for (int i = childCount(viewManager, parent) - 1; i >= 0; i--) {
            removeChildAt(viewManager, parent, i);
        }
        for (int i = 0; i < childTags.length; i++) {
            View child = resolveView(childTags[i]);
            if (child.getParent() instanceof ViewGroup) {
                ((ViewGroup) child.getParent()).removeView(child);
            }
            // The parent is empty at this point, so child i of childTags ends up at index i.
            addChild(viewManager, parent, child, i);
        }
    }

    private static int childCount(@Nullable ViewManager viewManager, ViewGroup parent) {
        // A manager may count and change children differently from the ViewGroup itself, so it is
        // used whenever it is present.
        return viewManager != null ? viewManager.getChildCount(parent) : parent.getChildCount();
    }

    private static void addChild(@Nullable ViewManager viewManager, ViewGroup parent, View child, int index) {
        if (viewManager != null) {
            viewManager.addView(parent, child, index);
        } else {
            parent.addView(child, index);
        }
    }

    private static void removeChildAt(@Nullable ViewManager viewManager, ViewGroup parent, int index) {
        if (viewManager != null) {
            viewManager.removeViewAt(parent, index);
        } else {
            parent.removeViewAt(index);
        }
    }

    /**
     * Detaches the view of tag from its parent and forgets it and its subtree.
     */
    public synchronized void removeView(int tag) {
        View view = getView(tag);
        // An unknown tag is ignored.
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        dropView(view);
    }

    public void detachView(int tag) {
        removeView(tag);
    }

    public synchronized void dropView(int tag) {
        View view = getView(tag);
        if (view != null) {
            dropView(view);
        }
    }

    /**
     * Forgets the view and, for a container, every descendant it manages.
     */
    public synchronized void dropView(View view) {
        UiThreadUtil.assertOnUiThread();
        // The view's id is taken as its tag.
        int tag = view.getId();
        ViewManager viewManager = mTagsToViewManagers.get(tag);
        // A view registered neither with a manager nor as a root is not owned here and is left
        // alone.
        if (viewManager == null && mRootTags.get(tag) == null) {
            return;
        }
        if (mRootTags.get(tag) == null) {
            // Roots have no manager, so only managed views get the manager's drop hook.
            viewManager.onDropViewInstance(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            // Children are walked from the last index. Only those whose id is a registered tag are
            // dropped, recursively, and then all children are detached at once.
            for (int i = childCount(viewManager, viewGroup) - 1; i >= 0; i--) {
                View child = viewManager != null ? viewManager.getChildAt(viewGroup, i) : viewGroup.getChildAt(i);
                if (child != null && mTagsToViews.get(child.getId()) != null) {
                    dropView(child);
                }
            }
            if (viewManager != null) {
                viewManager.removeAllViews(viewGroup);
            } else {
                viewGroup.removeAllViews();
            }
        }
        // Only these two maps are cleared. mRootTags keeps a root's entry, which removeRootView
        // removes after calling this.
        mTagsToViews.remove(tag);
        mTagsToViewManagers.remove(tag);
    }
}
