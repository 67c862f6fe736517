package com.sankuai.titans.protocol.webcompat.elements;

/**
 * A title-bar button the page may set.
 */
public interface ElementWidget {

    void setElement(ElementStyle style, ElementCallback callback);

    ElementStyle getElement();
}
