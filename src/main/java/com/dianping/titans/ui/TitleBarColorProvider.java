package com.dianping.titans.ui;

/**
 * titlebar颜色提供能力
 */
public interface TitleBarColorProvider extends TitansComponent {
    /**
     * 标题栏背景色
     *
     * @return 颜色
     */
    int getBackgroundColor();
}
