package com.sankuai.meituan.retrofit2.exception;

import java.io.IOException;

/**
 * A response body that the converter could not turn into the declared type.
 */
public class ParseException extends IOException {
    public ParseException(String message) {
        super(message);
    }

    public ParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
