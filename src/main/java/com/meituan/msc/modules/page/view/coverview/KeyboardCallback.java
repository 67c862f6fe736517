package com.meituan.msc.modules.page.view.coverview;

/**
 * 键盘状态回调接口
 */
public interface KeyboardCallback {
    /**
     * 键盘高度变化回调
     *
     * @param keyboardHeight 当前的键盘高度
     */
    void onKeyboardHeightChanged(int keyboardHeight);

    /**
     * 查询键盘是否可见
     *
     * @return 当前键盘是否可见
     */
    boolean isKeyboardShowing();

    /**
     * 收起键盘
     */
    void hideKeyboard();
}
