package com.squareup.picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * One image request of the Picasso replacement: transformations {@code a(Transformation)}, then
 * {@code a(Target)} starts the load.
 */
public class RequestCreator {

    private final Picasso picasso;
    private final String url;
    private final List<Transformation> transformations = new ArrayList<>();

    RequestCreator(Picasso picasso, String url) {
        this.picasso = picasso;
        this.url = url;
    }

    public RequestCreator a(Transformation transformation) {
        if (transformation != null) {
            transformations.add(transformation);
        }
        return this;
    }

    /**
     * Skips the fade-in; the replacement has none.
     */
    public RequestCreator a() {
        return this;
    }

    /**
     * Which results are kept on disk; the replacement keeps none.
     */
    public RequestCreator a(DiskCacheStrategy strategy) {
        return this;
    }

    /**
     * Loads into a drawable target: the bitmap arrives as a {@link PicassoDrawable}.
     */
    public void a(final PicassoDrawableTarget target) {
        if (target == null) {
            return;
        }
        a(new Target() {
            @Override
            public void a(android.graphics.Bitmap bitmap, Picasso.LoadedFrom from) {
                target.a(new PicassoDrawable(picasso.context, bitmap), from);
            }

            @Override
            public void a(android.graphics.drawable.Drawable errorDrawable) {
                target.a(new java.io.IOException("Failed to load " + url), errorDrawable);
            }

            @Override
            public void b(android.graphics.drawable.Drawable placeHolderDrawable) {
                target.a(placeHolderDrawable);
            }
        });
    }

    public void a(Target target) {
        if (target == null) {
            return;
        }
        target.b(null);
        picasso.load(url, new ArrayList<>(transformations), target);
    }

    /**
     * Loads into an image view: the bitmap is set once it arrives.
     */
    public void a(final android.widget.ImageView view) {
        if (view == null) {
            return;
        }
        a(new Target() {
            @Override
            public void a(android.graphics.Bitmap bitmap, Picasso.LoadedFrom from) {
                view.setImageBitmap(bitmap);
            }

            @Override
            public void a(android.graphics.drawable.Drawable errorDrawable) {
                view.setImageDrawable(errorDrawable);
            }

            @Override
            public void b(android.graphics.drawable.Drawable placeHolderDrawable) {
            }
        });
    }
}
