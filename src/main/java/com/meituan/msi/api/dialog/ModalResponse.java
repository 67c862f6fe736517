package com.meituan.msi.api.dialog;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Which button closed the modal, and the text typed into an editable one.
 */
@MsiSupport
public class ModalResponse {
    public boolean confirm;
    public boolean cancel;
    public String content;
}
