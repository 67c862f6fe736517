/*
 * Unchecked exception that carries a server message together with its numeric result code.
 */
package com.meituan.banma.starfire.net.client;

public class ApiException2 extends RuntimeException {

    public int code;

    public ApiException2(String msg, int code) {
        super(msg);
        this.code = code;
    }
}
