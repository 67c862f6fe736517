package com.sankuai.xm.imui.common.adapter;

/**
 * Marks a part of the chat screen that can also be shown when the screen opens as a dialog.
 */
public interface DialogModeSupportable {
}
