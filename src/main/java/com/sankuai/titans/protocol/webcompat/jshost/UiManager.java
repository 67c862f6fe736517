/*
 * Lets bridge handlers change the page's window: close it, dismiss the loading view, set the
 * background, navigation bar, title text or image, and add, remove or replace named title-bar
 * elements. Each setter reports its outcome through an ElementCallback.
 */
package com.sankuai.titans.protocol.webcompat.jshost;

import com.sankuai.titans.protocol.webcompat.elements.ElementCallback;
import com.sankuai.titans.protocol.webcompat.elements.ElementStyle;
import com.sankuai.titans.protocol.webcompat.elements.ElementWidget;

/**
 * The page's window: title bar, loading view, background.
 */
public interface UiManager {

    void closeView();

    void closeWindow();

    void dismissLoading();

    void setBackgroundColor(String color, ElementCallback callback);

    void setNavigationBarVisible(boolean visible, ElementCallback callback);

    void setImageTitle(String imageUrl, ElementCallback callback);

    void setTitle(String title, ElementCallback callback);

    /**
     * Elements are addressed by the name argument, which is separate from the name field inside
     * ElementStyle.
     */
    void addElement(String name, ElementStyle element, ElementCallback callback);

    void removeElement(String name, ElementCallback callback);

    void replaceElement(String name, ElementStyle element, ElementCallback callback);

    TitleBar getTitleBar();

    interface TitleBar {
        ElementWidget getTitleLLBtn();

        ElementWidget getTitleLRBtn();

        ElementWidget getTitleRLBtn();

        ElementWidget getTitleRRBtn();
    }
}
