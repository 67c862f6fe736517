/*
 * Converts an upload answer into ImageUploadServiceData and derives success when the answer does
 * not state it.
 */
package com.sankuai.meituan.android.knb.http;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sankuai.meituan.android.knb.image.ImageUploadServiceData;

import java.lang.reflect.Type;

/**
 * Reads an upload answer: {"success":..,"data":{..}} or {"error":{"message":..}} (or "error":"..").
 * Without a success field the upload succeeded when data came back.
 */
class ImageUploadServiceDataDeserializer implements JsonDeserializer<ImageUploadServiceData> {

    @Override
    public ImageUploadServiceData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // Arrays, primitives and JSON null are rejected with an exception.
        if (json == null || !json.isJsonObject()) {
            throw new JsonParseException("upload answer is not an object: " + json);
        }
        JsonObject object = json.getAsJsonObject();
        ImageUploadServiceData result = new ImageUploadServiceData();
        JsonElement data = object.get("data");
        // A JSON null data is treated like a missing one.
        result.data = data == null || data.isJsonNull() ? null : data;
        JsonElement success = object.get("success");
        // For example, {"data":{..}} gives true, {"success":false,"data":{..}} gives false, and
        // {"error":"x"} gives false with errorMessage "x".
        result.success = success != null && success.isJsonPrimitive() ? success.getAsBoolean() : result.data != null;
        JsonElement error = object.get("error");
        // An error object without "message" leaves errorMessage null.
        if (error != null && error.isJsonObject() && error.getAsJsonObject().has("message")) {
            result.errorMessage = error.getAsJsonObject().get("message").getAsString();
        } else if (error != null && error.isJsonPrimitive()) {
            result.errorMessage = error.getAsString();
        }
        return result;
    }
}
