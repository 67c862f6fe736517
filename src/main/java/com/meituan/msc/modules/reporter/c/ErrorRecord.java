/*
 * Holds a typed error message and code, with one subclass per error kind that fixes the type tag
 * in its constructor.
 */
package com.meituan.msc.modules.reporter.c;

public class ErrorRecord {
    protected String type;
    protected String message;
    protected int code;

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public static class PageLoadRecord extends ErrorRecord {
        public PageLoadRecord(String message, int code) {
            this.type = "pageLoad";
            this.message = message;
            this.code = code;
        }
    }

    public static class JsErrorRecord extends ErrorRecord {
        public JsErrorRecord(String message) {
            // A JS error carries no code, so getCode returns the int default 0.
            this.type = "js";
            this.message = message;
        }
    }
}
