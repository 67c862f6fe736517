/*
 * Declares the callback interface for group read receipts and the per-message record it carries.
 * The listener gets records of counts, the error code of a receipt send for a list of cids, and
 * configuration changes.
 */
package com.sankuai.xm.im.message.opposite;

import java.util.List;

/**
 * Read receipts of group chats: for each message (cid), how many members have read it.
 */
public class GroupOppositeController {

    /**
     * Implemented by callers; onSendOppositeRes reports one error code for the whole cidList.
     */
    public interface OnGroupOppositeChangeListener {
        void onReceiveOppositeInfo(List<GroupOppositeInfo> list);

        void onSendOppositeRes(int errorCode, List<Long> cidList);

        void onOppositeConfigChanged();
    }

    public static class GroupOppositeInfo {
        private long cid;
        /**
         * This record's own error code; like the three other fields it defaults to 0 until set.
         */
        private int errorCode;
        private int readCount;
        private int unreadCount;

        public long getCid() {
            return cid;
        }

        public void setCid(long cid) {
            this.cid = cid;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getReadCount() {
            return readCount;
        }

        public void setReadCount(int readCount) {
            this.readCount = readCount;
        }

        public int getUnreadCount() {
            return unreadCount;
        }

        public void setUnreadCount(int unreadCount) {
            this.unreadCount = unreadCount;
        }
    }
}
