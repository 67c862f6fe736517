/*
 * Declares an input editor plugin that exposes its EditText, inserts mention info, builds a text
 * message, and shares mention tokens, editor event codes and mention keys.
 */
package com.sankuai.xm.imui.common.panel.plugin;

import android.widget.EditText;

import com.sankuai.xm.im.message.bean.TextMessage;
import com.sankuai.xm.imui.common.entity.AtInfo;

public interface IInputEditorPlugin extends IPlugin {

    /**
     * Start token is '@'; end token is a space.
     */
    char AT_START_TOKEN = '@';
    char AT_END_TOKEN = ' ';

    int EVENT_EDITOR_EMPTY = 1;
    int EVENT_EDITOR_NOT_EMPTY = 2;
    int EVENT_AT = 3;

    String AT_KEY_NAME = "name";
    String AT_KEY_UID = "uid";
    String AT_KEY_GID = "gid";


    EditText getEditText();

    void insertAtInfo(AtInfo atInfo, boolean useDefaultToken);

    TextMessage obtainTextMessage();
}
