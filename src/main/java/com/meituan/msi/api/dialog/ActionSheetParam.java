package com.meituan.msi.api.dialog;

import com.meituan.msi.annotations.MsiSupport;

import java.util.List;

/**
 * showActionSheet's arguments: the items' texts, their colour and the cancel item's colour.
 */
@MsiSupport
public class ActionSheetParam {
    public List<String> itemList;
    public String itemColor = "#000000";
    public String cancelButtonColor;
}
