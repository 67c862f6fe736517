/*
 * Copies retrofit Header name/value pairs into a Serializable holder so a stored response's
 * headers can be serialized with it. buildList converts a whole list in order and keeps its size,
 * and it maps null to null, so a response without headers stays distinct from one with an empty
 * list.
 */
package com.meituan.msc.dev.networkmock;

import android.support.annotation.Keep;

import com.sankuai.meituan.retrofit2.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
class SerializableHeader implements Serializable {
    private final String name;
    private final String value;

    public SerializableHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public static List<SerializableHeader> buildList(List<Header> headers) {
        if (headers == null) {
            return null;
        }
        List<SerializableHeader> list = new ArrayList<>(headers.size());
        for (Header header : headers) {
            list.add(new SerializableHeader(header.getName(), header.getValue()));
        }
        return list;
    }
}
