package com.meituan.msi.bean;

/**
 * Where a native component is drawn: inside a WebView page (same-layer rendering).
 */
public enum ComponentType {
    WEB_VIEW
}
