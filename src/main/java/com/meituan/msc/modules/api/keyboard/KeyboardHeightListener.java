/*
 * Callback that receives the keyboard height in pixels and the screen orientation.
 */
package com.meituan.msc.modules.api.keyboard;

public interface KeyboardHeightListener {
    void onKeyboardHeightChanged(int heightPx, int orientation);
}
