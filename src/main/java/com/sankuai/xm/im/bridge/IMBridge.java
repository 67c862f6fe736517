/*
 * Gives the whole process a single IMBridge, built the first time getInstance is called. The
 * bridge exposes a message interceptor and a send-status callback. Both fields start null, so
 * callers of the getters must handle a null result.
 */
package com.sankuai.xm.im.bridge;

import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.bean.InterceptedMessage;

public class IMBridge {
    public interface MessageInterceptor {
        InterceptedMessage intercept(InterceptedMessage message);
    }

    private MessageInterceptor interceptor = null;
    private IMClient.SendMessageCallback messageStatusListener = null;

    public static IMBridge getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public MessageInterceptor getInterceptor() {
        return interceptor;
    }

    public IMClient.SendMessageCallback getMessageStatusListener() {
        return messageStatusListener;
    }

    /**
     * Class initialization runs only once, so every getInstance call returns the same object.
     */
    private static class InstanceHolder {
        private static final IMBridge INSTANCE = new IMBridge();
    }
}
