/*
 * Same-layer provider that SameLayerUtils binds to a web view. It accepts every tag and hands each
 * widget to SameLayerClientFactory's shared instance to create the client.
 */
package com.meituan.msc.modules.page.samelayer;

import com.meituan.mtwebkit.internal.hyper.SameLayerClient;
import com.meituan.mtwebkit.internal.hyper.SameLayerManager;
import com.meituan.mtwebkit.internal.hyper.SameLayerWidget;

import java.util.Arrays;
import java.util.HashSet;

public class PageSameLayerProvider implements SameLayerManager.SameLayerProvider {

    public static final String[] supportedTags = new String[]{
            "map",
    };

    public static final HashSet<String> supportedTagSet =
            new HashSet<String>(Arrays.asList(supportedTags));

    @Override
    public boolean isSupported(String tag) {
        // Returns true for every tag, whatever supportedTags lists.
        return true;
    }

    @Override
    public SameLayerClient createSameLayerClient(SameLayerWidget widget) {
        return SameLayerClientFactory.getInstance().create(widget);
    }
}
