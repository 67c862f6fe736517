/*
 * Serves the MSCImage component by creating one MPRoundImageView per instance and giving it the
 * file module. The src and placeholder props pass through transformUrl before they reach the view.
 * The webp prop is handed over as is. No setter starts a load itself; loading begins in
 * onAfterUpdate.
 */
package com.meituan.msc.mmpviews.image;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.meituan.msc.jse.bridge.ReactApplicationContext;
import com.meituan.msc.lib.interfaces.IFileModule;
import com.meituan.msc.mmpviews.shell.MPShellDelegateViewGroupManager;
import com.meituan.msc.uimanager.ViewContext;
import com.meituan.msc.uimanager.annotations.ReactProp;

import java.util.regex.Pattern;

/**
 * The image component (MSCImage): src and placeholder of the page, resolved against the
 * mini-program package when they are package paths.
 */
public class MPImageManager extends MPShellDelegateViewGroupManager<MPRoundImageView> {

    private static final Pattern SCHEME_PATTERN = Pattern.compile("^[\\w]+://");

    @Nullable
    private final IFileModule fileModule;

    public MPImageManager(Context context, @Nullable IFileModule fileModule) {
        this.fileModule = fileModule;
    }

    @Override
    public String getName() {
        return "MSCImage";
    }

    @Override
    protected View createViewInstance(ViewContext viewContext) {
        MPRoundImageView view = new MPRoundImageView(viewContext);
        view.setFileModule(fileModule);
        return view;
    }

    @ReactProp(name = "src")
    public void setSource(MPRoundImageView view, @Nullable String src) {
        view.setSource(transformUrl(view.getContext(), src));
    }

    @ReactProp(name = "placeholder")
    public void setPlaceholder(MPRoundImageView view, @Nullable String placeholder) {
        view.setPlaceHolder(transformUrl(view.getContext(), placeholder));
    }

    @ReactProp(name = "webp")
    public void setWebp(MPRoundImageView view, boolean webp) {
        view.setTransformToWebp(webp);
    }

    /**
     * Loading starts here, after the setters of an update, so updateView sees both the new src and
     * the new placeholder. If src did not change, updateView returns at once.
     */
    @Override
    protected void onAfterUpdate(View view) {
        ((MPRoundImageView) view).updateView();
    }

    /**
     * A page path ("/images/a.png") becomes the package file URL of the running mini-program;
     * URLs with a scheme and data URLs stay as they are.
     */
    public static String transformUrl(Context context, @Nullable String url) {
        // Null or empty values, URLs with a scheme and data URLs are returned unchanged.
        if (TextUtils.isEmpty(url) || SCHEME_PATTERN.matcher(url).find() || url.startsWith("data:")) {
            return url;
        }
        // Only a ViewContext leads to the runtime's app id; any other context leaves the path as
        // given.
        if (!(context instanceof ViewContext)) {
            return url;
        }
        ReactApplicationContext reactContext = ((ViewContext) context).getReactApplicationContext();
        if (reactContext == null || reactContext.getRuntimeDelegate() == null) {
            return url;
        }
        return "mscfile://msc_" + reactContext.getRuntimeDelegate().getAppId() + (url.startsWith("/") ? url : "/" + url);
    }

    /**
     * The same for a background-image url.
     */
    public static String resolveLocalUrl(Context context, @Nullable String url) {
        return transformUrl(context, url);
    }
}
