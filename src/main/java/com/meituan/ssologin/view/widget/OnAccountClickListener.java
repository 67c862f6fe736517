package com.meituan.ssologin.view.widget;

/**
 * Click on one account of the select-account list.
 */
public interface OnAccountClickListener extends AccountClickListener {
}
