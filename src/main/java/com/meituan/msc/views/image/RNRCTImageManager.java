package com.meituan.msc.views.image;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.meituan.msc.jse.bridge.ReadableArray;
import com.meituan.msc.jse.bridge.ReadableMap;
import com.meituan.msc.lib.interfaces.IFileModule;
import com.meituan.msc.mmpviews.image.MPImageManager;
import com.meituan.msc.mmpviews.image.MPRoundImageView;
import com.meituan.msc.uimanager.ViewManager;
import com.meituan.msc.uimanager.ViewContext;
import com.meituan.msc.uimanager.annotations.ReactProp;

/**
 * The RN "Image" component over the mini-program image view: its source list ({uri} entries, the
 * first one shown), the loading indicator as placeholder and request headers. Page paths resolve
 * against the running package like the mini-program image's.
 */
public class RNRCTImageManager extends ViewManager {
    public static final String REACT_CLASS = "RCTImageView";

    @Nullable
    private final IFileModule fileModule;
    private final boolean transformToWebp;

    /**
     * transformToWebp: whether network images are asked for as webp. The scale and the two fade /
     * progressive switches of the RN image pipeline have no counterpart in this image view.
     */
    public RNRCTImageManager(Context context, boolean transformToWebp, float maxScale, boolean fadeIn,
                             boolean progressive, @Nullable IFileModule fileModule) {
        this.transformToWebp = transformToWebp;
        this.fileModule = fileModule;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected View createViewInstance(ViewContext viewContext) {
        MPRoundImageView view = new MPRoundImageView(viewContext);
        view.setFileModule(fileModule);
        view.setTransformToWebp(transformToWebp);
        return view;
    }

    @ReactProp(name = "src")
    public void setSource(MPRoundImageView view, @Nullable ReadableArray sources) {
        view.setSource(MPImageManager.transformUrl(view.getContext(), firstUri(sources)));
    }

    @ReactProp(name = "loadingIndicatorSrc")
    public void setLoadingIndicatorSource(MPRoundImageView view, @Nullable String source) {
        view.setPlaceHolder(MPImageManager.transformUrl(view.getContext(), source));
    }

    @ReactProp(name = "headers")
    public void setHeaders(MPRoundImageView view, @Nullable ReadableMap headers) {
        view.setHeaders(headers);
    }

    @Override
    protected void onAfterUpdate(View view) {
        ((MPRoundImageView) view).updateView();
    }

    @Nullable
    private static String firstUri(@Nullable ReadableArray sources) {
        if (sources == null) {
            return null;
        }
        for (int i = 0; i < sources.size(); i++) {
            ReadableMap source = sources.getMap(i);
            if (source != null && source.hasKey("uri") && !source.isNull("uri")) {
                return source.getString("uri");
            }
        }
        return null;
    }
}
