/*
 * Plain checked exception, constructed either with no detail message or with one.
 */
package com.meituan.passport.exception;

public class PassportException extends Exception {

    public PassportException() {
    }


    public PassportException(String msg) {
        super(msg);
    }
}
