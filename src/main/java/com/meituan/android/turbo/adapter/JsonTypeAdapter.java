package com.meituan.android.turbo.adapter;

import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.meituan.android.turbo.exception.AdapterException;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Converts values of one kind to and from JSON, as a stream or as a parsed element.
 */
public abstract class JsonTypeAdapter {

    public abstract <T> void write(T value, JsonWriter out) throws IOException, AdapterException;

    public abstract <T> T read(Type type, JsonReader in) throws IOException, AdapterException;

    public abstract <T> T readElement(Type type, JsonElement json) throws IOException, AdapterException;
}
