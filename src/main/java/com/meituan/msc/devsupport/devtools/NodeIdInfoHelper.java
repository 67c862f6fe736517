/*
 * Maps each (tag, index, rListTag) triple to one int id and back, keeping a separate table for
 * each domain in static state. nodeIdToUniqueId hashes the triple, probes upward past ids held by
 * other triples, and stores the result. uniqueIdToNodeId looks an id up in the table of the
 * current domain. Both methods read currentDomain, so an id issued under one domain resolves only
 * while that domain is current. The tables are shared by every caller in the process until
 * clearAll empties them.
 */
package com.meituan.msc.devsupport.devtools;

import android.support.annotation.Keep;

import com.meituan.msc.modules.reporter.MSCLogger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class NodeIdInfoHelper {
    // support multiple domain
    private static String currentDomain;
    private static Stack<String> tagStack = new Stack<>();
    private static int counter = 0;
    /**
     * Maps each domain to a table from id, written as a decimal string, to its triple, so every
     * lookup converts the id with String.valueOf.
     */
    private static final Map<String, Map<String, NodeIdInfo>> domainNodeIds = new HashMap<>();

    @Keep
    public static class NodeIdInfo implements Serializable {
        public int index = -1;
        public int tag = 0;
        /**
         * rListTag defaults to -1, which hasRListTag reads as having no rListTag.
         */
        public int rListTag = -1;

        public NodeIdInfo() {
        }

        public NodeIdInfo(int index, int tag, int rListTag) {
            this.index = index;
            this.tag = tag;
            this.rListTag = rListTag;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            NodeIdInfo that = (NodeIdInfo) o;
            return index == that.index && tag == that.tag && rListTag == that.rListTag;
        }

        /**
         * Consistent with equals over the three fields. For example, index 0, tag 0 and rListTag
         * -1 give 17 then 527 then 16337 then 506447 - 1 = 506446.
         */
        @Override
        public int hashCode() {
            int result = 17;
            result = 31 * result + index;
            result = 31 * result + tag;
            result = 31 * result + rListTag;
            return result;
        }

        @Override
        public String toString() {
            return "NodeIdInfo{" +
                    "tag=" + tag +
                    ", index=" + index +
                    ", rListTag=" + rListTag +
                    '}';
        }
    }

    /**
     * Returns false both for ids that are not in the current domain and for triples whose rListTag
     * is -1 or lower.
     */
    public static boolean hasRListTag(int uniqueId) {
        NodeIdInfo nodeIdInfo = uniqueIdToNodeId(uniqueId);
        if (nodeIdInfo == null) {
            return false;
        } else {
            return nodeIdInfo.rListTag > -1;
        }
    }

    /**
     * A node of the native view tree, that is an id mapped in the current domain.
     */
    public static boolean isRenderNode(int uniqueId) {
        return uniqueIdToNodeId(uniqueId) != null;
    }

    /**
     * Empties the tables of all domains. Ids issued earlier then resolve to null, and a triple may
     * get the same id again from its hash.
     */
    public static void clearAll() {
        domainNodeIds.clear();
    }

    public static int nodeIdToUniqueId(int tag, int index, int rListTag) {
        NodeIdInfo nodeIdInfo = new NodeIdInfo(index, tag, rListTag);

        // The same triple always yields the same id. On a hash clash the new triple takes the
        // next free id after its hash.
        int uniqueId = nodeIdInfo.hashCode();
        Map<String, NodeIdInfo> nodeIds;
        // A domain with no table gets a new map, which is stored at the end of the method.
        if (domainNodeIds.containsKey(currentDomain)) {
            nodeIds = domainNodeIds.get(currentDomain);
        } else {
            nodeIds = new HashMap<>();
        }

        // Linear probe that steps past ids held by a different triple and stops at a free id or at
        // the id that already holds this triple. Example: if hash h holds another triple and h+1
        // is free, this triple gets h+1, and later calls probe h and stop again at h+1. At
        // Integer.MAX_VALUE the increment wraps to negative ids.
        while (nodeIds.containsKey(String.valueOf(uniqueId))
                && !nodeIdInfo.equals(nodeIds.get(String.valueOf(uniqueId)))) {
            uniqueId++;
        }

        // A free id takes the new triple; an occupied id reached here holds an equal triple.
        if (!nodeIds.containsKey(String.valueOf(uniqueId))) {
            nodeIds.put(String.valueOf(uniqueId), nodeIdInfo);
        } else {
            NodeIdInfo mapNodeIdInfo = nodeIds.get(String.valueOf(uniqueId));
            if (tag != mapNodeIdInfo.tag || index != mapNodeIdInfo.index || rListTag != mapNodeIdInfo.rListTag) {
                MSCLogger.log("[MSCDomainUtils@nodeIdToUniqueId]: ", null, "unmatched uniqueId:", uniqueId, tag, index,
                        rListTag, "<=>", nodeIdInfo);
            }
        }
        // This put records the table for a domain seen for the first time; for a known domain it
        // puts back the same map.
        domainNodeIds.put(currentDomain, nodeIds);

        return uniqueId;
    }

    public static NodeIdInfo uniqueIdToNodeId(int uniqueId) {
        Map<String, NodeIdInfo> nodeIds;
        // Read-only: an unknown domain gets an empty map that is not stored, so the lookup below
        // logs and returns null.
        if (domainNodeIds.containsKey(currentDomain)) {
            nodeIds = domainNodeIds.get(currentDomain);
        } else {
            nodeIds = new HashMap<>();
        }

        // Returns null, with a log line, when the id was never issued in the current domain or the
        // tables have been cleared.
        if (!nodeIds.containsKey(String.valueOf(uniqueId))) {
            MSCLogger.log("[MSCDomainUtils@uniqueIdToNodeId]: ", null, "node id get failed:", uniqueId);
            return null;
        }

        return nodeIds.get(String.valueOf(uniqueId));
    }
}
