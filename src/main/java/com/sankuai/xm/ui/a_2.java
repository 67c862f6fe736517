package com.sankuai.xm.ui;

import com.sankuai.xm.im.IMClient;

/**
 * The IM UI manager (seen under a shortened name): whether the IM client is connected, and the
 * city the chat screens are used in.
 */
public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private volatile String city;

    public static a_2 a() {
        return INSTANCE;
    }

    public boolean f() {
        return IMClient.getInstance().isConnected();
    }

    public void a(String city) {
        this.city = city;
    }
}
