package com.sankuai.xm.im.vcard;

import com.sankuai.xm.base.tuple.Pair;
import com.sankuai.xm.im.IMCallback;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.vcard.entity.VCard;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads the cards (name, avatar) of users and groups from the IM server and keeps them; a kept
 * card younger than the request's expire answers without asking the server.
 */
public class VCardManager {
    private static final VCardManager INSTANCE = new VCardManager();

    private final Map<String, Pair<VCard, Long>> cards = new ConcurrentHashMap<>();

    public static VCardManager getInstance() {
        return INSTANCE;
    }

    public void queryVCard(VCardRequest request, IMCallback<VCard> callback) {
        if (request.getIds().isEmpty()) {
            callback.onFailure(10009, "no id");
            return;
        }
        query(request.getIds().get(0), request, callback);
    }

    /**
     * Answers each card of the request as it comes, paired with the id it was asked for.
     */
    public void queryVCards(VCardRequest request, final IMCallback<Pair<VCard, Long>> callback) {
        if (request.getIds().isEmpty()) {
            callback.onFailure(10009, "no id");
            return;
        }
        for (final Long id : request.getIds()) {
            query(id, request, new IMCallback<VCard>() {
                @Override
                public void onSuccess(VCard result) {
                    callback.onSuccess(Pair.of(result, id));
                }

                @Override
                public void onFailure(int code, String message) {
                    callback.onFailure(code, message);
                }
            });
        }
    }

    private void query(final long id, VCardRequest request, final IMCallback<VCard> callback) {
        final String key = request.getType() + "_" + id;
        Pair<VCard, Long> kept = cards.get(key);
        if (kept != null && request.getExpire() > 0
                && System.currentTimeMillis() - kept.second() < request.getExpire()) {
            callback.onSuccess(kept.first());
            return;
        }
        IMClient.getInstance().queryVCard(VCardQuery.create(id, request.getType(), request.getChannel()), new IMCallback<VCard>() {
            @Override
            public void onSuccess(VCard result) {
                if (result != null) {
                    cards.put(key, Pair.of(result, System.currentTimeMillis()));
                }
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }
}
