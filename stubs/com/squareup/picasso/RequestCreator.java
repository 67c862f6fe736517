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
    private final java.util.Map<String, String> headers;
    private final List<Transformation> transformations = new ArrayList<>();
    private int placeholderResId;
    private int errorResId;
    private int targetWidth;
    private int targetHeight;

    RequestCreator(Picasso picasso, String url) {
        this(picasso, url, java.util.Collections.<String, String>emptyMap());
    }

    RequestCreator(Picasso picasso, String url, java.util.Map<String, String> headers) {
        this.picasso = picasso;
        this.url = url;
        this.headers = headers;
    }

    /**
     * Loads as a plain bitmap; this replacement always does.
     */
    public RequestCreator e() {
        return this;
    }

    /**
     * Loads into the target, scaled down (keeping its aspect) to fit maxWidth x maxHeight.
     */
    public void a(Target target, final int maxWidth, final int maxHeight) {
        a(new Transformation() {
            @Override
            public android.graphics.Bitmap transform(android.graphics.Bitmap source) {
                float scale = Math.min(1f, Math.min(maxWidth / (float) source.getWidth(), maxHeight / (float) source.getHeight()));
                if (scale >= 1f) {
                    return source;
                }
                return android.graphics.Bitmap.createScaledBitmap(source,
                        Math.max(1, (int) (source.getWidth() * scale)), Math.max(1, (int) (source.getHeight() * scale)), true);
            }

            @Override
            public String key() {
                return "fit:" + maxWidth + "x" + maxHeight;
            }
        });
        a(target);
    }

    /**
     * Downloads the image file without decoding it; the sizes are ignored (the original is kept).
     */
    public java.util.concurrent.Future<java.io.File> c(int width, int height) {
        return picasso.download(url, headers);
    }

    public RequestCreator a(Transformation transformation) {
        if (transformation != null) {
            transformations.add(transformation);
        }
        return this;
    }

    /**
     * The drawable resource shown while the image loads.
     */
    public RequestCreator a(int placeholderResId) {
        this.placeholderResId = placeholderResId;
        return this;
    }

    /**
     * The drawable resource shown when the image fails to load.
     */
    public RequestCreator b(int errorResId) {
        this.errorResId = errorResId;
        return this;
    }

    /**
     * Scales the loaded image to width x height (px).
     */
    public RequestCreator b(int width, int height) {
        this.targetWidth = width;
        this.targetHeight = height;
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
        target.a(new SizeReadyCallback() {
            @Override
            public void a(int width, int height) {
                if (width > 0 && height > 0) {
                    b(width, height);
                }
            }
        });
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

    public void a(final Target target) {
        if (target == null) {
            return;
        }
        target.b(drawable(placeholderResId));
        List<Transformation> steps = new ArrayList<>(transformations);
        if (targetWidth > 0 && targetHeight > 0) {
            steps.add(0, new Transformation() {
                @Override
                public android.graphics.Bitmap transform(android.graphics.Bitmap source) {
                    return android.graphics.Bitmap.createScaledBitmap(source, targetWidth, targetHeight, true);
                }

                @Override
                public String key() {
                    return "resize:" + targetWidth + "x" + targetHeight;
                }
            });
        }
        picasso.load(url, headers, steps, errorResId == 0 ? target : new Target() {
            @Override
            public void a(android.graphics.Bitmap bitmap, Picasso.LoadedFrom from) {
                target.a(bitmap, from);
            }

            @Override
            public void a(android.graphics.drawable.Drawable errorDrawable) {
                target.a(errorDrawable != null ? errorDrawable : drawable(errorResId));
            }

            @Override
            public void b(android.graphics.drawable.Drawable placeHolderDrawable) {
                target.b(placeHolderDrawable);
            }
        });
    }

    private android.graphics.drawable.Drawable drawable(int resId) {
        if (resId == 0 || picasso.context == null) {
            return null;
        }
        try {
            return picasso.context.getResources().getDrawable(resId);
        } catch (RuntimeException e) {
            return null;
        }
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

    /**
     * The same as {@link #a(android.widget.ImageView)}, under the name callers of the full Picasso
     * API use.
     */
    public void into(android.widget.ImageView view) {
        a(view);
    }
}
