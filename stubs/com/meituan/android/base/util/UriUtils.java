package com.meituan.android.base.util;

import android.content.Intent;
import android.net.Uri;

/**
 * Replacement for the app-link helper of an outside base library (not served): builds the app's own
 * page links, imyapp://www.myapp.example/PATH?params, and the VIEW intents that open them.
 */
public class UriUtils {
    public static final String URI_BASE = "imyapp://www.myapp.example";

    public static class Builder {
        private final Uri.Builder builder;

        public Builder(String path) {
            builder = Uri.parse(URI_BASE).buildUpon().appendEncodedPath(path);
        }

        public Builder appendParam(String key, Object value) {
            builder.appendQueryParameter(key, String.valueOf(value));
            return this;
        }

        public Uri build() {
            return builder.build();
        }

        public Intent toIntent() {
            Intent intent = new Intent(Intent.ACTION_VIEW, build());
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            return intent;
        }
    }
}
