/*
 * Names the list component's commands; @Keep preserves the constant names in shrunk builds.
 */
package com.meituan.android.mrn.component.list.common;

import android.support.annotation.Keep;

@Keep
public enum Command {
    scrollToLocation,
    renderCell,
    addCellData,
    removeCellData,
    updateCellData,
    scrollTo,
}
