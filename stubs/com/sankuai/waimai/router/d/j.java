package com.sankuai.waimai.router.d;

import android.content.Context;
import android.net.Uri;

/**
 * Stand-in for the page router's request (shortened name): the context to start from and the
 * target uri.
 */
public class j {
    protected final Context context;
    protected final Uri uri;

    public j(Context context, String uri) {
        this.context = context;
        this.uri = Uri.parse(uri == null ? "" : uri);
    }

    public Context getContext() {
        return context;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public String toString() {
        return "UriRequest{" + uri + '}';
    }
}
