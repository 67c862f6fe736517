package com.meituan.msc.mmpviews.editor.edit;

/**
 * An embedded block of the editor (e.g. an image): it takes the formats applied over its range
 * itself.
 */
public interface IBlockEmbed {

    void formatAt(int index, int length, String attributeName, Object attributeValue);
}
