package com.sankuai.common.utils.shortcut;

/**
 * Replacement for the shortcut library's outcome of a shortcut operation: success, or an error
 * code with its message.
 */
public class ShortcutResult {

    private final boolean succeed;
    private final int errorCode;
    private final String errorMsg;

    private ShortcutResult(boolean succeed, int errorCode, String errorMsg) {
        this.succeed = succeed;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public static ShortcutResult success() {
        return new ShortcutResult(true, 0, null);
    }

    public static ShortcutResult fail(int errorCode, String errorMsg) {
        return new ShortcutResult(false, errorCode, errorMsg);
    }

    public boolean isSucceed() {
        return succeed;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
