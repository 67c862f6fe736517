/*
 * Gives one shared lookup from style id strings to TextStyleBean objects, filled once from an
 * embedded JSON object when the class is initialized. getInstance hands out the eager singleton,
 * and getTextStyle returns either the stored bean for a known id or a new default bean for any
 * other id. Only the constructor writes the map, so after construction lookups only read it. If
 * parsing fails with BusinessException the map stays empty and every lookup falls back to
 * defaults.
 */
package com.meituan.banma.im_bz.chat.order.ui.xinglian.styles;

import com.google.gson.reflect.TypeToken;
import com.meituan.banma.base.common.utils.BusinessException;
import com.meituan.banma.base.common.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;

public class TextStyleCache {
    /**
     * Built during class initialization, which the JVM runs once under its own lock, so the map is
     * complete before any thread can reach getInstance. The constructor has package access, so
     * this is the only instance made in the code here, but other classes in the same package could
     * still create more, each parsing its own copy of the styles.
     */
    private static final TextStyleCache sInstance = new TextStyleCache();
    /**
     * Field initializers run before the constructor body, so this empty HashMap is what remains if
     * the JSON parse throws; otherwise the constructor replaces it with the parsed map. This class
     * has no put or remove, and getTextStyle only reads, so the map does not change after
     * construction. After a successful parse, the map's runtime type is whatever the JSON parser
     * builds, since the result is only cast to Map.
     */
    private Map<String,TextStyleBean> styles = new HashMap<>();

    /**
     * Returns the same object on every call; no lazy creation or locking is needed, because the
     * field is final and set during class initialization.
     */
    public static TextStyleCache getInstance(){
        return sInstance;
    }

    /**
     * A known id returns the cached bean itself, not a copy, so a caller that changes it through a
     * setter changes that style for every later caller. For example,
     * getTextStyle("text-style-14-0011") returns the stored bean with fontSize 14, fontColor
     * "#FFFFFF" and numberOfLines 2, and any id without an entry gets a new bean with the
     * defaults.
     */
    public TextStyleBean getTextStyle(String style){
        // A null style, or an id absent from the JSON, makes this false and falls through to the
        // default bean. For example, the JSON has only "text-style-16-0004" and
        // "text-style-16-0006" for size 16, so "text-style-16-0001" gets the default fontSize 14,
        // not 16.
        if (styles.containsKey(style)) {
            return styles.get(style);
        }
        // Each miss builds a new bean with fontSize 14, fontBlod 0, fontColor "#000000" and
        // numberOfLines 0, so changes to it affect only that caller. Nothing is added to the map
        // on a miss, so repeated misses for the same id return separate objects, and a later
        // change to one is not seen by the others.
        return new TextStyleBean();
    }

    // Loads the built-in text styles, keyed by style id.
    TextStyleCache(){
        // Only BusinessException is caught. Any other exception from the parse would escape the
        // constructor, and because the instance is built in a static initializer, it would make
        // the class fail to initialize, so every later use of TextStyleCache would fail too.
        try {
            // Parses one JSON object whose keys are style ids and whose values become
            // TextStyleBean objects, as the TypeToken describes. In every entry, the number after
            // "text-style-" matches its fontSize; for example, "text-style-9-0003" has fontSize 9.
            // A field an entry leaves out, like fontBlod in "text-style-14-0001", is not set by
            // the JSON. It keeps the value the bean starts with if the parser creates beans
            // through the no-argument constructor, as Gson does when one exists. Entries that
            // spell out fontBlod 0 or numberOfLines 0 then match entries that omit them.
            styles = (Map) JsonUtil.fromJson(
                    "{\n"+
                            "    \"text-style-9-0001\":{\n"+
                            "        \"fontSize\":9,\n"+
                            "        \"fontBlod\":1,\n"+
                            "        \"fontColor\":\"#000000\"\n"+
                            "    },\n"+
                            "    \"text-style-9-0002\":{\n"+
                            "        \"fontSize\":9,\n"+
                            "        \"fontBlod\":1,\n"+
                            "        \"fontColor\":\"#FFFFFF\"\n"+
                            "    },\n"+
                            "    \"text-style-9-0003\":{\n"+
                            "        \"fontSize\":9,\n"+
                            "        \"fontColor\":\"#666666\"\n"+
                            "    },\n"+
                            "    \"text-style-10-0001\":{\n"+
                            "        \"fontSize\":10,\n"+
                            "        \"fontColor\":\"#000000\"\n"+
                            "    },\n"+
                            "    \"text-style-10-0002\":{\n"+
                            "        \"fontSize\":10,\n"+
                            "        \"fontColor\":\"#FFFFFF\"\n"+
                            "    },\n"+
                            "    \"text-style-10-0003\":{\n"+
                            "        \"fontSize\":10,\n"+
                            "        \"fontColor\":\"#666666\"\n"+
                            "    },\n"+
                            "    \"text-style-11-0001\":{\n"+
                            "        \"fontSize\":11,\n"+
                            "        \"fontColor\":\"#666666\"\n"+
                            "    },\n"+
                            "    \"text-style-11-0002\":{\n"+
                            "        \"fontSize\":11,\n"+
                            "        \"fontColor\":\"#FF5F0F\"\n"+
                            "    },\n"+
                            "    \"text-style-11-0003\":{\n"+
                            "        \"fontSize\":11,\n"+
                            "        \"fontColor\":\"#00AB5B\"\n"+
                            "    },\n"+
                            "    \"text-style-12-0001\":{\n"+
                            "        \"fontSize\":12,\n"+
                            "        \"fontBlod\":1,\n"+
                            "        \"fontColor\":\"#787D83\"\n"+
                            "    },\n"+
                            "    \"text-style-12-0002\":{\n"+
                            "        \"fontSize\":12,\n"+
                            "        \"fontBlod\":1,\n"+
                            "        \"fontColor\":\"#FFFFFF\"\n"+
                            "    },\n"+
                            "    \"text-style-12-0003\":{\n"+
                            "        \"fontSize\":12,\n"+
                            "        \"fontBlod\":1,\n"+
                            "        \"fontColor\":\"#1465FF\"\n"+
                            "    },\n"+
                            "    \"text-style-12-0004\":{\n"+
                            "        \"fontSize\":12,\n"+
                            "        \"fontBlod\":1,\n"+
                            "        \"fontColor\":\"#FF3333\"\n"+
                            "    },\n"+
                            "    \"text-style-12-0005\":{\n"+
                            "        \"fontSize\":12,\n"+
                            "        \"fontBlod\":1,\n"+
                            "        \"fontColor\":\"#926F03\"\n"+
                            "    },\n"+
                            "    \"text-style-12-0006\":{\n"+
                            "        \"fontSize\":12,\n"+
                            "        \"fontBlod\":1,\n"+
                            "        \"fontColor\":\"#000000\"\n"+
                            "    },\n"+
                            "    \"text-style-12-0007\":{\n"+
                            "        \"fontSize\":12,\n"+
                            "        \"fontBlod\":1,\n"+
                            "        \"fontColor\":\"#FFF4D1\"\n"+
                            "    },\n"+
                            "    \"text-style-12-0008\":{\n"+
                            "        \"fontSize\":12,\n"+
                            "        \"fontBlod\":1,\n"+
                            "        \"fontColor\":\"#FF5F0F\"\n"+
                            "    },\n"+
                            "    \"text-style-12-0009\":{\n"+
                            "        \"fontSize\":12,\n"+
                            "        \"fontColor\":\"#666666\"\n"+
                            "    },\n"+
                            "    \"text-style-13-0001\":{\n"+
                            "        \"fontSize\":13,\n"+
                            "        \"fontColor\":\"#000000\"\n"+
                            "    },\n"+
                            "    \"text-style-13-0002\":{\n"+
                            "        \"fontSize\":13,\n"+
                            "        \"fontColor\":\"#B28B12\"\n"+
                            "    },\n"+
                            "    \"text-style-13-0003\":{\n"+
                            "        \"fontSize\":13,\n"+
                            "        \"fontBlod\":1,\n"+
                            "        \"fontColor\":\"#FFFFFF\"\n"+
                            "    },\n"+
                            "    \"text-style-13-0004\":{\n"+
                            "        \"fontSize\":13,\n"+
                            "        \"fontBlod\":1,\n"+
                            "        \"fontColor\":\"#000000\"\n"+
                            "    },\n"+
                            "    \"text-style-14-0001\":{\n"+
                            "        \"fontSize\":14,\n"+
                            "        \"fontColor\":\"#FFFFFF\"\n"+
                            "    },\n"+
                            "    \"text-style-14-0002\":{\n"+
                            "        \"fontSize\":14,\n"+
                            "        \"fontColor\":\"#000000\"\n"+
                            "    },\n"+
                            "    \"text-style-14-0003\":{\n"+
                            "        \"fontSize\":14,\n"+
                            "        \"numberOfLines\":0,\n"+
                            "        \"fontColor\":\"#666666\"\n"+
                            "    },\n"+
                            "    \"text-style-14-0004\":{\n"+
                            "        \"fontSize\":14,\n"+
                            "        \"numberOfLines\":0,\n"+
                            "        \"fontColor\":\"#000000\"\n"+
                            "    },\n"+
                            "    \"text-style-14-0005\":{\n"+
                            "        \"fontSize\":14,\n"+
                            "        \"fontBlod\":1,\n"+
                            "        \"fontColor\":\"#000000\"\n"+
                            "    },\n"+
                            "    \"text-style-14-0006\":{\n"+
                            "        \"fontSize\":14,\n"+
                            "        \"fontColor\":\"#FF5F0F\"\n"+
                            "    },\n"+
                            "    \"text-style-14-0007\":{\n"+
                            "        \"fontSize\":14,\n"+
                            "        \"fontColor\":\"#FF3333\"\n"+
                            "    },\n"+
                            "    \"text-style-14-0008\":{\n"+
                            "        \"fontSize\":14,\n"+
                            "        \"fontColor\":\"#00AB5B\"\n"+
                            "    },\n"+
                            "    \"text-style-14-0009\":{\n"+
                            "        \"fontSize\":14,\n"+
                            "        \"fontColor\":\"#666666\"\n"+
                            "    },\n"+
                            "    \"text-style-14-0010\":{\n"+
                            "        \"fontSize\":14,\n"+
                            "        \"fontColor\":\"#FF7000\"\n"+
                            "    },\n"+
                            "    \"text-style-14-0011\":{\n"+
                            "       \"fontSize\":14,\n"+
                            "       \"fontColor\":\"#FFFFFF\",\n"+
                            "       \"numberOfLines\": 2\n"+
                            "    },\n"+
                            "    \"text-style-14-0012\":{\n"+
                            "       \"fontSize\":14,\n"+
                            "       \"fontColor\":\"#FF6600\",\n"+
                            "       \"numberOfLines\": 2\n"+
                            "    },\n"+
                            "    \"text-style-15-0001\":{\n"+
                            "        \"fontSize\":15,\n"+
                            "        \"fontColor\":\"#000000\",\n"+
                            "        \"fontBlod\":0\n"+
                            "    },\n"+
                            "    \"text-style-15-0002\":{\n"+
                            "        \"fontSize\":15,\n"+
                            "        \"fontColor\":\"#FF5F0F\",\n"+
                            "        \"fontBlod\":1\n"+
                            "    },\n"+
                            "    \"text-style-15-0003\":{\n"+
                            "        \"fontSize\":15,\n"+
                            "        \"fontColor\":\"#000000\",\n"+
                            "        \"fontBlod\":1\n"+
                            "    },\n"+
                            "    \"text-style-15-0004\":{\n"+
                            "        \"fontSize\":15,\n"+
                            "        \"fontColor\":\"#FF3333\",\n"+
                            "        \"fontBlod\":1\n"+
                            "    },\n"+
                            "    \"text-style-15-0005\":{\n"+
                            "        \"fontSize\":15,\n"+
                            "        \"fontColor\":\"#FF3333\",\n"+
                            "        \"fontBlod\":0\n"+
                            "    },\n"+
                            "    \"text-style-16-0004\":{\n"+
                            "        \"fontSize\":16,\n"+
                            "        \"fontColor\":\"#000000\",\n"+
                            "        \"fontBlod\":1,\n"+
                            "        \"numberOfLines\":0\n"+
                            "    },\n"+
                            "    \"text-style-16-0006\":{\n"+
                            "        \"fontSize\":16,\n"+
                            "        \"fontColor\":\"#FF6600\",\n"+
                            "        \"fontBlod\":1,\n"+
                            "        \"numberOfLines\":0\n"+
                            "    },\n"+
                            "    \"text-style-17-0001\":{\n"+
                            "        \"fontSize\":17,\n"+
                            "        \"fontColor\":\"#999999\",\n"+
                            "        \"fontBlod\":1,\n"+
                            "        \"numberOfLines\":0\n"+
                            "    },\n"+
                            "    \"text-style-17-0002\":{\n"+
                            "        \"fontSize\":17,\n"+
                            "        \"fontColor\":\"#000000\",\n"+
                            "        \"fontBlod\":1\n"+
                            "    },\n"+
                            "    \"text-style-17-0003\":{\n"+
                            "        \"fontSize\":17,\n"+
                            "        \"fontColor\":\"#FFFFFF\",\n"+
                            "        \"fontBlod\":1\n"+
                            "    },\n"+
                            "    \"text-style-17-0004\":{\n"+
                            "        \"fontSize\":17,\n"+
                            "        \"fontColor\":\"#FF5F0F\",\n"+
                            "        \"fontBlod\":1\n"+
                            "    },\n"+
                            "    \"text-style-17-0005\":{\n"+
                            "        \"fontSize\":17,\n"+
                            "        \"fontColor\":\"#FF5F0F\",\n"+
                            "        \"fontBlod\":0\n"+
                            "    },\n"+
                            "    \"text-style-17-0006\":{\n"+
                            "        \"fontSize\":17,\n"+
                            "        \"fontColor\":\"#FF3333\",\n"+
                            "        \"fontBlod\":1\n"+
                            "    },\n"+
                            "    \"text-style-20-0001\":{\n"+
                            "        \"fontSize\":20,\n"+
                            "        \"fontColor\":\"#FF3333\",\n"+
                            "        \"fontBlod\":1,\n"+
                            "        \"numberOfLines\":1\n"+
                            "    },\n"+
                            "    \"text-style-20-0002\":{\n"+
                            "        \"fontSize\":20,\n"+
                            "        \"fontColor\":\"#000000\",\n"+
                            "        \"fontBlod\":1\n"+
                            "    },\n"+
                            "    \"text-style-21-0001\":{\n"+
                            "        \"fontSize\":21,\n"+
                            "        \"fontColor\":\"#000000\",\n"+
                            "        \"fontBlod\":1\n"+
                            "    },\n"+
                            "    \"text-style-21-0002\":{\n"+
                            "        \"fontSize\":21,\n"+
                            "        \"fontColor\":\"#000000\",\n"+
                            "        \"fontBlod\":1,\n"+
                            "        \"numberOfLines\":0\n"+
                            "    },\n"+
                            "    \"text-style-21-0003\":{\n"+
                            "        \"fontSize\":21,\n"+
                            "        \"fontColor\":\"#999999\",\n"+
                            "        \"fontBlod\":1,\n"+
                            "        \"numberOfLines\":0\n"+
                            "    },\n"+
                            "    \"text-style-21-0004\":{\n"+
                            "        \"fontSize\":21,\n"+
                            "        \"fontColor\":\"#FF3333\",\n"+
                            "        \"fontBlod\":1,\n"+
                            "        \"numberOfLines\":1\n"+
                            "    },\n"+
                            "    \"text-style-26-0001\":{\n"+
                            "        \"fontSize\":26,\n"+
                            "        \"fontColor\":\"#000000\",\n"+
                            "        \"fontBlod\":1\n"+
                            "    },\n"+
                            "    \"text-style-26-0002\":{\n"+
                            "        \"fontSize\":26,\n"+
                            "        \"fontColor\":\"#000000\",\n"+
                            "        \"fontBlod\":1,\n"+
                            "        \"numberOfLines\":0\n"+
                            "    },\n"+
                            "    \"text-style-26-0003\":{\n"+
                            "        \"fontSize\":26,\n"+
                            "        \"fontColor\":\"#999999\",\n"+
                            "        \"fontBlod\":1,\n"+
                            "        \"numberOfLines\":0\n"+
                            "    }\n"+
                            "}",
                    new TypeToken<Map<String, TextStyleBean>>(){}.getType());
        }catch(BusinessException e){
            // The stack trace is the only report of a failed parse. The constructor still returns
            // normally, so getInstance works but serves an empty map, and getTextStyle returns a
            // default bean for every id, including ids that the JSON defines.
            e.printStackTrace();
        }
    }
}
