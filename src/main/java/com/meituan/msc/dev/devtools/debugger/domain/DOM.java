/*
 * Serves the Chrome DevTools DOM domain for the engine's pages. It fetches a snapshot of the
 * current page's node tree through the DevTools inspector and caches it per page key. It answers
 * searches and child-node requests from that data. On an update it fetches a fresh tree, diffs it
 * against the cached one and sends incremental DOM events. If the roots differ, it sends a single
 * DOM.documentUpdated instead. Every event goes to the debugger's event sink tagged with the
 * session id that enable stored, so events sent before enable carry a null session.
 */
package com.meituan.msc.dev.devtools.debugger.domain;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.msc.dev.devtools.debugger.DebuggerBridge;
import com.meituan.msc.dev.devtools.debugger.UDSConnectionManager;
import com.meituan.msc.dev.devtools.debugger.support.DevToolsUtils;
import com.meituan.msc.dev.devtools.debugger.support.MscIdeTags;
import com.meituan.msc.dev.devtools.inspector.rpc.DevToolsResult;
import com.meituan.msc.dev.devtools.inspector.protocol.ChromeDevtoolsDomain;
import com.meituan.msc.dev.devtools.inspector.protocol.ChromeDevtoolsMethod;
import com.meituan.msc.dev.devtools.json.JsonConverter;
import com.meituan.msc.dev.devtools.json.annotation.JsonProperty;
import com.meituan.msc.devsupport.devtools.DevToolsInspector;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DOM implements ChromeDevtoolsDomain {

    private final MSCEngine engine;
    /**
     * Used only to obtain the event sink that every outgoing DOM event is written to.
     */
    private final UDSConnectionManager debugger;
    /**
     * Set by enable and passed with every event; stays null until enable has been called.
     */
    private String sessionId;
    /**
     * 页面上多个webview, 使用pageUrl作为key,维护多个DocumentNode引用
     */
    private final Map<String, DocumentHolder> documents = new HashMap<>();
    /**
     * The first search gets id "100" and the next "101"; the counter is never reset, so ids stay
     * distinct within one instance.
     */
    private int searchIdCounter = 100;
    private final Gson gson = new Gson();
    /**
     * Node id lists kept per search id; an entry is removed only by discardSearchResults.
     */
    private HashMap<String, List<Integer>> searchResults = new HashMap<>();

    public DOM(MSCEngine engine, UDSConnectionManager debugger) {
        this.engine = engine;
        this.debugger = debugger;
    }

    /**
     * Enabling only records the session id; it sends nothing.
     */
    @ChromeDevtoolsMethod
    public void enable(DebuggerBridge bridge, long messageId, String method, JSONObject params, String sessionId) {
        MSCLogger.log("CDP::DOM", "enable called:", params);
        this.sessionId = sessionId;
    }

    /**
     * Fetches a fresh tree and caches it under the current page key only when that key is
     * non-empty; with an empty key the tree is still returned, but hasDocument stays false, so
     * search and update calls do nothing.
     */
    @ChromeDevtoolsMethod
    public DocumentHolder getDocument(DebuggerBridge bridge, long messageId, String method, JSONObject params, String sessionId) {
        DocumentHolder documentHolder = requestDocument();
        if (documentHolder == null) {
            documentHolder = new DocumentHolder();
        }
        String pageKey = DevToolsUtils.getCurrentPageKey();
        if (!TextUtils.isEmpty(pageKey)) {
            documents.put(pageKey, documentHolder);
        }

        return documentHolder;
    }

    /**
     * True only when the current page key is non-empty and a holder is cached for it; the holder's
     * root may still be null.
     */
    private boolean hasDocument() {
        String pageKey = DevToolsUtils.getCurrentPageKey();
        if (TextUtils.isEmpty(pageKey)) {
            return false;
        }
        return documents.containsKey(pageKey) && documents.get(pageKey) != null;
    }

    /**
     * Never returns null: when the inspector is missing, the future is null or the task fails, the
     * result is an empty holder whose root is null.
     */
    private DocumentHolder requestDocument() {
        DevToolsInspector devToolsInspector = DevToolsUtils.getInspector();
        if (devToolsInspector == null) {
            // 极端情况devToolsInspector还未初始化，返回空的DocumentHolder
            return new DocumentHolder();
        }
        Future<DocumentHolder> future = devToolsInspector.postTask(new Callable<DocumentHolder>() {
            @Override
            public DocumentHolder call() throws Exception {
                // Runs as a task on the inspector; the empty JSONObject is handed to
                // dispatchToDevTools to be filled, then Gson parses its text into the root node,
                // and fields absent from the JSON keep their defaults.
                DocumentHolder documentHolder = new DocumentHolder();
                JSONObject requestDocRet = new JSONObject();
                DevToolsUtils.dispatchToDevTools(engine, requestDocRet);
                documentHolder.root = gson.fromJson(requestDocRet.toString(), DocumentNode.class);
                return documentHolder;
            }
        }, engine);
        if (future != null) {
            try {
                // Blocks the calling thread until the inspector task finishes; an interruption or
                // a task exception is logged and falls through to an empty holder.
                return future.get();
            } catch (ExecutionException | InterruptedException e) {
                MSCLogger.log("CDP::DOM", e);
            }
        }
        return new DocumentHolder();
    }

    /**
     * Without a cached document, the reply has a null searchId and zero count, and no id is
     * consumed; otherwise every call stores a list, even an empty one, under a new id.
     */
    @ChromeDevtoolsMethod
    public SearchResult performSearch(DebuggerBridge bridge, long messageId, String method, JSONObject params, String sessionId) {
        SearchResult searchResult = new SearchResult();
        if (!hasDocument()) {
            return searchResult;
        }
        String query = params.optString("query");
        List<Integer> nodeIds = null;
        // hasDocument guarantees the holder is non-null, but its root can be null, in which case
        // an empty result list is stored.
        DocumentNode doc = this.documents.get(DevToolsUtils.getCurrentPageKey()).root;
        if (doc != null) {
            nodeIds = searchNodeIds(doc, query);
        }
        if (nodeIds == null) {
            nodeIds = new ArrayList<>();
        }
        searchResult.searchId = String.valueOf(searchIdCounter++);
        searchResults.put(searchResult.searchId, nodeIds);
        searchResult.resultCount = nodeIds.size();
        return searchResult;
    }

    /**
     * Walks the tree depth-first in pre-order. A node is added once per matching field, so
     * resultCount counts matches, not distinct nodes. For example, with query "view", a node named
     * "view" that has an attribute "view-id" is listed twice.
     */
    public static List<Integer> searchNodeIds(DOM.DocumentNode doc, String query) {
        List<Integer> nodeIds = new ArrayList<>();
        collectMatchingNodeIds(doc, query, nodeIds);
        return nodeIds;
    }


    private static void collectMatchingNodeIds(DOM.DocumentNode node, String query, List<Integer> nodeIds) {
        if (node.nodeName.contains(query)) {
            nodeIds.add(node.nodeId);
        }

        // The attributes list alternates names and values, so both attribute names and attribute
        // values are matched.
        if (node.nodeValue != null && node.nodeValue.contains(query)) {
            nodeIds.add(node.nodeId);
        }

        if (node.attributes != null) {
            for (int i = 0; i < node.attributes.size(); i++) {
                String attr = node.attributes.get(i);
                if (attr.contains(query)) {
                    nodeIds.add(node.nodeId);
                }
            }
        }

        // Recursion depth equals tree depth.
        List<DocumentNode> subNodes = node.children;
        for (int i = 0; i < subNodes.size(); i++) {
            collectMatchingNodeIds(subNodes.get(i), query, nodeIds);
        }
    }

    /**
     * Returns the stored ids in the half-open range [fromIndex, toIndex), clipped to the list
     * size. For a list of 3 with fromIndex 1 and toIndex 5, indices 1 and 2 are returned. Missing
     * indices default to 0, which gives an empty list.
     */
    @ChromeDevtoolsMethod
    public NodeIdsResult getSearchResults(DebuggerBridge bridge, long messageId, String method, JSONObject params, String sessionId) {
        NodeIdsResult nodeIdsResult = new NodeIdsResult();
        if (!hasDocument()) {
            return nodeIdsResult;
        }
        String searchId = params.optString("searchId");
        int fromIndex = params.optInt("fromIndex");
        int toIndex = params.optInt("toIndex");
        if (searchResults.containsKey(searchId)) {
            List<Integer> result = searchResults.get(searchId);
            if (result == null) {
                return nodeIdsResult;
            }
            for (int i = fromIndex; i < toIndex; i++) {
                if (i < result.size()) {
                    nodeIdsResult.nodeIds.add(result.get(i));
                }
            }
        }
        return nodeIdsResult;
    }

    /**
     * An unknown or missing search id leaves the map unchanged.
     */
    @ChromeDevtoolsMethod
    public void discardSearchResults(DebuggerBridge bridge, long messageId, String method, JSONObject params, String sessionId) {
        String searchId = params.optString("searchId");
        searchResults.remove(searchId);
    }

    /**
     * Fetches a fresh tree, diffs it against the cached one to emit events, then replaces the
     * cache. If the fetch fails, the new root is null, old.equals(null) is false, and the diff
     * sends a full DOM.documentUpdated.
     */
    @ChromeDevtoolsMethod
    public void documentUpdated(DebuggerBridge bridge, long messageId, String method, JSONObject params, String sessionId) {
        if (!hasDocument()) {
            MSCLogger.log("[DOM@documentUpdated]", null, new Object[]{"hasGetDocument false"});
            return;
        }
        String key = DevToolsUtils.getCurrentPageKey();
        DocumentHolder old = this.documents.get(key);
        // requestDocument never returns null, so only a missing old holder stops here.
        DocumentHolder n = requestDocument();
        if (old == null || n == null) {
            return;
        }
        // With no cached root nothing is diffed, but the fresh tree is still cached below.
        if (old.root != null) {
            diffDocuments(old.root, n.root);
        }
        // The key was checked non-empty inside hasDocument, but it is read again here.
        if (!TextUtils.isEmpty(key)) {
            this.documents.put(key, n);
        }
        MSCLogger.log("CDP::DOM", "DOM.documentUpdated");
    }

    @ChromeDevtoolsMethod
    public void requestChildNodes(DebuggerBridge bridge, long messageId, String method, JSONObject params, String sessionId) {
        // A missing nodeId defaults to 0.
        int parentNodeId = params.optInt("nodeId");
        this.sendChildNodes(parentNodeId);
    }

    /**
     * A list view change is handled as a full document update with diffing.
     */
    @ChromeDevtoolsMethod
    public void listViewUpdated(DebuggerBridge bridge, long messageId, String method, JSONObject params, String sessionId) {
        documentUpdated(bridge, messageId, method, params, sessionId);
    }

    /**
     * Drops the cached tree for a page; this only takes effect when the page key used for caching
     * equals the pageUrl sent here.
     */
    @ChromeDevtoolsMethod
    public void popPage(DebuggerBridge bridge, long messageId, String method, JSONObject params, String sessionId) {
        String pageUrl = params.optString("pageUrl");
        if (documents.containsKey(pageUrl)) {
            documents.remove(pageUrl);
        } else {
            MSCLogger.log("[DOM@popPage]: ", null, new Object[]{"not contains pageUrl:", pageUrl});
        }
    }

    /**
     * Looks the node up in a freshly fetched tree rather than in the cache; an unknown id sends
     * nothing.
     */
    private void sendChildNodes(int parentNodeId) {
        DocumentNode documentNode = requestDocument().root;
        DocumentNode parentNode = findNodeById(documentNode, parentNodeId);
        MSCLogger.debug(MscIdeTags.buildTag("CDP::DOM"), "setChildNodes parentNodeId:", parentNodeId, ", parentNode:", parentNode);
        if (parentNode != null) {
            sendSetChildNodes(parentNodeId, parentNode.children);
        }
    }

    private void sendSetChildNodes(int parentNodeId, List<DocumentNode> childNodes) {
        JsonConverter jsonConverter = new JsonConverter();
        JSONArray nodesArray = new JSONArray();
        for (DocumentNode node : childNodes) {
            nodesArray.put(jsonConverter.convert(node, JSONObject.class));
        }
        JSONObject payload = new JSONObject();
        try {
            payload.put("parentId", parentNodeId);
            payload.put("nodes", nodesArray);
        } catch (JSONException e) {
            MSCLogger.log("CDP::DOM", e, "setChildNodes");
        }
        sendEvent("DOM.setChildNodes", payload);
    }

    /**
     * 给定parentNodeId以及childNodes数组, 下发childNodes
     */
    private void sendUpdateChildNodes(int parentNodeId, List<DocumentNode> childNodes) {
        // The previousNodeId values chain each child to its predecessor: for children with ids 5,
        // 8 and 9 they are 0, 5 and 8.
        JsonConverter jsonConverter = new JsonConverter();
        JSONArray payloadsArray = new JSONArray();
        for (int i = 0; i < childNodes.size(); i++) {
            JSONObject payloadInfo = new JSONObject();
            JSONObject converted = jsonConverter.convert(childNodes.get(i), JSONObject.class);
            try {
                payloadInfo.put("node", converted);
                payloadInfo.put("previousNodeId", // 第一个节点previousNodeId为0，第1-n个节点用前一个节点的nodeId
                        i == 0 ? 0 : // 第1个节点previousId为0
                                childNodes.get(i - 1).nodeId); // 第1-n个节点用前一个节点的nodeId
                payloadsArray.put(payloadInfo);
            } catch (JSONException e) {
                MSCLogger.log("[DOM@updateChildNodes]: ", e);
            }
        }
        // All children go in one DOM.updateChildNodes event, unlike insertions, which send one
        // event per node.
        JSONObject params = new JSONObject();
        try {
            params.put("parentNodeId", parentNodeId);
            params.put("payloads", payloadsArray);
        } catch (JSONException e) {
            MSCLogger.log("CDP::DOM", e, "updateChildNodes");
        }
        sendEvent("DOM.updateChildNodes", params);
    }

    /**
     * previousId 0 means the node is inserted as the first child of parentNodeId.
     */
    private void sendChildNodeInserted(int parentNodeId, int previousId, DocumentNode node) {
        JSONObject params = new JSONObject();
        try {
            params.put("parentNodeId", parentNodeId);
            params.put("previousNodeId", previousId);
            JsonConverter jsonConverter = new JsonConverter();
            JSONObject nodeJson = jsonConverter.convert(node, JSONObject.class);
            params.put("node", nodeJson);
        } catch (JSONException e) {
            MSCLogger.log("CDP::DOM", e, "childNodeInserted");
        }
        sendEvent("DOM.childNodeInserted", params);
    }

    /**
     * The diff always passes a null callback.
     */
    private void sendChildNodeRemoved(int parentNode, int nodeId, DebuggerBridge.ResultCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("parentNodeId", parentNode);
            params.put("nodeId", nodeId);
        } catch (JSONException e) {
            MSCLogger.log("CDP::DOM", e, "childNodeRemoved");
        }
        sendEventWithCallback("DOM.childNodeRemoved", params, callback);
    }

    /**
     * Also used for attributes that are newly added, since DevTools has no separate add event
     * here.
     */
    private void sendAttributeModified(int nodeId, String name, String value) {
        JSONObject params = new JSONObject();
        try {
            params.put("nodeId", nodeId);
            params.put("name", name);
            params.put("value", value);
        } catch (JSONException e) {
            MSCLogger.log("CDP::DOM", e, "attributeModified");
        }
        sendEvent("DOM.attributeModified", params);
    }

    /**
     * If building the params fails, the stack trace is printed and the event is still sent with
     * whatever was put.
     */
    private void sendAttributeRemoved(int nodeId, String name) {
        JSONObject params = new JSONObject();
        try {
            params.put("nodeId", nodeId);
            params.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("DOM.attributeRemoved", params);
    }

    private void sendEvent(String method, Object params) {
        sendEventWithCallback(method, params, null);
    }

    private void sendEventWithCallback(String method, Object params, DebuggerBridge.ResultCallback callback) {
        // this.sessionId is whatever enable last stored, not the session id of the handler that
        // triggered the event.
        DevToolsUtils.sendToDebugger(debugger.getEventSink(), method, params, this.sessionId, callback);
    }

    /**
     * The roots are compared with equals, which covers id, names, value and attributes but not
     * children. Any difference sends one full DOM.documentUpdated and no finer events. Children
     * are diffed only when either side reports a non-zero childNodeCount, so lists under two roots
     * that both report 0 are not compared.
     */
    private void diffDocuments(DocumentNode old, DocumentNode n) {
        if (!old.equals(n)) {
            sendEvent("DOM.documentUpdated", new JSONObject());
            return;
        }

        if (old.childNodeCount > 0 || n.childNodeCount > 0) {
            List<DocumentNode> oldChildren = old.children;
            List<DocumentNode> nChildren = n.children;
            diffChildNodes(oldChildren, nChildren);
        }
    }

    /**
     * c[i][j] is the length of the longest common subsequence of the first i old and first j new
     * children, matched with isSameNode. For old [A,B,C] and new [A,C,D], c[3][3] is 2.
     */
    private void diffChildNodes(List<DocumentNode> oldChildren, List<DocumentNode> nChildren) {
        int[][] c = new int[oldChildren.size() + 1][nChildren.size() + 1];

        for (int i = 0; i <= oldChildren.size(); i++) {
            for (int j = 0; j <= nChildren.size(); j++) {
                if (i == 0 || j == 0) {
                    // 初始化第一行和第一列为 0
                    c[i][j] = 0;
                } else if (oldChildren.get(i - 1).isSameNode(nChildren.get(j - 1))) {
                    c[i][j] = c[i - 1][j - 1] + 1;
                } else {
                    c[i][j] = Math.max(c[i - 1][j], c[i][j - 1]);
                }
            }
        }

        int i = oldChildren.size();
        int j = nChildren.size();

        // Backtracks from the end, so events go out from the last child to the first. For old
        // [A,B,C] and new [A,C,D]: D is inserted after C (c[3][2]=2 ≥ c[2][3]=1); C is matched and
        // diffed; B is removed (c[2][0]=0 < c[1][1]=1); A is matched. Ties prefer insertion.
        while (i > 0 || j > 0) {
            if (i > 0 && j > 0 && oldChildren.get(i - 1).isSameNode(nChildren.get(j - 1))) {
                // 两个节点均在LCS中，属性不同时比较属性，再比较子节点
                DocumentNode oldChild = oldChildren.get(i - 1);
                DocumentNode newChild = nChildren.get(j - 1);
                if (!oldChild.equals(newChild)) {
                    diffAttributes(oldChild, newChild);
                }
                // For an r-list node the children are not diffed; the whole new child list is sent
                // as one update under the old node's id.
                if (oldChild.nodeName.equals("r-list")) {
                    // r-list类特殊处理
                    sendUpdateChildNodes(oldChild.nodeId, newChild.children);
                } else {
                    diffChildNodes(oldChild.children, newChild.children);
                }
                i--;
                j--;
            } else if ((j > 0) && (i == 0 || c[i][j - 1] >= c[i - 1][j])) {
                // 新增了节点 (在新的但不在旧的)
                DocumentNode newChild = nChildren.get(j - 1);
                // 计算新增节点的insertionPoint(if is empty, 0)
                DocumentNode insertionPoint = oldChildren.size() > i - 1 && i - 1 >= 0 ? oldChildren.get(i - 1) : null;
                // 若插入点不存在，previousid为0，否则为前一个同级节点
                int previousId = insertionPoint == null ? 0 : insertionPoint.nodeId;
                // The insertion point is the old child at i-1, since i never exceeds the old size;
                // it is null only when i is 0. The parent id is taken from the new node.
                sendChildNodeInserted(newChild.parentId, previousId, newChild);
                j--;
            } else if ((i > 0) && (j == 0 || c[i][j - 1] < c[i - 1][j])) {
                // 删除了节点 (在旧的但不在新的)
                DocumentNode oldChild = oldChildren.get(i - 1);
                // The removal uses the parent id recorded on the old node.
                sendChildNodeRemoved(oldChild.parentId, oldChild.nodeId, null);
                i--;
            }
        }
    }

    /**
     * This is called whenever equals fails, which also happens when only nodeValue differs; in
     * that case the attribute maps match and no event is sent.
     */
    private void diffAttributes(DocumentNode oldChild, DocumentNode newChild) {
        List<String> oldChildAttributes = oldChild.attributes;
        List<String> newChildAttributes = newChild.attributes;

        if (null == oldChildAttributes) {
            oldChildAttributes = new ArrayList<>();
        }
        if (null == newChildAttributes) {
            newChildAttributes = new ArrayList<>();
        }

        // 将属性列表转换为 Map 以便更容易进行比较
        Map<String, String> oldAttributesMap = attributesToMap(oldChildAttributes);
        Map<String, String> newAttributesMap = attributesToMap(newChildAttributes);

        // 先处理旧节点的属性，寻找新节点中的对应属性
        for (Map.Entry<String, String> entry : oldAttributesMap.entrySet()) {
            String attrName = entry.getKey();
            String oldValue = entry.getValue();
            String newValue = newAttributesMap.get(attrName);

            // A name whose map value is null, such as a trailing name without a value, is treated
            // as removed here.
            if (newValue == null) {
                // 属性被移除
                sendAttributeRemoved(oldChild.nodeId, attrName);
            } else if (!newValue.equals(oldValue)) {
                // 属性值发生变化
                sendAttributeModified(oldChild.nodeId, attrName, newValue);
            }
        }


        // 寻找新节点中旧节点没有的属性
        for (Map.Entry<String, String> newEntry : newAttributesMap.entrySet()) {
            String attrName = newEntry.getKey();
            String oldValue = oldAttributesMap.get(attrName);
            // A new trailing name without a value is reported as modified with a null value.
            if (oldValue == null) {
                // 属性新增
                sendAttributeModified(oldChild.nodeId, attrName, newEntry.getValue());
            }
        }
    }

    /**
     * Pairs the alternating list into a map: ["class","a","id","x"] becomes {class=a, id=x}. A
     * repeated name keeps its last value, and an odd trailing name maps to null.
     */
    private Map<String, String> attributesToMap(List<String> attributes) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < attributes.size(); i += 2) {
            String key = attributes.get(i);
            String value = i + 1 < attributes.size() ? attributes.get(i + 1) : null;
            map.put(key, value);
        }
        return map;
    }

    /**
     * Depth-first search that returns the first node carrying the id, or null when none is found.
     */
    private DocumentNode findNodeById(DocumentNode node, int nodeId) {
        if (node == null) {
            return null;
        }
        if (node.nodeId == nodeId) {
            return node;
        }

        for (DocumentNode child : node.children) {
            DocumentNode result = findNodeById(child, nodeId);
            if (result != null) {
                return result;
            }
        }
        return null;
    }


    /**
     * Reply to getDocument and the cached per-page snapshot; root is null when the fetch failed.
     */
    public static class DocumentHolder implements DevToolsResult {
        @JsonProperty
        public DocumentNode root;
    }

    public static class DocumentNode implements Serializable {
        @JsonProperty
        public int nodeId;
        @JsonProperty
        public int backendNodeId;
        @JsonProperty
        public int nodeType;
        @JsonProperty
        public String nodeName;
        @JsonProperty
        public String localName;
        @JsonProperty
        public String nodeValue;
        @JsonProperty
        public int parentId;
        @JsonProperty
        public int childNodeCount;
        @JsonProperty
        public List<DocumentNode> children = new ArrayList<>();
        @JsonProperty
        public List<String> attributes = new ArrayList<>();

        @Override
        public String toString() {
            return "DocumentNode{" +
                    "nodeId=" + nodeId +
                    ", parentId=" + parentId +
                    ", nodeName='" + nodeName + '\'' +
                    ", nodeValue='" + nodeValue + '\'' +
                    ", childNodeCount=" + childNodeCount +
                    ", attributes=" + attributes +
                    '}';
        }

        /**
         * Ignores children, parentId, childNodeCount, backendNodeId and nodeType, so two nodes
         * that differ only in their subtree compare equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            DocumentNode that = (DocumentNode) o;
            if (nodeId != that.nodeId) return false;
            if (!TextUtils.equals(nodeName, that.nodeName)) return false;
            if (!TextUtils.equals(localName, that.localName)) return false;
            if (!TextUtils.equals(nodeValue, that.nodeValue)) return false;
            // Two null attribute lists count as equal; otherwise the lists must match element by
            // element in order.
            return !((attributes != null || that.attributes != null) && !attributes.equals(that.attributes));
        }

        /**
         * The identity used by the child diff: id, nodeName and localName only. Nodes whose value
         * or attributes changed still match, and are then compared in detail.
         */
        public boolean isSameNode(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            DocumentNode that = (DocumentNode) o;
            if (nodeId != that.nodeId) return false;
            if (!TextUtils.equals(nodeName, that.nodeName)) return false;
            if (!TextUtils.equals(localName, that.localName)) return false;
            return true;
        }
    }

    /**
     * Reply to performSearch; the id is later passed to getSearchResults and discardSearchResults.
     */
    private static class SearchResult implements DevToolsResult {
        @JsonProperty
        public String searchId;
        @JsonProperty
        public int resultCount;
    }

    /**
     * Reply to getSearchResults; the list is empty when there is no document, no matching id or no
     * index in range.
     */
    private static class NodeIdsResult implements DevToolsResult {
        @JsonProperty
        public List<Integer> nodeIds = new ArrayList<>();
    }

}
