package com.meituan.msc.jse.bridge;

import com.meituan.msc.modules.reporter.MSCLogger;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A JSON array handed over as its text: the text is parsed the first time an element or the length
 * is read, so a call whose arguments are never read costs no parse. Text that is not a JSON array
 * reads as an empty array; toString gives the text back unchanged until then.
 */
public class LazyParseJSONArray extends JSONArray {

    private static final String TAG = "LazyParseJSONArray";

    private final String json;
    private volatile boolean parsed;

    public LazyParseJSONArray(String json) {
        this.json = json;
    }

    private void ensureParsed() {
        if (parsed) {
            return;
        }
        synchronized (this) {
            if (parsed) {
                return;
            }
            if (json == null) {
                parsed = true;
                return;
            }
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    super.put(array.opt(i));
                }
            } catch (JSONException e) {
                MSCLogger.w(TAG, "not a JSON array", e.getMessage());
            } finally {
                parsed = true;
            }
        }
    }

    @Override
    public int length() {
        ensureParsed();
        return super.length();
    }

    @Override
    public Object opt(int index) {
        ensureParsed();
        return super.opt(index);
    }

    @Override
    public Object get(int index) throws JSONException {
        ensureParsed();
        return super.get(index);
    }

    @Override
    public JSONArray put(Object value) {
        ensureParsed();
        return super.put(value);
    }

    @Override
    public JSONArray put(int index, Object value) throws JSONException {
        ensureParsed();
        return super.put(index, value);
    }

    @Override
    public Object remove(int index) {
        ensureParsed();
        return super.remove(index);
    }

    @Override
    public String toString() {
        if (!parsed && json != null) {
            return json;
        }
        return super.toString();
    }

    @Override
    public String toString(int indentSpaces) throws JSONException {
        ensureParsed();
        return super.toString(indentSpaces);
    }
}
