/*
 * Fixed codes and messages for failed bridge calls; JsResult.Builder.setErrorCode copies both into
 * the answer.
 */
package com.sankuai.titans.protocol.jsbridge;

/**
 * Error codes a bridge call answers with.
 */
public enum JsErrorCode {
    Error_4_NoBridge(-4, "no such bridge"),
    Error_5_ContextError(-5, "context error"),
    Error_7_FuncNotSupport(-7, "function not supported"),
    Error_8_SystemApiError(-8, "system api error"),
    Error_9_SignatureError(-9, "signature error"),
    /**
     * The only positive code here; handlers send it when arguments are absent where required, are
     * not JSON, or fail their checks.
     */
    Error_521_Param_Miss_or_Invalid(521, "param missing or invalid");

    private final int code;
    private final String message;

    JsErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
