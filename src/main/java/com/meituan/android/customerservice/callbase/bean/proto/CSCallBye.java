/*
 * BYE signalling message with a session id, leg id, result code and reason; the no-arg constructor
 * sets only the method name, and the four-argument one also fills every field for sending.
 */
package com.meituan.android.customerservice.callbase.bean.proto;

/**
 * Hang-up of a call by either side.
 */
public class CSCallBye extends CSCallProto {

    private String sid;
    private String legid;
    private String reason;
    private int code;

    public CSCallBye() {
        setMethod("BYE");
    }

    public CSCallBye(String sid, String legid, int code, String reason) {
        // Chaining to the no-arg constructor is what sets the method to "BYE"; without it the
        // message would carry a null method.
        this();
        this.sid = sid;
        this.legid = legid;
        this.code = code;
        this.reason = reason;
    }

    public String getSid() {
        return sid;
    }

    public String getLegid() {
        return legid;
    }

    public String getReason() {
        return reason;
    }

    public int getCode() {
        return code;
    }
}
