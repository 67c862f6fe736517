/*
 * Holds the requested src and placeholder, and marks itself dirty only when src changes. On
 * updateView it requests the placeholder (if nothing is drawn yet) and then src. Each request goes
 * to a loader chosen from what ImageSource makes of the string. The callbacks store the drawable,
 * record which src succeeded and send load or error events. The attach flags let a list item drop
 * errors while off screen and retry on return. onDraw stretches the current drawable over the
 * whole view.
 */
package com.meituan.msc.mmpviews.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.jse.bridge.ReadableMap;
import com.meituan.msc.lib.interfaces.IFileModule;
import com.meituan.msc.mmpviews.shell.MPBaseViewGroup;
import com.meituan.msc.views.image.ImageSource;
import com.meituan.msc.views.imageloader.ImageRequests;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoDrawable;
import com.squareup.picasso.PicassoDrawableTarget;
import com.squareup.picasso.RequestCreator;

/**
 * The view of an image component: loads its src (or its placeholder first) and draws it over the
 * content box, clipped to the box's rounded corners, and tells the page when it loaded or failed.
 */
public class MPRoundImageView extends MPBaseViewGroup {

    @Nullable
    private IFileModule fileModule;
    @Nullable
    private String source;
    @Nullable
    private String placeholder;
    @Nullable
    private ReadableMap headers;
    private boolean transformToWebp;
    /**
     * Set when src changes and by onItemAttached; cleared once updateView starts loading.
     */
    private boolean dirty;
    /**
     * Starts true, so an image outside a list reports its errors.
     */
    private boolean attached = true;
    @Nullable
    private Drawable imageDrawable;
    /**
     * The last src whose load succeeded. onItemAttached compares it with src to tell whether a
     * load still has to happen.
     */
    @Nullable
    private String loadedSource;

    public MPRoundImageView(Context context) {
        super(context);
        // A ViewGroup skips onDraw by default, and the image is drawn there.
        setWillNotDraw(false);
    }

    public void setFileModule(@Nullable IFileModule fileModule) {
        this.fileModule = fileModule;
    }

    public void setSource(@Nullable String source) {
        // Setting the same src again does not reload it.
        if (!TextUtils.equals(this.source, source)) {
            this.source = source;
            dirty = true;
        }
    }

    public void setPlaceHolder(@Nullable String placeholder) {
        // A new placeholder alone does not mark the view dirty; it is used with the next src
        // change.
        this.placeholder = placeholder;
    }

    public void setHeaders(@Nullable ReadableMap headers) {
        this.headers = headers;
    }

    public void setTransformToWebp(boolean transformToWebp) {
        this.transformToWebp = transformToWebp;
    }

    @Nullable
    public Drawable getImageDrawable() {
        return imageDrawable;
    }

    /**
     * Starts loading a changed src; the placeholder shows until it arrives.
     */
    public void updateView() {
        if (!dirty) {
            return;
        }
        dirty = false;
        // The placeholder is requested only while no image is shown, so a new src keeps the old
        // image on screen until the new one arrives.
        if (imageDrawable == null && !TextUtils.isEmpty(placeholder)) {
            load(placeholder, false);
        }
        load(source, true);
    }

    /**
     * A list item holding this image came back on screen: a load dropped while away starts again.
     */
    public void onItemAttached() {
        attached = true;
        if (source != null && !TextUtils.equals(source, loadedSource)) {
            dirty = true;
            updateView();
        }
    }

    public void onItemDetached() {
        attached = false;
    }

    private void load(@Nullable final String src, final boolean report) {
        // An empty src clears the image, while an empty placeholder does nothing.
        if (TextUtils.isEmpty(src)) {
            if (report) {
                imageDrawable = null;
                invalidate();
            }
            return;
        }
        ImageSource imageSource = new ImageSource(getContext());
        imageSource.setFileModule(fileModule);
        imageSource.setSource(src);
        RequestCreator request = null;
        // Base64 data is checked first, then a URI, a resource id and a file path, in that order.
        if (imageSource.isBase64()) {
            request = ImageRequests.create(getContext().getApplicationContext(), imageSource.getUri());
        } else if (imageSource.getUri() != null) {
            request = Picasso.l(getContext()).a(imageSource.getUri());
        } else if (imageSource.isResource()) {
            request = Picasso.l(getContext()).a(imageSource.getResourceId());
        } else if (imageSource.getPath() != null) {
            request = Picasso.l(getContext()).a(imageSource.getPath());
        }
        // A src that none of the loaders can take is reported as not found. A placeholder that
        // fails this way fails silently.
        if (request == null) {
            if (report) {
                dispatch(ImageLoadEvent.error(getId(), this, "GET " + src + " 404 (Not Found)"));
            }
            return;
        }
        request.a(new PicassoDrawableTarget() {
            @Override
            public void a(PicassoDrawable drawable, Picasso.LoadedFrom from) {
                // This result is dropped if src has changed since the request, so a slow earlier
                // image cannot replace a newer one.
                if (report && !TextUtils.equals(src, source)) {
                    return;
                }
                // A placeholder that arrives after the real image is ignored.
                if (!report && imageDrawable != null) {
                    return;
                }
                imageDrawable = drawable;
                if (report) {
                    loadedSource = src;
                    // The reported size is the drawable's intrinsic size in pixels, which the
                    // event converts to dp.
                    dispatch(ImageLoadEvent.load(getId(), MPRoundImageView.this,
                            drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
                }
                invalidate();
            }

            @Override
            public void a(Exception e, Drawable errorDrawable) {
                // Errors that happen while detached are not reported. loadedSource then still
                // differs from src, so onItemAttached tries again.
                if (report && attached) {
                    dispatch(ImageLoadEvent.error(getId(), MPRoundImageView.this, String.valueOf(e.getMessage())));
                }
            }
        });
    }

    private void dispatch(ImageLoadEvent event) {
        // Outside a ReactContext with a UI manager, the event is dropped.
        if (getContext() instanceof ReactContext && ((ReactContext) getContext()).getUIManagerModule() != null) {
            ((ReactContext) getContext()).getUIManagerModule().getEventDispatcher().dispatchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (imageDrawable == null) {
            return;
        }
        // The drawable's bounds are the full view, so the image fills it regardless of its own
        // aspect. Drawing happens between the delegate's beginDraw and endDraw.
        getDelegate().beginDraw(canvas);
        imageDrawable.setBounds(0, 0, getWidth(), getHeight());
        imageDrawable.draw(canvas);
        getDelegate().endDraw(canvas);
    }
}
