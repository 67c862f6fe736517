package com.meituan.msc.mmpviews.editor.edit;

import org.json.JSONObject;

/**
 * The operations the page calls on a rich-text editor (through the editor context module).
 */
public interface IEditor {

    void setContents(String deltaJson);

    JSONObject getContents();

    void insertText(String text);

    void insertImage(JSONObject image);
}
