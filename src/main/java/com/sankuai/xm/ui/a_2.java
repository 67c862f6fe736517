/*
 * Holds the instance that IMUIManager.getInstance returns: a_2.a() gives that one instance, and
 * each other method forwards to the IMUIManager method it wraps.
 */
package com.sankuai.xm.ui;

import com.sankuai.xm.base.service.IMServiceNotFoundException;
import com.sankuai.xm.im.vcard.VCardQuery;
import com.sankuai.xm.im.vcard.entity.VCard;

/**
 * The IM UI manager (seen under a shortened name): the members of IMUIManager under their
 * shortened names.
 */
public class a_2 extends IMUIManager {
    private static final a_2 INSTANCE = new a_2();

    /**
     * Private, so INSTANCE is the only a_2; the IMUIManager constructor still fills in the UI
     * services when it is built.
     */
    private a_2() {
    }

    public static a_2 a() {
        return INSTANCE;
    }

    public boolean f() {
        return isConnected();
    }

    public void a(String city) {
        setCity(city);
    }

    public <T> T a(Class<T> type) throws IMServiceNotFoundException {
        return getService(type);
    }

    public void a(VCardQuery query, com.sankuai.xm.im.a_2<VCard> callback) {
        queryVCard(query, callback);
    }

    public void a(short channel, VCardProvider provider) {
        registerVCardProvider(channel, provider);
    }

    public void a(short channel) {
        unregisterVCardProvider(channel);
    }
}
