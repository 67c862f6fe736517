/*
 * Its single field, processName, carries the current process's name.
 */
package com.meituan.msi.api.process;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Answer of getCurrentProcessInfo.
 */
@MsiSupport
public class ProcessInfoResponse {
    public String processName;
}
