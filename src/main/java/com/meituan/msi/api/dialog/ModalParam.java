/*
 * Holds showModal's title, body, the texts and colours of both buttons, and an optional text
 * input. The initialisers give each button a default text and colour, and the cancel button is
 * shown by default.
 */
package com.meituan.msi.api.dialog;

import com.meituan.msi.annotations.MsiSupport;

/**
 * showModal's arguments; colours as "#RRGGBB".
 */
@MsiSupport
public class ModalParam {
    public String title;
    public String content;
    public boolean showCancel = true;
    public String cancelText = "取消";
    public String cancelColor = "#000000";
    public String confirmText = "确定";
    public String confirmColor = "#576B95";
    public boolean editable;
    public String placeholderText;
}
