package com.sankuai.titans.result.content;

import android.content.Context;

import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.PrivacyContentResolver;

/**
 * Reads content uris a page hands over, on behalf of the bridge's business key.
 */
public class ContentStreamProvider {

    public static PrivacyContentResolver get(Context context, String key) {
        return Privacy.createContentResolver(context, key);
    }
}
