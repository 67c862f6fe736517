package com.sankuai.meituan.retrofit2;

import java.nio.charset.Charset;

/**
 * Request bodies from text: create(type, content, charset) encodes content in charset, or in the
 * type's charset, or UTF-8.
 */
public final class StringRequestBody {
    private StringRequestBody() {
    }

    public static RequestBody create(MediaType type, String content, String charset) {
        Charset use = charset != null ? Charset.forName(charset)
                : type != null && type.charset() != null ? type.charset() : Charset.forName("UTF-8");
        return BodyFactory.create(content.getBytes(use), type == null ? null : type.toString());
    }
}
