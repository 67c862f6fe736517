/*
 * Routes broadcast actions to KnbAction subclasses through the ACTIONS table. register subscribes
 * one KnbReceiver to every key in the table. dispatch looks up the received action and runs a
 * newly created handler for it. Adding a map entry is enough both to subscribe to a new action and
 * to route it.
 */
package com.meituan.banma.starfire.knb.receivers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.meituan.banma.starfire.jshandler.knb.JarvisDowngradeConfigAction;
import com.meituan.banma.starfire.jshandler.knb.OpenLoginPageAction;
import com.meituan.banma.starfire.library.log.Logger;

import java.util.HashMap;
import java.util.Set;

public class KnbReceiverRegistry {

    private static final String TAG = "b";

    /**
     * Keys are the intent action strings; values are handler classes created reflectively on each
     * dispatch.
     */
    private static final HashMap<String, Class<? extends KnbAction>> ACTIONS = new HashMap<String, Class<? extends KnbAction>>() {
        {
            put("starfire:open_login_page", OpenLoginPageAction.class);
            put("starfire:get_jarvis_downgrade_config", JarvisDowngradeConfigAction.class);
        }
    };

    public static void register(Context kContext) {

        Set<String> actions = ACTIONS.keySet();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }

        try {
            // A registration failure is logged, not thrown, so the caller continues without the
            // receiver.
            kContext.registerReceiver(new KnbReceiver(), filter);
        } catch (Exception e) {
            // 只记录异常描述，不含堆栈
            Logger.error(TAG, (Object) e);
        }
    }

    static void dispatch(Context context, Intent intent) {

        // Broadcasts arriving without an intent or context are ignored.
        if (intent == null) {
            return;
        }
        if (context == null) {
            return;
        }

        final String action = intent.getAction();
        Class<? extends KnbAction> actionClass = ACTIONS.get(action);
        try {
            // A new instance is created per broadcast through the no-argument constructor, so
            // instance fields do not carry over between intents. Each action class needs an
            // accessible no-argument constructor; otherwise the exception is logged and the
            // broadcast dropped.
            actionClass.newInstance().handle(context, intent);
        } catch (InstantiationException e) {
            Logger.error(TAG, (Object) e);
        } catch (IllegalAccessException e) {
            Logger.error(TAG, (Object) e);
        }

    }

}
