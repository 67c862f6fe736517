/*
 * Lists share failure causes, each with a numeric code and a user-facing message.
 */
package com.sankuai.android.share.errors;

/**
 * Why a share failed.
 */
public class ShareErrors {

    public enum ErrorCode {
        Data(-1, "分享数据为空"),
        FailedApplyPermission(-2, "申请权限失败"),
        /**
         * The codes -1 and -2 and their messages match ShareConstants.ErrorType. Code -3 exists
         * only here.
         */
        ErrorFailedSystem(-3, "系统不支持该分享方式");

        public final int code;
        public final String message;

        ErrorCode(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
