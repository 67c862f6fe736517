package com.meituan.msc.modules.page;

/**
 * The role of a page that presents its content to the container: it is the container's page.
 */
public interface BasePresenter extends IPage {
}
