package com.meituan.msc.modules.container;

/**
 * What holds an engine's pages on screen; gives the container activity behind it.
 */
public interface PageContainer {

    ContainerHost getContainerActivity();
}
