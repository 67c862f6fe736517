/*
 * Declares one boolean check over api names and an app id, with a StringBuilder for an error
 * message.
 */
package com.meituan.msi.core;

public interface ParamValidator {
    boolean validate(String[] apis, String appId, StringBuilder errorMsg);
}
