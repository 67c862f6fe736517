package com.sankuai.xm.imui.common.panel.plugin;

/**
 * A plugin of a chat's send panel (the text editor, the photo, camera, location... buttons).
 */
public interface IPlugin {
}
