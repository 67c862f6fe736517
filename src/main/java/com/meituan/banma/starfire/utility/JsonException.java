/*
 * Unchecked exception that JsonUtils throws in place of Gson parse errors.
 */
package com.meituan.banma.starfire.utility;

public class JsonException extends RuntimeException {
    public JsonException(String msg) {
        super(msg);
    }

    public JsonException(Throwable cause) {
        super(cause);
    }
}
