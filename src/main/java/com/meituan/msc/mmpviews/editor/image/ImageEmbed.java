/*
 * Places one image inside a BaseEditor. At construction it registers the @EditorProp setters by
 * reflection and applies the given attributes through formatAt. It then inserts a space at index
 * as a placeholder and starts an image request. When the first drawable arrives, getSize works out
 * its dimensions from the explicit width and height and the drawable's own size, and applySpan
 * covers the placeholder with an ImageSpan and a HeightSpan. The load listener hears onLoadStart
 * when that first drawable arrives. It hears onLoadEnd on a later delivery, on failure, or at once
 * when no request can be built.
 */
package com.meituan.msc.mmpviews.editor.image;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Pair;

import com.meituan.msc.jse.bridge.Dynamic;
import com.meituan.msc.jse.bridge.DynamicFromObject;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.lib.interfaces.IFileModule;
import com.meituan.msc.mmpviews.style.DynamicValueConverter;
import com.meituan.msc.mmpviews.editor.edit.BaseEditor;
import com.meituan.msc.mmpviews.editor.edit.EditorProp;
import com.meituan.msc.mmpviews.editor.edit.IBlockEmbed;
import com.meituan.msc.mmpviews.image.MPImageManager;
import com.meituan.msc.modules.api.msi.components.coverview.HeightSpan;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.views.imageloader.ImageRequests;
import com.meituan.msc.views.image.ImageSource;
import com.squareup.picasso.DiskCacheStrategy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoDrawable;
import com.squareup.picasso.PicassoDrawableTarget;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.SizeReadyCallback;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ImageEmbed implements IBlockEmbed {
    /**
     * Character offset of the placeholder, fixed for the life of the embed; spans cover [index,
     * index + 1).
     */
    private final int index;
    /**
     * Held weakly; the setters and applySpan do nothing once the editor has been collected.
     */
    private WeakReference<BaseEditor> editorRef;

    private Drawable drawable;
    ImageSpan span;
    private int width, height;
    private String alt;
    private ImageSource imageSource;
    private final Map<String, Method> propMethods = new HashMap<>();
    private boolean nowrap = false;
    private boolean sizeChanged = false;

    public ImageEmbed(BaseEditor editor, int index, Object source, Map<String, Object> attributes,
                      final BaseEditor.LoadListener listener) {
        // getMethods returns public methods, inherited ones included, so every public method
        // carrying @EditorProp is registered under its declared name.
        for (Method method : ImageEmbed.class.getMethods()) {
            EditorProp prop = method.getAnnotation(EditorProp.class);
            if (prop != null) {
                propMethods.put(prop.name(), method);
            }
        }
        // This must be set before any attributes are applied, because the width and height setters
        // return early when there is no editor.
        this.editorRef = new WeakReference<>(editor);
        ReactContext context = (ReactContext) editor.getContext();
        if (attributes != null && !attributes.isEmpty()) {
            for (String name : attributes.keySet()) {
                // Each attribute goes through formatAt, so a name with no registered setter is
                // skipped.
                formatAt(index, index + 1, name, attributes.get(name));
            }
        }
        // source must be a String; the cast throws ClassCastException otherwise.
        String transform_url = MPImageManager.transformUrl(context, ((String) source));
        IFileModule iFileModule = ((ReactContext) editor.getContext()).getRuntimeDelegate().getModule(IFileModule.class);
        imageSource = new ImageSource(context);
        imageSource.setFileModule(iFileModule);
        imageSource.setSource(transform_url);
        this.index = index;
        {
            // A single space goes in at index as the character the image span will later cover.
            // The whole text is rebuilt and set again rather than edited in place.
            Editable content = editor.getText();
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            builder.insert(this.index, " ");
            editor.setText(builder);
        }
        RequestCreator creator = null;
        // The source is tried in this order: custom loader, URI, positive resource id, file path.
        // If none applies, the code only logs and creator stays null.
        if (imageSource != null) {
            Uri sourceUri = imageSource.getUri();
            if (imageSource.needsCustomLoader() && imageSource.getUri() != null) {
                creator =
                        ImageRequests.createRequest(context.getApplicationContext(), imageSource.getUri());
            } else if (sourceUri != null) {
                creator =
                        Picasso.l(context.getApplicationContext()).a(sourceUri);
            } else if (imageSource.isResource() && imageSource.getResourceId() > 0) {
                creator =
                        Picasso.l(context.getApplicationContext()).a(imageSource.getResourceId());
            } else if (imageSource.getPath() != null) {
                creator = Picasso.l(context.getApplicationContext())
                        .a(imageSource.getPath());
            } else {
                MSCLogger.d("EditorImage", "sourceUri is null");
                if (imageSource.shouldReportMissing()) {
                    // The not-found error is logged only when the source asks for missing images
                    // to be reported.
                    MSCLogger.error("EditorImage", null, "Image editorView:", "GET " + imageSource.getSource() + " 404 (Not Found)");
                }
            }
        }

        if (creator != null) {
            // Placeholder and error resources are passed only when their ids are nonzero.
            if (0 != imageSource.getPlaceholderResId()) {
                creator.a(imageSource.getPlaceholderResId());
            }
            if (0 != imageSource.getErrorResId()) {
                creator.b(imageSource.getErrorResId());
            }
            // Resizing needs both dimensions to be nonzero. Each is rounded by adding 0.5 before
            // the int cast, e.g. 99.6 becomes 100.
            if (0 != imageSource.getResizeWidth() && 0 != imageSource.getResizeHeight()) {
                creator.b((int) (imageSource.getResizeWidth() + 0.5), (int) (imageSource.getResizeHeight() + 0.5));
            }
            creator.a(DiskCacheStrategy.SOURCE);
            creator.a(new PicassoDrawableTarget() {
                @Override
                public void a(PicassoDrawable drawable, Picasso.LoadedFrom loadedFrom) {
                    // Only the first drawable delivered is kept: it is sized, it gets a span when
                    // both dimensions are positive, and onLoadStart is reported. Any later
                    // delivery reports onLoadEnd instead.
                    if (ImageEmbed.this.drawable == null) {
                        ImageEmbed.this.drawable = drawable;
                        Pair<Integer, Integer> size = getSize();
                        int width = size.first;
                        int height = size.second;
                        if (width > 0 && height > 0) {
                            applySpan(false, width, height);
                        }
                        if (listener != null) {
                            listener.onLoadStart();
                        }
                    } else if (listener != null) {
                        listener.onLoadEnd();
                    }
                }

                @Override
                public void a(SizeReadyCallback callback) {
                    // Explicit positive width and height are handed to the callback directly;
                    // otherwise the superclass deals with the size.
                    if (width > 0 && height > 0) {
                        callback.a(width, height);
                    } else {
                        super.a(callback);
                    }
                }

                @Override
                public void a(Exception e, Drawable errorDrawable) {
                    super.a(e, errorDrawable);
                    // After the superclass handling, a failure also reports onLoadEnd.
                    if (listener != null) {
                        listener.onLoadEnd();
                    }
                }
            });
        } else if (listener != null) {
            // When no request was built, onLoadEnd is reported at once, so the listener still gets
            // an end event.
            listener.onLoadEnd();
        }
    }

    /**
     * Does nothing without a drawable or a live editor. The selection is saved first and restored
     * after setText, because setText replaces the whole text.
     */
    private void applySpan(boolean replace, int width, int height) {
        BaseEditor editor = editorRef.get();
        if (drawable != null && editor != null) {
            int from = editor.getSelectionStart();
            int to = editor.getSelectionEnd();
            // The drawable is scaled to the given size, and the HeightSpan below uses the same
            // height.
            drawable.setBounds(0, 0, width, height);
            ImageSpan oldSpan = this.span;
            this.span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            Editable content = editor.getText();
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            if (replace && null != content) {
                content.removeSpan(oldSpan);
            }
            builder.setSpan(span, index, index + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new HeightSpan(height), index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            editor.setText(builder);
            editor.setSelection(from, to);
        }
    }

    @EditorProp(name = "alt")
    public void setAlt(int index, int length, String altValue) {
        this.alt = altValue;
    }

    @EditorProp(name = "nowrap")
    public void setNowrap(int index, int length, Dynamic nowrapValue) {
        // Any value that DynamicValueConverter.isTruthy accepts turns nowrap on.
        this.nowrap = DynamicValueConverter.isTruthy(nowrapValue);
    }

    @EditorProp(name = "width")
    public void setWith(int index, int length, Dynamic widthValue) {
        BaseEditor editor = editorRef.get();
        if (null == editor) {
            return;
        }
        // Converted to pixels and truncated by the int cast, e.g. 120.7 becomes 120. sizeChanged
        // is set only when the value differs from the stored one.
        int width = (int) DynamicValueConverter.dynamicToPixels(widthValue);
        if (this.width != width) {
            this.width = width;
            sizeChanged = true;
        }
    }

    @EditorProp(name = "height")
    public void setHeight(int index, int length, Dynamic heightValue) {
        BaseEditor editor = editorRef.get();
        if (null == editor) {
            return;
        }
        // Same conversion and change tracking as the width setter.
        int height = (int) DynamicValueConverter.dynamicToPixels(heightValue);
        if (this.height != height) {
            this.height = height;
            sizeChanged = true;
        }
    }

    /**
     * Explicit width and height win when both are positive. When both are zero or negative, the
     * drawable's intrinsic size is used, or (0, 0) before any drawable has loaded.
     */
    private Pair<Integer, Integer> getSize() {
        if (this.width > 0 && this.height > 0) {
            return new Pair<>(this.width, this.height);
        } else if (this.width <= 0 && this.height <= 0) {
            if (null == drawable) {
                return new Pair<>(0, 0);
            }
            return new Pair<>(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        } else {
            if (null == drawable) {
                // Before a drawable loads, a half-specified size is returned as it is, e.g. (0,
                // 80).
                return new Pair<>(this.width, this.height);
            }
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            // A zero dimension is derived from the other one using the drawable's aspect ratio.
            if (this.width == 0) {
                // E.g. width 0 and height 100 with a 300x150 drawable gives width 100 * (300 /
                // 150) = 200 and height 100.
                intrinsicWidth = (int) (this.height * (intrinsicWidth / (double) intrinsicHeight));
                intrinsicHeight = this.height;
            }
            if (this.height == 0) {
                intrinsicHeight = (int) (this.width * (intrinsicHeight / (double) intrinsicWidth));
                intrinsicWidth = this.width;
            }
            // If one dimension is negative and the other positive, neither zero check matches and
            // the intrinsic size is returned unchanged.
            return new Pair<>(intrinsicWidth, intrinsicHeight);
        }
    }

    @Override
    public void formatAt(int index, int length, String attributeName, Object attributeValue) {
        // When the setter's last parameter is Dynamic, the value is wrapped in DynamicFromObject;
        // otherwise it is passed as it is, together with index and length. Reflection access and
        // invocation failures are printed and logged, not rethrown.
        Method prop = propMethods.get(attributeName);
        if (prop != null) {
            try {
                Class[] argTypes = prop.getParameterTypes();
                if (argTypes[argTypes.length - 1] == Dynamic.class) {
                    attributeValue = new DynamicFromObject(attributeValue);
                }
                prop.invoke(this, index, length, attributeValue);
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
                MSCLogger.error("EditorImage", e, "invokeProp attributeName:", attributeName, "index:", index, "length:", length, "value:", attributeValue, "");
            }
        }
    }
}
