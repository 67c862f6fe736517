package com.meituan.msc.modules.page;

import com.meituan.msc.modules.page.render.BaseRenderer;
import com.meituan.msc.modules.page.render.RendererType;

/**
 * A page shown by a container: its id and path, and how it is drawn.
 */
public interface IPage extends PageRuntime {

    int getPageId();

    String getPagePath();

    RendererType getRendererType();

    BaseRenderer getRenderer();
}
