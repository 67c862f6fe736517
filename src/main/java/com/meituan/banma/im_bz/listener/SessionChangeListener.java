/*
 * Receives session-list callbacks from the IM client. Method a passes each list to
 * ImSdkDelegate.updateSessionEntries, while b only logs and changes nothing.
 */
package com.meituan.banma.im_bz.listener;

import com.meituan.banma.im_bz.delegate.ImSdkDelegate;
import com.meituan.banma.nativecore.NativeLogger;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.session.entry.a_2;

import java.util.List;

/**
 * 会话变化回调
 */
public class SessionChangeListener implements IMClient.f {
    @Override
    public void a(List<a_2> list) {
        NativeLogger.info("DXSessionChangeListenerImpl", "onSessionChanged.");
        ImSdkDelegate.getInstance().updateSessionEntries(list);
    }

    @Override
    public void b(List<a_2> list) {
        NativeLogger.info("DXSessionChangeListenerImpl", "onSessionDeleted.");
    }
}
