/*
 * An object with no fields; INSTANCE gives one shared copy to reuse.
 */
package com.meituan.msi.bean;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class EmptyResponse {
    public static final EmptyResponse INSTANCE = new EmptyResponse();
}
