package com.meituan.msi.api.dialog;

import com.meituan.msi.annotations.MsiSupport;

/**
 * The index of the tapped item, from 0.
 */
@MsiSupport
public class ActionSheetResponse {
    public int tapIndex;
}
