/*
 * Starts the push service and hands its token to PushDispatcher, and leaves vendor-channel
 * registration until the thread is idle. A stored push state of -1 turns both off. init must run
 * first, because it stores the application used later.
 */
package com.meituan.banma.starfire.push;

import android.app.Application;
import android.os.Looper;
import android.os.MessageQueue;

import com.dianping.base.push.pushservice.PushSettings;
import com.meituan.banma.starfire.push.dispatch.PushDispatcher;
import com.meituan.banma.starfire.utility.PrefsStore;

/**
 * 推送初始化：启动推送服务并取回 token；厂商通道在主线程空闲时注册。
 */
public class PushManager {

    private static Application application;

    public static void init(Application app) {
        application = app;
        if (PrefsStore.getPushState() == -1) {
            return;
        }
        PushSettings.start(app);
        PushDispatcher.getInstance().saveToken(PushSettings.getToken(app));
    }

    public static void registerIdleHuaweiPush() {
        if (application == null || PrefsStore.getPushState() == -1) {
            return;
        }
        // The handler is added to the calling thread's queue, so this must be called on a Looper
        // thread. Returning false removes it after its single run.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                PushSettings.registerVendorChannel(application, "huawei");
                return false;
            }
        });
    }
}
