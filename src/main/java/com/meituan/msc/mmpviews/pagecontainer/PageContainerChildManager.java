/*
 * Keeps the child tag list of the single page container and mirrors each change into that
 * container's PageContainerHelper. setChildren records the list under the container's tag and
 * refuses any second entry. manageChildren edits the JSON array taken from the recorded list and
 * then forwards all five edit arrays to the helper. The helper is found by resolving the tag to a
 * PageContainerShadowNode through the UI implementation, so a tag that resolves to another node
 * type gets only the array edits.
 */
package com.meituan.msc.mmpviews.pagecontainer;

import android.os.Build;
import android.util.SparseArray;

import com.meituan.msc.jse.bridge.MSCReadableArray;
import com.meituan.msc.jse.bridge.ReactApplicationContext;
import com.meituan.msc.jse.bridge.ReadableArray;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.uimanager.ShadowNode;

import org.json.JSONArray;
import org.json.JSONException;

public class PageContainerChildManager {
    /**
     * Holds at most one entry, because setChildren refuses any call once an entry exists.
     */
    SparseArray<ReadableArray> childrenByTag = new SparseArray<>();
    private final ReactApplicationContext reactContext;

    public PageContainerChildManager(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    public void setChildren(int tag, ReadableArray childrens) {
        // Any existing entry blocks the call, even one for the same tag, so a second setChildren
        // on the same container is reported through the runtime delegate and dropped.
        if ((childrenByTag.size() > 0)) {
            reactContext.getRuntimeDelegate().handleException(new RuntimeException("<page-container>: Only one instance can exist."));
            return;
        }

        childrenByTag.put(tag, childrens);

        PageContainerHelper helper = findHelper(tag);
        if (helper != null) {
            helper.setChildren(childrens);
        }
    }

    public ReadableArray getChildren(int tag) {
        return childrenByTag.get(tag);
    }

    public void manageChildren(
            int tag,
            ReadableArray moveFrom,
            ReadableArray moveTo,
            ReadableArray addTag,
            ReadableArray addAt,
            ReadableArray removeTag) {

        ReadableArray children = getChildren(tag);

        JSONArray jsonArray = null;
        if (children != null) {
            jsonArray = ((MSCReadableArray)children).getRealData();
        } else {
            jsonArray = new MSCReadableArray(new JSONArray()).getRealData();
        }

        // Removals run one after another on a shrinking array, so each later index refers to the
        // already shortened array: removing 1 then 2 from [a,b,c,d] leaves [a,c]. JSONArray.remove
        // exists only from API 19, so older devices skip every removal.
        if (removeTag != null && removeTag.size() > 0) {
            for (int i = 0; i < removeTag.size(); i++) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    jsonArray.remove(removeTag.getInt(i));
                }
            }
        }

        // Additions are applied only when the tag and index arrays pair up one to one. put
        // overwrites the entry at that index and pads with nulls past the end. A failed put is
        // logged with the container tag, index and child tag, and the loop goes on.
        if (addTag != null && addAt != null && addTag.size() == addAt.size()) {
            for (int i = 0; i < addTag.size(); i++) {
                int at = addAt.getInt(i);
                int tagItem = addTag.getInt(i);
                try {
                    jsonArray.put(at, tagItem);
                } catch (JSONException e) {
                    MSCLogger.e("PageContainerManager", e, new Object[]{"manageChildren viewTag:", tag, at, tagItem});
                }
            }
        }

        PageContainerHelper helper = findHelper(tag);
        if (helper != null) {
            helper.manageChildren(moveFrom, moveTo, addTag, addAt, removeTag);
        }
    }

    public boolean isPageContainer(int tag) {
        ShadowNode shadowNode = reactContext.getUIImplementation().resolveShadowNode(tag);
        return shadowNode instanceof PageContainerShadowNode;
    }

    private PageContainerHelper findHelper(int tag) {
        ShadowNode shadowNode = reactContext.getUIImplementation().resolveShadowNode(tag);
        if (shadowNode instanceof PageContainerShadowNode) {
            return ((PageContainerShadowNode) shadowNode).getHelper();
        }
        return null;
    }
}
