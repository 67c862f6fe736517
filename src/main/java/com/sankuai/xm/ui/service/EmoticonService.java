/*
 * Builds JSON requests for sticker packages or a single sticker and sends them through the shared
 * IM client. It turns the JSON answers into Sticker and StickerPackage objects and hands them to
 * the caller's callback. Server failures pass straight through with their code and message.
 * Parsing is lenient: array entries that are not objects are skipped, and a missing or null string
 * field becomes an empty string through text.
 */
package com.sankuai.xm.ui.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sankuai.xm.im.IMCallback;
import com.sankuai.xm.im.IMClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The sticker packages and stickers the chat screens show, as the IM server answers them.
 */
public class EmoticonService {

    /**
     * The ids of the sticker packages to load.
     */
    public static class StickerPackageIds {
        private final List<String> ids;

        private StickerPackageIds(List<String> ids) {
            this.ids = ids;
        }

        public static StickerPackageIds of(List<String> ids) {
            // Copies the given list, so later changes by the caller do not reach the request. A
            // null list becomes an empty one, which sends an empty packageIds array.
            return new StickerPackageIds(ids == null ? new ArrayList<String>() : new ArrayList<>(ids));
        }

        public List<String> getIds() {
            // Read-only view over the private copy, so callers cannot add ids after creation.
            return Collections.unmodifiableList(ids);
        }
    }

    /**
     * One sticker: its id, the package it belongs to, its name and the address of its picture.
     */
    public static class Sticker {
        public String id;
        public String packageId;
        public String name;
        public String url;

        static Sticker from(JsonObject json) {
            Sticker sticker = new Sticker();
            sticker.id = text(json, "id");
            sticker.packageId = text(json, "packageId");
            sticker.name = text(json, "name");
            sticker.url = text(json, "url");
            return sticker;
        }
    }

    /**
     * A sticker package: its id, name, cover picture and stickers.
     */
    public static class StickerPackage {
        public String id;
        public String name;
        public String iconUrl;
        public List<Sticker> stickers = new ArrayList<>();

        static StickerPackage from(JsonObject json) {
            StickerPackage pack = new StickerPackage();
            pack.id = text(json, "id");
            pack.name = text(json, "name");
            pack.iconUrl = text(json, "iconUrl");
            // A missing or non-array stickers field leaves the package with its empty starting
            // list rather than null.
            if (json.has("stickers") && json.get("stickers").isJsonArray()) {
                for (JsonElement item : json.getAsJsonArray("stickers")) {
                    if (item.isJsonObject()) {
                        pack.stickers.add(Sticker.from(item.getAsJsonObject()));
                    }
                }
            }
            return pack;
        }
    }

    public void queryStickerPackages(StickerPackageIds ids, final IMCallback<List<StickerPackage>> callback) {
        JsonObject body = new JsonObject();
        JsonArray array = new JsonArray();
        // ids must not be null. Each id goes into the packageIds array in list order.
        for (String id : ids.getIds()) {
            array.add(id);
        }
        body.add("packageIds", array);
        IMClient.getInstance().request("stickerPackages", body, new IMCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                List<StickerPackage> packages = new ArrayList<>();
                // An answer without a packages array yields an empty list passed to onSuccess, not
                // a failure.
                if (result.has("packages") && result.get("packages").isJsonArray()) {
                    for (JsonElement item : result.getAsJsonArray("packages")) {
                        if (item.isJsonObject()) {
                            packages.add(StickerPackage.from(item.getAsJsonObject()));
                        }
                    }
                }
                callback.onSuccess(packages);
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    /**
     * Loads one sticker of a package; size picks the picture size the server answers (1 small,
     * 2 middle, 3 large).
     */
    public void querySticker(String packageId, String stickerId, int size, final IMCallback<Sticker> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("packageId", packageId);
        body.addProperty("stickerId", stickerId);
        // size is sent exactly as given; no range check happens on this side.
        body.addProperty("size", size);
        IMClient.getInstance().request("sticker", body, new IMCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                // The whole answer object is read as the sticker, so fields missing from it come
                // back as empty strings.
                callback.onSuccess(Sticker.from(result));
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    private static String text(JsonObject json, String key) {
        // A key that is absent or holds JSON null yields an empty string, so parsed fields are
        // never null. For a value that is a JSON object, getAsString throws.
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }
}
