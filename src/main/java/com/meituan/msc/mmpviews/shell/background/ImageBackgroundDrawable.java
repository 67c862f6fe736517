/*
 * Paints a background image for a shell view. The constructor turns a path string into an
 * ImageSource, and load() starts an asynchronous Picasso request chosen by the kind of source.
 * BackgroundImageTarget hands the loaded drawable back through setImageDrawable, and drawFill then
 * draws it at its intrinsic size from the top-left of the bounds. Nothing in this class fetches
 * the image until load() is called.
 */
package com.meituan.msc.mmpviews.shell.background;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.meituan.msc.config.MSCRenderConfig;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.mmpviews.image.MPImageManager;
import com.meituan.msc.mmpviews.style.Layouts.Layout;
import com.meituan.msc.mmpviews.style.Styles.Style;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.views.image.ImageSource;
import com.meituan.msc.views.imageloader.ImageRequests;
import com.squareup.picasso.DiskCacheStrategy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoDrawable;
import com.squareup.picasso.PicassoDrawableTarget;
import com.squareup.picasso.RequestCreator;

import java.lang.ref.WeakReference;

public class ImageBackgroundDrawable extends ShellDrawable {
    /**
     * Kept for the application-context lookups in load() and getPicasso().
     */
    private final Context context;
    private final ImageSource imageSource;

    public ImageBackgroundDrawable(Context hostContext, String path, @NonNull Style style, @NonNull Layout layout) {
        super(style, layout);

        this.context = hostContext;

        // 加载图片资源
        this.imageSource = new ImageSource(hostContext);

        // A file module is attached only when the host is a ReactContext with a runtime delegate;
        // in every other case ImageSource gets none.
        if (hostContext instanceof ReactContext) {
            ReactContext rc = (ReactContext) hostContext;
            if (rc.getRuntimeDelegate() != null) {
                imageSource.setFileModule(rc.getRuntimeDelegate().getFileModule());
            }

        }

        // With the local-URL config flag on, the path is resolved through MPImageManager before it
        // becomes the source; otherwise the raw path is used.
        String imagePath =
                MSCRenderConfig.isBackgroundImageLocalUrlFixEnabled() ?
                        MPImageManager.resolveLocalUrl(hostContext, path) : path;
        imageSource.setSource(imagePath);
    }

    /**
     * 异步加载图片到画布上
     */
    public void load() {
        // 对于background的 image 需要判断其类型, 包括 本地, 网络, base64, resources 四种格式
        RequestCreator request = null;
        Uri uri = imageSource.getUri();
        // The branches are tried in order. A base64 source wins over a parsed URI, a URI wins over
        // a positive resource id, and the raw source path comes last.
        if (imageSource.isBase64()) {
            // 是 base64 图片
            request = ImageRequests.create(context.getApplicationContext(), imageSource.getUri());
        } else if (uri != null) {
            request = getPicasso().a(uri);
        } else if (imageSource.isLocalResource() && imageSource.getResourceId() > 0) {
            //加载本地处理
            request = getPicasso().a(imageSource.getResourceId());
        } else if (imageSource.getSourcePath() != null) {
            //加载网络处理
            request = getPicasso().a(imageSource.getSourcePath());
        }
        // When none of the sources applies, no request is started and the drawable keeps whatever
        // image it already had.
        if (request == null) {
            return;
        }

        //做相关的配置
        request.a();
        //只缓存从网上下载的图片
        request.a(DiskCacheStrategy.SOURCE);
        //下载
        request.a(new BackgroundImageTarget(this));
    }

    private com.squareup.picasso.Picasso getPicasso() {
        return com.squareup.picasso.Picasso.l(this.getContext().getApplicationContext());
    }

    private Context getContext() {
        return this.context;
    }

    @Override
    protected void drawFill(@NonNull Canvas canvas, RectF inset) {
        // drawable 在绘制（draw）前，调用 setBounds，即可将其放置在指定的位置中绘制
        // 但由于每个 drawable 仅支持设置一个 bounds，故我们每次绘制前，需要设置 bounds
        Drawable drawable = getImageDrawable();
        Rect canvasBounds = getBounds();
        // The image is drawn at its intrinsic size, not stretched. Bounds starting at (10, 20)
        // with a 40x30 image give (10, 20, 50, 50). The bounds are set again before each draw
        // because a Drawable holds only one set of bounds.
        drawable.setBounds(canvasBounds.left, canvasBounds.top,
                canvasBounds.left + drawable.getIntrinsicWidth(),
                canvasBounds.top + drawable.getIntrinsicHeight());

        // 绘制图片
        drawable.draw(canvas);
    }

    private static class BackgroundImageTarget extends PicassoDrawableTarget {
        /**
         * The owner is held weakly, so a pending request does not keep the drawable reachable.
         */
        private final WeakReference<ImageBackgroundDrawable> owner;

        public BackgroundImageTarget(ImageBackgroundDrawable owner) {
            super();
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void a(Exception e, Drawable errorDrawable) {
            super.a(e, errorDrawable);
            // A failure is only logged; the owner's image drawable is left as it was.
            MSCLogger.error("UrlBackgroundImageDrawable", e, "Failed to load background image");
        }

        @Override
        public void a(PicassoDrawable drawable, Picasso.LoadedFrom from) {
            super.a(drawable, from);

            // If the owner was collected while the request was pending, the loaded drawable is
            // dropped.
            ImageBackgroundDrawable oURL = owner.get();
            if (oURL == null) {
                return;
            }

            oURL.setImageDrawable(drawable);
        }

    }
}
