/*
 * Builds a debug widget fragment from a URL and a parameter string that is parsed as a JSON array.
 * An empty URL is replaced by the configured default widget URL, or by a built-in URL when that
 * default is empty too.
 */
package com.meituan.msc.dev.widget;

import android.text.TextUtils;

import com.meituan.msc.common.utils.JsonArrays;
import com.meituan.msc.dev.devtools.DebugManager;
import com.meituan.msc.modules.container.MSCWidgetFragment;

public class MSCWidgetFactory {

    public static MSCWidgetFragment createWidgetFragment(String url, String paramList) {
        // Debug settings are initialised before defaultWidgetUrl is read below, so the fallback
        // sees the loaded value.
        DebugManager.initDebugSettings();
        if (TextUtils.isEmpty(url)) {
            url = TextUtils.isEmpty(DebugManager.defaultWidgetUrl) ?
                    "demoapp://www.app.example/msc?appId=app_1654682944046&checkUpdateUrl=https%3A%2F%2Fstorage.app.example%2Fv1%2Fmss_BUCKET_ID%2Fmsc-fe-internal%2FcheckUpdate%2Fb1b3973ac37f6ef73316a1abc5240ecc.json&mscVersion=0.1.10.20220608145619&reload=true&isWidget=true&targetPath=%2Fpage%2FpageAPI%2Findex" :
                    DebugManager.defaultWidgetUrl;
        }
        return MSCWidgetFragment.create(new MSCWidgetFragment.Builder()
                .setUrl(url).setParams(JsonArrays.parse(paramList)));
    }
}
