/*
 * Manages cover image views. It creates each MPCoverImageView with the IFileModule injected at
 * construction and maps the src, placeholder, webp, referrerPolicy and markerId props onto view
 * setters. Image paths that are relative are rewritten by resolveSource into package file URLs
 * that include the app id. After each batch of prop updates, onAfterUpdate runs the base update
 * and then calls updateView on the main thread. Load and error events are exposed to scripts as
 * bindload and binderror.
 */
package com.meituan.msc.mmpviews.coverimage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.meituan.android.init.ContextInitializer;
import com.meituan.msc.config.MSCRenderConfig;
import com.meituan.msc.jse.bridge.Dynamic;
import com.meituan.msc.jse.bridge.MSCWritableMap;
import com.meituan.msc.jse.bridge.ReactApplicationContext;
import com.meituan.msc.jse.bridge.UiThreadUtil;
import com.meituan.msc.jse.common.BridgeUtils;
import com.meituan.msc.jse.module.annotations.ReactModule;
import com.meituan.msc.lib.interfaces.IFileModule;
import com.meituan.msc.mmpviews.image.ImageLoadEvent;
import com.meituan.msc.mmpviews.image.MPImageShadowNode;
import com.meituan.msc.mmpviews.shell.MPShellDelegateViewManager;
import com.meituan.msc.mmpviews.style.DynamicValueConverter;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.uimanager.ShadowNode;
import com.meituan.msc.uimanager.ViewContext;
import com.meituan.msc.uimanager.annotations.ReactProp;

import java.util.Map;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

@ReactModule(name = "MSCCoverImageView")
public class MPCoverImageManager extends MPShellDelegateViewManager {
    /**
     * BASE64_DATA_PATTERN is consulted only when the base64 optimization switch is off;
     * SCHEME_PATTERN is checked first in every resolveSource call.
     */
    private static final Pattern BASE64_DATA_PATTERN;
    private static final Pattern SCHEME_PATTERN;
    private final IFileModule fileModule;

    @Override
    protected void onAfterUpdate(View view) {
        onCoverImageUpdated((MPCoverImageView) view);
    }

    @Override
    @NonNull
    protected View createView(@NonNull ViewContext viewContext) {
        return createCoverImageView(viewContext);
    }

    @Override
    public ShadowNode createShadowNodeInstance() {
        return createShadowNode();
    }

    static {
        SCHEME_PATTERN = Pattern.compile("^[\\w]+://");
        // Looks for a "data:image/<type>;base64," header followed by base64 characters anywhere in
        // the string, because resolveSource uses find rather than a full match.
        BASE64_DATA_PATTERN = Pattern.compile("data:image/[\\*a-z]+;base64,([a-zA-Z0-9\\+/=]+)");
    }

    public MPCoverImageManager(Context context, IFileModule iFileModule) {
        ContextInitializer.initialize(context);
        // Every view created by this manager receives this same file module in
        // createCoverImageView.
        this.fileModule = iFileModule;
    }

    @Override
    @NonNull
    public String getName() {
        return "MSCCoverImageView";
    }

    @Override
    public Class<MPImageShadowNode> getShadowNodeClass() {
        return MPImageShadowNode.class;
    }

    public MPImageShadowNode createShadowNode() {
        return new MPImageShadowNode();
    }

    @NonNull
    protected MPCoverImageView createCoverImageView(@NonNull ViewContext viewContext) {
        MPCoverImageView coverImageView = new MPCoverImageView(viewContext);
        coverImageView.setFileModule(this.fileModule);
        return coverImageView;
    }

    @ReactProp(name = "webp")
    public void setTransformToWebp(MPCoverImageView coverImageView, @Nullable Dynamic dynamic) {
        // A null webp value returns early, leaving whatever flag the view already holds.
        if (dynamic == null) {
            return;
        }
        coverImageView.setTransformToWebp(DynamicValueConverter.isTruthy(dynamic));
    }

    @ReactProp(name = "src")
    public void setSource(MPCoverImageView coverImageView, @Nullable String source) {
        // A null or empty src is not filtered here; resolveSource returns it unchanged, so
        // clearing src still reaches the view.
        coverImageView.setSource(resolveSource(coverImageView.getContext(), source));
    }

    @ReactProp(name = "placeholder")
    public void setPlaceHolder(MPCoverImageView coverImageView, String placeHolder) {
        // An empty placeholder is ignored and leaves any earlier placeholder in place, unlike src.
        if (TextUtils.isEmpty(placeHolder)) {
            return;
        }
        coverImageView.setPlaceHolder(resolveSource(coverImageView.getContext(), placeHolder));
    }

    @ReactProp(name = "referrerPolicy")
    public void setReferrerPolicy(MPCoverImageView coverImageView, String referrerPolicy) {
        // Only the exact value "origin" sets headers; any other value returns without touching
        // headers set by an earlier call.
        if (TextUtils.equals(referrerPolicy, "origin")) {
            MSCWritableMap headers = new MSCWritableMap();
            ReactApplicationContext reactContext = getReactContext(coverImageView.getContext());
            if (reactContext != null) {
                String appId = reactContext.getRuntimeDelegate().getAppId();
                String appVersion = reactContext.getRuntimeDelegate().getAppVersion();
                // The header is set only when both app id and version are non-empty, placing them
                // as consecutive path segments of a fixed page-frame referer.
                if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appVersion)) {
                    String referer = "https://servicewechat.com/" + appId + "/" + appVersion + "/page-frame.html";
                    headers.putString("Referer", referer);
                    coverImageView.setHeaders(headers);
                    MSCLogger.info("MPCoverImageManager", "setReferrerPolicy referer:" + referer);
                }
            }
        }
    }

    @ReactProp(name = "markerId")
    public void setMarkerId(MPCoverImageView coverImageView, String markerId) {
        // With the callout feature disabled, markerId is dropped, so the view's getMarkerId stays
        // null and callout lookups cannot match it.
        if (MSCRenderConfig.isCoverViewCalloutEnabled()) {
            coverImageView.setMarkerId(markerId);
        }
    }

    protected void onCoverImageUpdated(final MPCoverImageView coverImageView) {
        // The base class update runs first so its changes are applied before the view redraws in
        // updateView.
        super.onAfterUpdate(coverImageView);
        // updateView runs immediately when already on the UI thread; otherwise it is posted to the
        // main looper and runs after this call returns.
        if (UiThreadUtil.isOnUiThread()) {
            coverImageView.updateView();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    coverImageView.updateView();
                }
            });
        }
    }

    // Paths without a scheme (and not inline image data) are mapped to the app's package files.
    private String resolveSource(Context context, String source) {
        if (TextUtils.isEmpty(source) || SCHEME_PATTERN.matcher(source).find()) {
            return source;
        }
        // With the optimization on, any "data:image/" prefix is accepted without running the
        // regex; with it off, the string must contain a match of BASE64_DATA_PATTERN.
        if (MSCRenderConfig.isBase64OptimizeEnabled()) {
            if (source.startsWith("data:image/")) {
                return source;
            }
        } else if (BASE64_DATA_PATTERN.matcher(source).find()) {
            return source;
        }
        // Without a ViewContext, the path cannot be tied to an app and is returned unchanged.
        ReactApplicationContext reactContext = getReactContext(context);
        if (reactContext == null) {
            return source;
        }
        return "mscfile://msc_" + reactContext.getRuntimeDelegate().getAppId() + source;
    }

    /**
     * Returns null for any context that is not a ViewContext; both resolveSource and
     * setReferrerPolicy treat null as "leave unchanged".
     */
    private ReactApplicationContext getReactContext(Context context) {
        ViewContext viewContext;
        if (context instanceof ViewContext) {
            viewContext = (ViewContext) context;
        } else {
            viewContext = null;
        }
        if (viewContext == null) {
            return null;
        }
        return viewContext.getReactApplicationContext();
    }

    @Override
    @Nullable
    public Map getEventConstants() {
        // Maps the event name from ImageLoadEvent.getEventName(2) to the script handler bindload
        // and the one from getEventName(1) to binderror.
        return BridgeUtils.of(ImageLoadEvent.getEventName(2), BridgeUtils.of("registrationName", "bindload"), ImageLoadEvent.getEventName(1), BridgeUtils.of("registrationName", "binderror"));
    }
}
