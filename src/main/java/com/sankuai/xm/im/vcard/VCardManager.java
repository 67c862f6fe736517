/*
 * Lookups go through the single INSTANCE. queryVCard looks up only the first id, while queryVCards
 * runs one lookup per id and joins the answers. Both go through query, which answers from the
 * cards map while a kept card is younger than the expire and otherwise asks IMClient. A non-null
 * server answer is then stored with the time it arrived.
 */
package com.sankuai.xm.im.vcard;

import com.sankuai.xm.base.tuple.Pair;
import com.sankuai.xm.im.IMCallback;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.vcard.entity.VCard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads the cards (name, avatar) of users and groups from the IM server and keeps them; a kept
 * card younger than the request's expire answers without asking the server.
 */
public class VCardManager {
    private static final VCardManager INSTANCE = new VCardManager();

    /**
     * Keyed by type and id, so "1_42" is user 42. Each value pairs the card with the millisecond
     * time it was stored.
     */
    private final Map<String, Pair<VCard, Long>> cards = new ConcurrentHashMap<>();

    public static VCardManager getInstance() {
        return INSTANCE;
    }

    public void queryVCard(VCardRequest request, IMCallback<VCard> callback) {
        // An empty id list fails at once with 10009; any ids after the first are ignored.
        if (request.getIds().isEmpty()) {
            callback.onFailure(10009, "no id");
            return;
        }
        query(request.getIds().get(0), request, callback);
    }

    /**
     * Answers once, when every id of the request has been answered: the cards found, in the order
     * of the ids, with the time of the answer. Fails only when no card could be loaded.
     */
    public void queryVCards(VCardRequest request, final IMCallback<Pair<List<VCard>, Long>> callback) {
        if (request.getIds().isEmpty()) {
            callback.onFailure(10009, "no id");
            return;
        }
        final List<Long> ids = request.getIds();
        // Each answer writes its own slot, so the result keeps the ids' order whatever order the
        // answers arrive in.
        final VCard[] found = new VCard[ids.size()];
        final AtomicInteger pending = new AtomicInteger(ids.size());
        // Only the most recent failure is kept, because a later failure overwrites the code and
        // message of an earlier one.
        final int[] failure = new int[1];
        final String[] failureMessage = new String[1];
        for (int i = 0; i < ids.size(); i++) {
            final int index = i;
            query(ids.get(i), request, new IMCallback<VCard>() {
                @Override
                public void onSuccess(VCard result) {
                    found[index] = result;
                    answered();
                }

                @Override
                public void onFailure(int code, String message) {
                    failure[0] = code;
                    failureMessage[0] = message;
                    answered();
                }

                private void answered() {
                    // The answer that brings pending to 0 is the only one that reaches the caller.
                    if (pending.decrementAndGet() > 0) {
                        return;
                    }
                    List<VCard> cards = new ArrayList<>();
                    for (VCard card : found) {
                        if (card != null) {
                            cards.add(card);
                        }
                    }
                    // Fails only when no card was found and a failure message was recorded. Ids
                    // answered with null and no failure give success with an empty list.
                    if (cards.isEmpty() && failureMessage[0] != null) {
                        callback.onFailure(failure[0], failureMessage[0]);
                    } else {
                        callback.onSuccess(Pair.of(cards, System.currentTimeMillis()));
                    }
                }
            });
        }
    }

    private void query(final long id, VCardRequest request, final IMCallback<VCard> callback) {
        final String key = request.getType() + "_" + id;
        Pair<VCard, Long> kept = cards.get(key);
        // An expire of 0 or less always asks the server. With an expire of 60000, a card stored
        // 30000 ms ago answers from memory.
        if (kept != null && request.getExpire() > 0
                && System.currentTimeMillis() - kept.second() < request.getExpire()) {
            callback.onSuccess(kept.first());
            return;
        }
        IMClient.getInstance().queryVCard(VCardQuery.create(id, request.getType(), request.getChannel()), new IMCallback<VCard>() {
            @Override
            public void onSuccess(VCard result) {
                // A null answer is passed on but not stored, so the next query for that id asks
                // the server again.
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
