package com.meituan.msi.page;

/**
 * The settings of one page of the host container.
 */
public interface IPageConfig {
}
