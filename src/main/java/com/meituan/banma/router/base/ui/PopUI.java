/*
 * Contract for a pop-up that renders itself from a parsed protocol payload and reports back
 * through a jump callback.
 */
package com.meituan.banma.router.base.ui;

import android.content.Context;

import com.meituan.banma.router.base.JumpCallback;
import com.meituan.banma.router.base.protocol.ProtocolDataBean;

public interface PopUI<T> {
    void show(Context context, ProtocolDataBean<T> protocolDataBean, JumpCallback jumpCallback);

    Class<?> getViewClass();
}
