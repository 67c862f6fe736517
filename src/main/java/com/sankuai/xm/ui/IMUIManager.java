package com.sankuai.xm.ui;

import com.sankuai.xm.base.service.IMServiceNotFoundException;
import com.sankuai.xm.base.service.ListenerService;
import com.sankuai.xm.group.GroupService;
import com.sankuai.xm.im.message.addition.MsgAdditionService;
import com.sankuai.xm.im.IMCallback;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.vcard.VCardQuery;
import com.sankuai.xm.im.vcard.entity.VCard;
import com.sankuai.xm.ui.service.EmoticonService;
import com.sankuai.xm.ui.service.UiService;
import com.sankuai.xm.ui.service.SessionListService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The IM UI manager: whether the IM client is connected, the city the chat screens are used in,
 * the UI services by type, and the cards (name, avatar) of users and groups, which a channel may
 * have its own provider fill in.
 */
public class IMUIManager {

    /**
     * Fills in or changes the card of a channel before the caller gets it.
     */
    public interface VCardProvider {
        void a(VCard vCard, VCardQuery query, com.sankuai.xm.im.a_2<VCard> callback);
    }

    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
    private final Map<Short, VCardProvider> vCardProviders = new ConcurrentHashMap<>();
    private volatile String city;
    private volatile String nickName;

    IMUIManager() {
        services.put(SessionListService.class, new SessionListService());
        services.put(UiService.class, new UiService());
        services.put(GroupService.class, new GroupService());
        services.put(MsgAdditionService.class, new MsgAdditionService());
        services.put(ListenerService.class, new ListenerService());
        services.put(EmoticonService.class, new EmoticonService());
    }

    public static IMUIManager getInstance() {
        return a_2.a();
    }

    public boolean isConnected() {
        return IMClient.getInstance().isConnected();
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public <T> T getService(Class<T> type) throws IMServiceNotFoundException {
        Object service = services.get(type);
        if (service == null) {
            throw new IMServiceNotFoundException("no IM UI service " + type.getName());
        }
        return type.cast(service);
    }

    public void registerVCardProvider(short channel, VCardProvider provider) {
        vCardProviders.put(channel, provider);
    }

    public void unregisterVCardProvider(short channel) {
        vCardProviders.remove(channel);
    }

    /**
     * Loads the card from the IM server; the provider of the query's channel, where there is one,
     * gets it before callback.
     */
    public void queryVCard(final VCardQuery query, final IMCallback<VCard> callback) {
        IMClient.getInstance().queryVCard(query, new IMCallback<VCard>() {
            @Override
            public void onSuccess(VCard card) {
                VCardProvider provider = vCardProviders.get(query.getChannel());
                if (provider == null) {
                    callback.onSuccess(card);
                    return;
                }
                provider.a(card, query, new com.sankuai.xm.im.a_2<VCard>() {
                    @Override
                    public void onSuccess(VCard result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        callback.onFailure(code, message);
                    }
                });
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }
}
