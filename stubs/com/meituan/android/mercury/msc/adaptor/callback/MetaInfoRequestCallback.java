package com.meituan.android.mercury.msc.adaptor.callback;

/**
 * Replacement for the package service adaptor's (Mercury) meta info answer.
 */
public interface MetaInfoRequestCallback extends BatchCheckUpdateCallback {
}
