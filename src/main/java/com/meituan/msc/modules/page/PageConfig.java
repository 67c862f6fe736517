/*
 * The module's page configuration type; it adds nothing beyond IPageConfig.
 */
package com.meituan.msc.modules.page;

public interface PageConfig extends com.meituan.msi.page.IPageConfig {
}
