/*
 * Builds a tree of PerfNode records for each list item by replaying queued UI operations, then
 * reconciles an old item tree against a new one on existing native views. Changes go straight to
 * NativeViewHierarchyManager, or in pre-render mode are appended to a list as deferred operations.
 * buildItemInfo fills a tag-to-node map. diffItems walks both trees: it moves each reused view
 * from its old id to its new one, pairs children by position and tag name, and dismantles
 * unmatched subtrees into a per-tag-name pool. attachViewNode draws from that pool before creating
 * new views, while renderNode always builds a fresh tree. detachItemTags parks an item's views
 * under its root view, and takeDetachedViews hands them back so a later diff can re-add them.
 */
package com.meituan.msc.mmpviews.scroll.custom.listnode;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.msc.config.MSCRenderPageConfig;
import com.meituan.msc.jse.bridge.MSCReadableMap;
import com.meituan.msc.jse.bridge.MSCWritableMap;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.mmpviews.perflist.model.PerfNode;
import com.meituan.msc.mmpviews.scroll.custom.MSCCustomScrollView;
import com.meituan.msc.mmpviews.scroll.custom.prerender.CustomPreRenderItem;
import com.meituan.msc.mmpviews.scroll.custom.prerender.PreRenderCallback;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.reporter.MessageBuilder;
import com.meituan.msc.uimanager.ChildViewRef;
import com.meituan.msc.uimanager.NativeViewHierarchyManager;
import com.meituan.msc.uimanager.UIViewOperationQueue;
import com.meituan.msc.uimanager.ViewProps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * listPage中ListItem管理类, 包括ListItem的构建，diff逻辑等
 */
public class ListNodeManager {
    /**
     * Static scratch holders that diffJson overwrites for every key it compares; being static,
     * they are shared by all instances of this class.
     */
    private static Object oldValueCache;
    private static Object newValueCache;
    public final String logTag = "ListNodeManager";
    private final ReactContext reactContext;
    /**
     * Pool of views removed by removeViewNode, keyed by tagName and consumed first-in first-out by
     * attachViewNode, so a later child with the same tag reuses a view instead of creating one; in
     * this class it is only filled and drained, never cleared.
     */
    private final Map<String, List<DetachedView>> pendingViews = new HashMap<>();
    /**
     * Chosen once per page from MSCRenderPageConfig at construction; when true, diffViewNode sends
     * only changed props, otherwise the node's full prop set.
     */
    private boolean useJsonDiff;
    /**
     * Maps an item's root View to the views detached from its subtree, keyed by viewId; filled by
     * detachItemTags and emptied entry by entry by takeDetachedViews.
     */
    HashMap<View, SparseArray<View>> detachedViews = new HashMap<>();

    public ListNodeManager(ReactContext reactContext) {
        this.reactContext = reactContext;
        useJsonDiff = MSCRenderPageConfig.getEnablePropsDiff(reactContext.getRuntimeDelegate().getPageId());
    }

    /**
     * Replays ops into the item's tag-to-node map, creating a fresh wrapper when itemInfo is null,
     * so repeated calls with the same wrapper accumulate state. The root listNode is looked up by
     * tag only while it is unset: if the create operation for tag has not arrived yet it stays
     * null and is retried on the next call, and once set it is never replaced.
     */
    public CustomNodeWrapper buildItemInfo(CustomNodeWrapper itemInfo, int tag, List<UIViewOperationQueue.UIOperation> ops) {
        if (itemInfo == null) {
            itemInfo = new CustomNodeWrapper();
            itemInfo.listNodeMap = new HashMap<>();
        }

        applyOperations(itemInfo.listNodeMap, ops);
        if (itemInfo.listNode == null) {
            itemInfo.listNode = itemInfo.listNodeMap.get(tag);
        }
        return itemInfo;
    }

    private void applyOperations(Map<Integer, PerfNode> listNodeMap, List<UIViewOperationQueue.UIOperation> ops) {
        for (UIViewOperationQueue.UIOperation op : ops) {
            // Only ViewOperation subclasses carry a target tag; anything else in the batch is
            // ignored.
            if (!(op instanceof UIViewOperationQueue.ViewOperation)) {
                continue;
            }

            if (op instanceof UIViewOperationQueue.CreateViewOperation) {
                UIViewOperationQueue.CreateViewOperation createViewOperation = (UIViewOperationQueue.CreateViewOperation) op;

                // A create builds a new node from the operation's context, class name and initial
                // props, and stores it by tag, replacing any node already under that tag.
                PerfNode node = new PerfNode();
                node.viewId = createViewOperation.mTag;
                node.shadowNode = createViewOperation.getThemedContext();
                node.tagName = createViewOperation.getClassName();
                MSCReadableMap props = (MSCReadableMap) createViewOperation.getInitialProps().getValue();
                node.props = props.getRealData();

                listNodeMap.put(node.viewId, node);
                continue;
            }

            // Every other supported operation must target a node created earlier in this map, from
            // this batch or a previous one; unknown tags are logged and skipped.
            PerfNode node = listNodeMap.get(((UIViewOperationQueue.ViewOperation) op).mTag);
            if (node == null) {
                MSCLogger.warn(logTag, "list node can not found !!");
                continue;
            }

            if (op instanceof UIViewOperationQueue.UpdateViewExtraData) {
                UIViewOperationQueue.UpdateViewExtraData updateViewExtraData = (UIViewOperationQueue.UpdateViewExtraData) op;
                node.extra = updateViewExtraData.getExtraData();

            } else if (op instanceof UIViewOperationQueue.UpdateLayoutOperation) {
                UIViewOperationQueue.UpdateLayoutOperation updateViewLayoutOperation = (UIViewOperationQueue.UpdateLayoutOperation) op;
                // Layout values are copied across as they come: flags receives the parent tag,
                // which attachViewNode and createViewTree later pass as the parent argument of
                // updateLayout, and order receives the width.
                node.kind = updateViewLayoutOperation.getRootTag();
                node.flags = updateViewLayoutOperation.getParentTag();
                node.offsetX = updateViewLayoutOperation.getX();
                node.offsetY = updateViewLayoutOperation.getY();
                node.order = updateViewLayoutOperation.getWidth();
                node.height = updateViewLayoutOperation.getHeight();

            } else if (op instanceof UIViewOperationQueue.UpdatePropertiesOperation) {
                UIViewOperationQueue.UpdatePropertiesOperation updatePropsOp = (UIViewOperationQueue.UpdatePropertiesOperation) op;

                MSCReadableMap props = (MSCReadableMap) updatePropsOp.getProps().getValue();
                JSONObject propsObj = props.getRealData();
                // The incoming props become the base and keys absent from them are copied from the
                // previous props, so a partial update keeps earlier values; this relies on the
                // node's earlier props being non-null.
                node.props = mergeJson(node.props, propsObj);

            } else if (op instanceof UIViewOperationQueue.ManageChildrenOperation) {
                UIViewOperationQueue.ManageChildrenOperation manageChildrenOp = (UIViewOperationQueue.ManageChildrenOperation) op;

                int[] indicesToRemove = manageChildrenOp.getIndicesToRemove();
                ChildViewRef[] viewRefToAdd = manageChildrenOp.getViewsToAdd();
                int[] tagsToDelete = manageChildrenOp.getTagsToDelete();

                // remove
                if (indicesToRemove != null && indicesToRemove.length > 0) {
                    // Indices are walked from last to first, and each must be below the previously
                    // removed index, so the array is expected in ascending order and no removal
                    // shifts a later target. Example: with five children and indices [1, 3], index
                    // 3 is removed first and the bound drops to 3, then index 1 is removed. For
                    // [3, 1], index 1 goes first and 3 is then rejected. Negative, out-of-range or
                    // out-of-order indices are logged and skipped.
                    int currentChildCount = node.children.size();
                    for (int i = indicesToRemove.length - 1; i >= 0; i--) {
                        int indexToDelete = indicesToRemove[i];

                        if (indexToDelete < 0) {
                            MSCLogger.error("");
                        } else if (indexToDelete >= node.children.size()) {
                            MSCLogger.error("");
                        } else if (indexToDelete >= currentChildCount) {
                            MSCLogger.error("");
                        } else {
                            node.children.remove(indexToDelete);
                            currentChildCount = indexToDelete;
                        }
                    }
                }

                if (viewRefToAdd != null) {
                    // add
                    for (int i = 0; i < viewRefToAdd.length; i++) {
                        ChildViewRef viewRef = viewRefToAdd[i];

                        PerfNode childNode = listNodeMap.get(viewRef.tag);
                        if (childNode == null) {
                            MSCLogger.warn(logTag, "Trying to add unknown view tag: " + viewRef.tag);
                        } else {
                            node.children.add(viewRef.index, childNode);
                        }
                    }
                }

                if (tagsToDelete != null && tagsToDelete.length > 0) {
                    // delete
                    for (int i = 0; i < tagsToDelete.length; i++) {
                        listNodeMap.remove(tagsToDelete[i]);
                    }
                }
            } else {
                // Any other ViewOperation type aborts the whole replay with an exception.
                throw new RuntimeException("unsupport Operation " + op.getClass().getSimpleName());
            }
        }
    }

    /**
     * Applies the diff directly to the live views, with no pre-render queue and no detached views
     * to re-add.
     */
    public void diffItems(CustomNodeWrapper oldItemInfo, CustomNodeWrapper newItemInfo, NativeViewHierarchyManager uiManager, Map<Integer, View> viewMap, int rootTag, int rootFlag) {
        this.diffItemsWithOptions(oldItemInfo, newItemInfo, uiManager, viewMap, rootTag, rootFlag, false, null, null, null);
    }

    /**
     * In preRender mode rets and preRenderCallback must be non-null, since every mutation is
     * appended to rets and failures go through the callback; detachedViews may be null. rootFlag
     * is the parent argument used if the root's layout changes.
     */
    public void diffItemsWithOptions(CustomNodeWrapper oldItemInfo, CustomNodeWrapper newItemInfo, NativeViewHierarchyManager uiManager, Map<Integer, View> viewMap, int rootTag, int rootFlag,
                                     boolean preRender, ArrayList<UIViewOperationQueue.UIOperation> rets, SparseArray<View> detachedViews, PreRenderCallback preRenderCallback) {
        PerfNode oldNode = oldItemInfo.listNode;
        PerfNode newNode = newItemInfo.listNode;
        diffViewNode(uiManager, oldNode, newNode, viewMap, rootTag, rootFlag, preRender, rets, detachedViews, preRenderCallback);
    }

    public void diffViewNode(NativeViewHierarchyManager uiManager, final PerfNode oldNode, final PerfNode newNode, Map<Integer, View> viewMap, int rootTag, int rootFlag,
                             boolean preRender, ArrayList<UIViewOperationQueue.UIOperation> rets, SparseArray<View> detachedViews, PreRenderCallback preRenderCallback) {
        // With either side missing there is nothing to reconcile, so nothing happens.
        if (oldNode == null || newNode == null) {
            return;
        }

        // The old node's view is reused for the new node, so it must be in viewMap under the old
        // id; otherwise the error is reported (and, in pre-render mode, passed to the callback)
        // and the whole subtree is skipped.
        View view = viewMap.get(oldNode.viewId);
        if (view == null) {
            reportError("diffViewNodeInner error", oldNode.viewId);
            if (preRender) {
                preRenderCallback.onFail(new Exception("diffViewNodeInner error"), oldNode.viewId);
            }
            return;
        }

        if (preRender) {
            // The view moves from the old id to the new one. If detachedViews holds a view for the
            // old id, that detached view is re-added under the new id and taken out of the array
            // so it cannot be re-added twice; an id mismatch on the reused view is only reported.
            rets.add(new CustomPreRenderItem.ChangeTagOperation(uiManager, newNode.viewId, view, oldNode.tagName, oldNode.viewId, detachedViews, preRenderCallback));
        } else if (detachedViews != null && detachedViews.get(oldNode.viewId) != null) {
            View detachedView = detachedViews.get(oldNode.viewId);
            uiManager.addView(newNode.viewId, detachedView, oldNode.tagName);
            if (view.getId() != newNode.viewId) {
                reportError("changeTag 失败, viewId:", view.getId(), "tag:", newNode.viewId);
            }
            detachedViews.remove(oldNode.viewId);
        } else {
            uiManager.changeTag(newNode.viewId, view, oldNode.tagName);
        }

        if (newNode.props != null) {
            // With the diff enabled only keys whose values changed are sent, and an old node
            // without props sends all new props; keys present only in the old props are not sent
            // in either mode.
            if (useJsonDiff) {
                JSONObject newProps = diffJson(oldNode.props, newNode.props);
                if (preRender) {
                    rets.add(new CustomPreRenderItem.PreUpdatePropertiesOperation(uiManager, newNode.viewId, newNode.tagName, new ViewProps(new MSCReadableMap(newProps)), preRenderCallback));
                } else {
                    uiManager.updateProperties(newNode.viewId, newNode.tagName, new ViewProps(new MSCReadableMap(newProps)));
                }
            } else {
                if (preRender) {
                    rets.add(new CustomPreRenderItem.PreUpdatePropertiesOperation(uiManager, newNode.viewId, newNode.tagName, new ViewProps(new MSCReadableMap(newNode.props)), preRenderCallback));
                } else {
                    uiManager.updateProperties(newNode.viewId, newNode.tagName, new ViewProps(new MSCReadableMap(newNode.props)));
                }
            }
        }

        // Extra data is compared by reference, so an equal but distinct object is still resent,
        // and a null new value never clears the old one.
        if (oldNode.extra != newNode.extra && newNode.extra != null) {
            if (preRender) {
                rets.add(new CustomPreRenderItem.PreUpdateViewExtraDataOperation(uiManager, newNode.viewId, newNode.extra, preRenderCallback));
            } else {
                uiManager.updateViewExtraData(newNode.viewId, newNode.extra);
            }
        }

        // Layout is pushed only if position, order or height changed, with rootFlag as the parent
        // argument; the recursive calls for child pairs pass the current node's new id here.
        if (oldNode.offsetX != newNode.offsetX || oldNode.offsetY != newNode.offsetY || oldNode.order != newNode.order || oldNode.height != newNode.height) {
            if (preRender) {
                rets.add(new CustomPreRenderItem.PreUpdateLayoutOperation(uiManager, rootFlag, newNode.viewId, newNode.offsetX, newNode.offsetY, newNode.order, newNode.height, newNode.tagName, preRenderCallback));
            } else {
                uiManager.updateLayout(rootFlag, newNode.viewId, newNode.offsetX, newNode.offsetY, newNode.order, newNode.height, newNode.tagName);
            }
        }

        // Three child cases follow: only new children (attach all), only old children (remove
        // all), or both (pair by position).
        if (hasNoChildren(oldNode) && hasNoChildren(newNode)) {
            return;
        }

        if (hasNoChildren(oldNode)) {
            // add
            if (newNode.children != null && newNode.children.size() > 0) {
                // Each new child is attached or built before the parent's single manageChildren
                // call adds it at its index j.
                List<ChildViewRef> viewRefs = new ArrayList<>();
                for (int j = 0; j < newNode.children.size(); j++) {
                    attachViewNode(newNode.children.get(j), uiManager, preRender, rets, preRenderCallback);
                    viewRefs.add(new ChildViewRef(newNode.children.get(j).viewId, j));
                }
                if (preRender) {
                    rets.add(new CustomPreRenderItem.PreManageChildrenOperation(reactContext, uiManager, newNode.viewId, null, viewRefs.toArray(new ChildViewRef[viewRefs.size()]), null, preRenderCallback));
                } else {
                    uiManager.manageChildren(newNode.viewId, null, viewRefs.toArray(new ChildViewRef[viewRefs.size()]), null);
                }
            }
        } else if (hasNoChildren(newNode)) {
            // remove
            int[] indices = new int[oldNode.children.size()];
            for (int j = 0; j < oldNode.children.size(); j++) {
                indices[j] = j;
            }
            // Every old child index is removed from the reused parent view in one call, and only
            // then is each removed subtree dismantled and its views pooled in pendingViews.
            if (preRender) {
                rets.add(new CustomPreRenderItem.PreManageChildrenCustomOperation(reactContext, uiManager, newNode.viewId, (ViewGroup) view, newNode.tagName, indices, preRenderCallback));
            } else {
                uiManager.manageChildrenCustom(newNode.viewId, (ViewGroup) view, newNode.tagName, indices);
            }

            for (int i : indices) {
                PerfNode oldChildNode = oldNode.children.get(i);
                removeViewNode(uiManager, oldChildNode, viewMap, preRender, rets, preRenderCallback);
            }
        } else {
            // Children are matched by position only. The same tagName at the same index makes a
            // pair to diff recursively, while a mismatch deletes the old child and adds the new
            // one. Whichever list is longer contributes its tail as deletes or adds. Example: old
            // [A, B, C] and new [A', D] give the pair (A, A'), deletes at 1 and 2, and an add of D
            // at 1.
            List<Integer> deleteNodes = new ArrayList<>();
            List<Integer> addNodes = new ArrayList<>();
            List<NodePair> payloadNodePairs = new ArrayList<>();
            List<ChildViewRef> changeNodes = new ArrayList<>();
            int i = 0;
            int k = 0;
            for (; i < oldNode.children.size() && k < newNode.children.size(); i++, k++) {
                PerfNode oldChild = oldNode.children.get(i);
                PerfNode newChild = newNode.children.get(k);
                if (TextUtils.equals(oldChild.tagName, newChild.tagName)) {
                    payloadNodePairs.add(new NodePair(oldChild, newChild));
                } else {
                    deleteNodes.add(i);
                    addNodes.add(k);
                }
            }

            for (; i < oldNode.children.size(); i++) {
                deleteNodes.add(i);
            }

            int[] indices = new int[deleteNodes.size()];
            for (int j = 0; j < deleteNodes.size(); j++) {
                indices[j] = deleteNodes.get(j);
            }

            // Removal runs first so the subtrees pooled by removeViewNode can be reused by the
            // attachViewNode calls below within the same diff; the removed indices refer to the
            // old child order.
            if (preRender) {
                rets.add(new CustomPreRenderItem.PreManageChildrenCustomOperation(reactContext, uiManager, newNode.viewId, (ViewGroup) view, newNode.tagName, indices, preRenderCallback));
            } else {
                uiManager.manageChildrenCustom(newNode.viewId, (ViewGroup) view, newNode.tagName, indices);
            }

            for (int index : deleteNodes) {
                PerfNode oldChildNode = oldNode.children.get(index);
                removeViewNode(uiManager, oldChildNode, viewMap, preRender, rets, preRenderCallback);
            }

            // Pairs are diffed before new children are attached, with this node's new id as the
            // parent for their layout updates.
            for (NodePair nodePair : payloadNodePairs) {
                diffViewNode(uiManager, nodePair.oldNode, nodePair.newNode, viewMap, rootTag, newNode.viewId, preRender, rets, detachedViews, preRenderCallback);
            }

            for (; k < newNode.children.size(); k++) {
                addNodes.add(k);
            }

            // Added children are attached in ascending new-index order and joined to the parent in
            // one manageChildren call; with no adds, an empty array is still sent.
            for (int index : addNodes) {
                PerfNode childNode = newNode.children.get(index);

                attachViewNode(childNode, uiManager, preRender, rets, preRenderCallback);
                changeNodes.add(new ChildViewRef(childNode.viewId, index));
            }

            if (preRender) {
                rets.add(new CustomPreRenderItem.PreManageChildrenOperation(reactContext, uiManager, newNode.viewId, null, changeNodes.toArray(new ChildViewRef[changeNodes.size()]), null, preRenderCallback));
            } else {
                uiManager.manageChildren(newNode.viewId, null, changeNodes.toArray(new ChildViewRef[changeNodes.size()]), null);
            }
        }
    }

    /**
     * Dismantles a subtree bottom-up: a node's children are first detached from its view and
     * recursed into, then the node itself is handled. Outside pre-render, its view is dropped from
     * the manager only while viewMap still holds the view registered under that id. Either way it
     * is pooled in pendingViews under its tagName, even when viewMap had no view for it.
     */
    private void removeViewNode(NativeViewHierarchyManager uiManager, PerfNode viewNode, Map<Integer, View> viewMap, boolean preRender, List<UIViewOperationQueue.UIOperation> rets, PreRenderCallback preRenderCallback) {
        if (viewNode.children != null && viewNode.children.size() > 0) {
            int[] indices = new int[viewNode.children.size()];
            for (int j = 0; j < viewNode.children.size(); j++) {
                indices[j] = j;
            }

            if (preRender) {
                rets.add(new CustomPreRenderItem.PreManageChildrenCustomOperation(reactContext, uiManager, viewNode.viewId, (ViewGroup) viewMap.get(viewNode.viewId), viewNode.tagName, indices, preRenderCallback));
            } else {
                uiManager.manageChildrenCustom(viewNode.viewId, (ViewGroup) viewMap.get(viewNode.viewId), viewNode.tagName, indices);
            }

            for (int i = 0; i < viewNode.children.size(); i++) {
                PerfNode childNode = viewNode.children.get(i);
                removeViewNode(uiManager, childNode, viewMap, preRender, rets, preRenderCallback);
            }
        }

        if (preRender) {
            rets.add(new CustomPreRenderItem.PreRemoveViewOperation(viewNode.viewId, uiManager, viewMap.get(viewNode.viewId), preRenderCallback));
        } else {
            List<DetachedView> views = getDetachedList(pendingViews, viewNode);
            View view = viewMap.get(viewNode.viewId);
            // The identity check keeps a different view now registered under the same id from
            // being dropped.
            if (view == uiManager.resolveView(viewNode.viewId)) {
                uiManager.dropView(viewNode.viewId);
            }
            views.add(new DetachedView(view, viewNode.tagName));
        }
    }

    /**
     * Returns the pool list for the node's tagName, creating and registering an empty one on first
     * use.
     */
    private List<DetachedView> getDetachedList(Map<String, List<DetachedView>> pendingViews, PerfNode viewNode) {
        List<DetachedView> list = pendingViews.get(viewNode.tagName);
        if (list == null) {
            list = new ArrayList<>();
            pendingViews.put(viewNode.tagName, list);
        }
        return list;
    }

    /**
     * A pooled view together with the tag name it was created for.
     */
    public static class DetachedView {
        public View view;
        public String viewType;

        public DetachedView(View view, String viewType) {
            this.view = view;
            this.viewType = viewType;
        }
    }

    /**
     * An old and a new child that share position and tagName, diffed as one view.
     */
    public static class NodePair {
        public PerfNode oldNode;
        public PerfNode newNode;

        public NodePair(PerfNode oldNode, PerfNode newNode) {
            this.oldNode = oldNode;
            this.newNode = newNode;
        }
    }

    /**
     * Brings a new node's subtree onto screen, preferring the oldest pooled view with the same
     * tagName. A reused view is re-added under the new id and given the node's full props, while a
     * fresh one is created with those props. Extra data, then children (attached recursively and
     * joined by index), then layout are applied in that order, with layout using the node's own
     * flags as parent.
     */
    private void attachViewNode(PerfNode viewNode, NativeViewHierarchyManager uiManager, boolean preRender, ArrayList<UIViewOperationQueue.UIOperation> rets, PreRenderCallback preRenderCallback) {
        if (viewNode == null) {
            return;
        }

        View view = null;
        Object viewTypeViews = pendingViews.get(viewNode.tagName);
        if (viewTypeViews != null) {
            List<DetachedView> views = pendingViews.get(viewNode.tagName);
            if (views != null && views.size() > 0) {
                // Taking from the front makes reuse first-in first-out; a pooled entry holding a
                // null view falls through to creating a new view.
                DetachedView pendingView = views.remove(0);
                if (pendingView != null) {
                    view = pendingView.view;
                }
            }
        }


        if (view == null) {
            if (preRender) {
                rets.add(new CustomPreRenderItem.PreCreateViewOperation(viewNode, uiManager, preRenderCallback));
            } else {
                uiManager.createView(viewNode.shadowNode, viewNode.viewId, viewNode.tagName, new ViewProps(new MSCWritableMap(viewNode.props)));
            }
        } else {
            if (preRender) {
                rets.add(new CustomPreRenderItem.PreAddViewOperation(uiManager, viewNode.viewId, view, viewNode.tagName, preRenderCallback));
            } else {
                uiManager.addView(viewNode.viewId, view, viewNode.tagName);
            }

            if (viewNode.props != null) {
                if (preRender) {
                    rets.add(new CustomPreRenderItem.PreUpdatePropertiesOperation(uiManager, viewNode.viewId, viewNode.tagName, new ViewProps(new MSCReadableMap(viewNode.props)), preRenderCallback));
                } else {
                    uiManager.updateProperties(viewNode.viewId, viewNode.tagName, new ViewProps(new MSCReadableMap(viewNode.props)));
                }
            }
        }

        if (viewNode.extra != null) {
            if (preRender) {
                rets.add(new CustomPreRenderItem.PreUpdateViewExtraDataOperation(uiManager, viewNode.viewId, viewNode.extra, preRenderCallback));
            } else {
                uiManager.updateViewExtraData(viewNode.viewId, viewNode.extra);
            }
        }

        if (viewNode.children != null && viewNode.children.size() > 0) {
            List<ChildViewRef> viewRefs = new ArrayList<>();
            for (int i = 0; i < viewNode.children.size(); i++) {
                PerfNode childNode = viewNode.children.get(i);
                attachViewNode(childNode, uiManager, preRender, rets, preRenderCallback);
                viewRefs.add(new ChildViewRef(childNode.viewId, i));
            }
            if (preRender) {
                rets.add(new CustomPreRenderItem.PreManageChildrenOperation(reactContext, uiManager, viewNode.viewId, null, viewRefs.toArray(new ChildViewRef[viewRefs.size()]), null, preRenderCallback));
            } else {
                uiManager.manageChildren(viewNode.viewId, null, viewRefs.toArray(new ChildViewRef[viewRefs.size()]), null);
            }
        }
        if (preRender) {
            rets.add(new CustomPreRenderItem.PreUpdateLayoutOperation(uiManager, viewNode.flags, viewNode.viewId, viewNode.offsetX, viewNode.offsetY, viewNode.order, viewNode.height, viewNode.tagName, preRenderCallback));
        } else {
            uiManager.updateLayout(viewNode.flags, viewNode.viewId, viewNode.offsetX, viewNode.offsetY, viewNode.order, viewNode.height, viewNode.tagName);
        }
    }

    /**
     * Builds the item's views from scratch, with no pooling, and returns the root.
     */
    public View renderNode(PerfNode node, NativeViewHierarchyManager uiManager) {
        return renderNodeWithOptions(node, uiManager, false, null, null);
    }

    /**
     * Throws on a null node or manager. The root is resolved by id right after the tree is built,
     * while in preRender mode its creation has only been queued in rets at that point.
     */
    public View renderNodeWithOptions(PerfNode node, NativeViewHierarchyManager uiManager, boolean preRender, ArrayList<UIViewOperationQueue.UIOperation> rets, PreRenderCallback preRenderCallback) {
        if (node == null || uiManager == null) {
            throw new RuntimeException("listNode or nativeViewHierarchyManager is null ");
        }

        createViewTree(node, uiManager, preRender, rets, preRenderCallback);

        return uiManager.resolveView(node.viewId);
    }

    /**
     * Creates every node of the subtree afresh, never drawing from pendingViews, in the order
     * create, extra data, children (depth-first, each created before the parent's manageChildren
     * call), then layout with the node's flags as parent.
     */
    private void createViewTree(PerfNode node, NativeViewHierarchyManager uiManager, boolean preRender, ArrayList<UIViewOperationQueue.UIOperation> rets, PreRenderCallback preRenderCallback) {
        if (node == null) {
            return;
        }

        if (preRender) {
            rets.add(new CustomPreRenderItem.PreCreateViewOperation(node, uiManager, preRenderCallback));
        } else {
            uiManager.createView(node.shadowNode, node.viewId, node.tagName, new ViewProps(new MSCReadableMap(node.props)));
        }

        if (node.extra != null) {
            if (preRender) {
                rets.add(new CustomPreRenderItem.PreUpdateViewExtraDataOperation(uiManager, node.viewId, node.extra, preRenderCallback));
            } else {
                uiManager.updateViewExtraData(node.viewId, node.extra);
            }
        }

        if (node.children != null && node.children.size() > 0) {
            List<ChildViewRef> viewRefs = new ArrayList<>();
            for (int i = 0; i < node.children.size(); i++) {
                createViewTree(node.children.get(i), uiManager, preRender, rets, preRenderCallback);
                viewRefs.add(new ChildViewRef(node.children.get(i).viewId, i));
            }

            if (preRender) {
                rets.add(new CustomPreRenderItem.PreManageChildrenOperation(reactContext, uiManager, node.viewId, null, viewRefs.toArray(new ChildViewRef[viewRefs.size()]), null, preRenderCallback));
            } else {
                uiManager.manageChildren(node.viewId, null, viewRefs.toArray(new ChildViewRef[viewRefs.size()]), null);
            }
        }
        if (preRender) {
            rets.add(new CustomPreRenderItem.PreUpdateLayoutOperation(uiManager, node.flags, node.viewId, node.offsetX, node.offsetY, node.order, node.height, node.tagName, preRenderCallback));
        } else {
            uiManager.updateLayout(node.flags, node.viewId, node.offsetX, node.offsetY, node.order, node.height, node.tagName);
        }
    }

    /**
     * Maps each viewId in the subtree to its resolved view, the shape that diffViewNode and
     * removeViewNode read as viewMap.
     */
    public Map<Integer, View> collectViews(NativeViewHierarchyManager uiManager, PerfNode node) {
        Map<Integer, View> ret = new HashMap<>();
        collectViewsRecursive(uiManager, node, ret);
        return ret;
    }

    private void collectViewsRecursive(NativeViewHierarchyManager uiManager, PerfNode node, Map<Integer, View> viewMap) {
        // A node with no resolvable view is reported, yet its id is still put in the map with a
        // null view, which diffViewNode later treats as a missing view.
        View view = uiManager.resolveView(node.viewId);
        if (view == null) {
            reportError("traverseNode error");
        }
        viewMap.put(node.viewId, uiManager.resolveView(node.viewId));
        if (node.children != null && node.children.size() > 0) {
            for (int j = 0; j < node.children.size(); j++) {
                collectViewsRecursive(uiManager, node.children.get(j), viewMap);
            }
        }
    }

    /**
     * Mutates and returns newJson: keys it already has keep their new values, and keys found only
     * in oldJson are copied over, so old {a:1, b:2} and new {b:3} yield {b:3, a:1}. oldJson must
     * be non-null; a failed put is printed and skipped.
     */
    public static JSONObject mergeJson(JSONObject oldJson, JSONObject newJson) {
        Iterator<String> oldJsonKeys = oldJson.keys();
        while (oldJsonKeys.hasNext()) {
            try {
                String key = oldJsonKeys.next();
                if (!newJson.has(key)) {
                    newJson.put(key, oldJson.opt(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return newJson;
    }

    /**
     * Returns only the keys of newJson whose values differ from oldJson, or newJson itself when
     * oldJson is null. Example: old {a:1, b:2} and new {a:1, b:5, c:7} yield {b:5, c:7}. A key
     * absent from the old object counts as changed, and a key missing from the new one is never
     * reported.
     */
    private static JSONObject diffJson(JSONObject oldJson, JSONObject newJson) {
        JSONObject changes = oldJson == null ? newJson : new JSONObject();
        if (oldJson == null) {
            return changes;
        }
        try {
            Iterator<String> newKeyIterator = newJson.keys();
            while (newKeyIterator.hasNext()) {
                String newKey = newKeyIterator.next();
                oldValueCache = oldJson.opt(newKey);
                newValueCache = newJson.opt(newKey);


                if (oldValueCache == null) {
                    changes.put(newKey, newValueCache);
                } else {
                    // A value is skipped only when it is the same object as the old one or equal
                    // to it by its own equals.
                    if (oldValueCache == newValueCache || oldValueCache.equals(newValueCache)) {
                        continue;
                    }
                    changes.put(newKey, newValueCache);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return changes;
    }

    /**
     * Treats a null child list and an empty one alike.
     */
    private boolean hasNoChildren(PerfNode node) {
        return node.children == null || node.children.size() == 0;
    }

    /**
     * Does nothing without a context; otherwise the message parts are built into one message by
     * MessageBuilder and sent to the runtime.
     */
    private void reportError(Object... msg) {
        if (reactContext == null) {
            return;
        }
        reactContext.getRuntimeDelegate().reportMessage(MessageBuilder.build(msg));
    }

    /**
     * Parks an item's views so a later diff can re-add them: the subtree is detached into a fresh
     * array keyed by viewId, which is stored under the item's root view. A missing root view is
     * reported and nothing is detached. Parking a root that is already parked is reported but
     * still overwrites the earlier entry.
     */
    public void detachItemTags(int position, MSCCustomScrollView.ItemTag itemTag, NativeViewHierarchyManager nativeViewHierarchyManager) {
        int viewTag = itemTag.item.nodeWrapper.listNode.viewId;
        View itemRootView = nativeViewHierarchyManager.resolveView(viewTag);
        if (itemRootView == null) {
            reportError("detachItemTagsToViews 回收的itemRootView为空, tag:", viewTag);
            return;
        }

        if (detachedViews.containsKey(itemRootView)) {
            reportError("detachItemTagsToViews 重复回收, tag:", viewTag);
        }

        SparseArray<View> detachedViews = new SparseArray<>();

        detachViewRecursive(itemTag.item.nodeWrapper.listNode, nativeViewHierarchyManager, detachedViews);

        this.detachedViews.put(itemRootView, detachedViews);
    }

    /**
     * Detaches children before their parent. Only ids that still resolve to a view are detached;
     * an id already in the array is reported, the first view is kept and the second is left
     * attached.
     */
    private void detachViewRecursive(PerfNode listNode, NativeViewHierarchyManager nativeViewHierarchyManager, SparseArray<View> detachedViews) {
        if (listNode == null) {
            return;
        }

        if (listNode.children != null && listNode.children.size() > 0) {
            for (int i = 0; i < listNode.children.size(); i++) {
                detachViewRecursive(listNode.children.get(i), nativeViewHierarchyManager, detachedViews);
            }
        }

        View view = nativeViewHierarchyManager.resolveView(listNode.viewId);
        if (view != null) {
            View oldView = detachedViews.get(listNode.viewId);
            if (oldView == null) {
                nativeViewHierarchyManager.detachView(listNode.viewId);
                detachedViews.put(listNode.viewId, view);
            } else {
                reportError("detachViewRecursion tag重复卸载!:", listNode.viewId, "oldView:", oldView.hashCode(), ",新view:", view.hashCode());
            }
        }
    }

    /**
     * Hands back and forgets the views parked for itemRoot, so each parked set is returned at most
     * once; a null root or one never parked yields null. The array fits the detachedViews argument
     * of diffItemsWithOptions.
     */
    public SparseArray<View> takeDetachedViews(int position, View itemRoot) {
        if (itemRoot == null) {
            return null;
        }
        if (detachedViews.containsKey(itemRoot)) {
            return detachedViews.remove(itemRoot);
        }
        return null;
    }
}
