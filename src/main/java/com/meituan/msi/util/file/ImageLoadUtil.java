package com.meituan.msi.util.file;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.core.PathProvider;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Image requests for the images an API names: a network URL as it is, a local (msifile://) path
 * through the caller's path provider.
 */
public class ImageLoadUtil {

    /**
     * Null when no image is named or a local path cannot be resolved.
     */
    public static RequestCreator loadImage(Context context, String image, ApiContext apiContext) {
        if (TextUtils.isEmpty(image) || context == null) {
            return null;
        }
        if (URLUtil.isNetworkUrl(image)) {
            return Picasso.l(context).c(image);
        }
        PathProvider provider = apiContext != null ? apiContext.getPathProvider() : null;
        String path = provider != null ? provider.resolvePath(image) : image;
        return TextUtils.isEmpty(path) ? null : Picasso.l(context).c(path);
    }
}
