/*
 * Gives a view a no-op accessibility delegate. When the caller asks and the stored
 * key_auto_refresh_block setting equals 1, it also swallows touches whose first pointer has an
 * unknown tool type. UiPreferences returns -1 for an unset key, so the touch filter stays off by
 * default.
 */
package com.meituan.banma.base.common.ui.dialog;

import android.view.MotionEvent;
import android.view.View;

import com.meituan.banma.base.common.ui.helper.UiPreferences;

/**
 * 无障碍模式下的兼容处理
 */
@Deprecated
public final class AccessibilityUtils {


    /**
     * 配置项，值为1时拦截无障碍模式下工具类型未知的触摸事件
     */
    private static final String ACCESSIBILITY_AUTO_REFRESH_BLOCK = "key_auto_refresh_block";

    /**
     * 为view设置空操作的无障碍代理；配置开启且noOpAttr为true时，再拦截工具类型未知的触摸事件。
     * <p/>
     * 传入null会直接无视
     */
    public static final void bindAccessibility(View root, boolean noOpAttr) {
        if (root == null) {
            return;
        }
        root.setAccessibilityDelegate(NoOpAccessibility.createNoOpDelegate());
        if (UiPreferences.getInstance().getInt(ACCESSIBILITY_AUTO_REFRESH_BLOCK) == 1 && noOpAttr) {
            root.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    //消费掉toolType未知的touch事件
                    if (event != null && event.getPointerCount() > 0) {
                        // Returning true consumes the event, while finger, stylus or mouse touches
                        // return false and go on to normal handling. setOnTouchListener replaces
                        // any listener already on root.
                        return event.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN;
                    }
                    return false;
                }
            });
        }
    }
}
