package com.sankuai.xm.ui;

import com.sankuai.xm.base.service.n;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.ui.service.b_2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The IM UI manager (seen under a shortened name): whether the IM client is connected, and the
 * city the chat screens are used in, and the UI services by type.
 */
public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
    private volatile String city;

    private a_2() {
        services.put(b_2.class, new b_2());
    }

    public static a_2 a() {
        return INSTANCE;
    }

    public boolean f() {
        return IMClient.getInstance().isConnected();
    }

    public void a(String city) {
        this.city = city;
    }

    public <T> T a(Class<T> type) throws n {
        Object service = services.get(type);
        if (service == null) {
            throw new n("no IM UI service " + type.getName());
        }
        return type.cast(service);
    }
}
