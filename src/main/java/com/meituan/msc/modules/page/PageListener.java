package com.meituan.msc.modules.page;

import org.json.JSONObject;

/**
 * Told about data that arrived for a page before the page asked for it.
 */
public interface PageListener {

    /**
     * The prefetched data (its result as JSON) for the page with this id.
     */
    void onPrefetchData(JSONObject data, int pageId);
}
