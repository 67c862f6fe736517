package com.dianping.video.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.dianping.library.resources.ResourceIds;
import com.dianping.video.log.LogManager;
import com.dianping.video.util.DebugUtil;
import com.dianping.video.util.MediaTrackUtils;

import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.ThreadPoolExecutor;

import lombok.SneakyThrows;

/**
 * This is an special ImageView, it loads a video cover async and displays it.
 * The cached video cover will be stored in a LRU cache for later use.
 * <p/>
 * <p/>
 * How to use this view?
 * <p/>
 * 1. Create an LRUCache<String, Bitmap> cache
 * 2. Set the cache, setCacheManager(cache)
 * 3. Set the ThreadPoolExecutor, setCoverExecutor()
 * 4. Set the videoPath, setVideoPath()
 * <p/>
 * If there is a cached bitmap, it will be used, or a new video cover retrieve task will run on the executor.
 */
public class VideoCoverImageView extends ImageView {
    /**
     * The hash code tells instances apart in the log.
     */
    final String logTag = "VideoCoverImageView@" + hashCode();
    /**
     * LRU cache to store cached bitmap
     */
    private LruCache<String, Bitmap> bitmapCache;

    private CoverCache cacheListener; // cover cache listener like disk cache

    /**
     * executor on which to retrieve video cover in background
     */
    private ThreadPoolExecutor coverExecutor;

    /**
     * local video file path
     */
    volatile String videoPath = null;

    /**
     * local video file id
     */
    volatile int videoId = 0;

    /**
     * pending cache key set
     */
    final ConcurrentSkipListSet<String> pendingKeys = new ConcurrentSkipListSet<String>();

    /**
     * Read by cover tasks to decide whether to post the result.
     */
    volatile boolean attached = false;

    /**
     * default video cover if can't load a thumb bitmap
     */
    private int defaultCoverRes = 0;

    private String privacyToken;

    private boolean fitX;

    /**
     * Reset view and set the video path so the bitmap can be retrieved by cache or a new task
     *
     * @param videoPath the video path
     */
    public void setVideoPath(String videoPath) {
        // Null or an unchanged path is ignored, so setting the same path again does not reload.
        if (videoPath == null || videoPath.equals(this.videoPath)) {
            return;
        }
        resetCover();
        this.videoPath = videoPath;
        if (attached) {
            loadCover();
        }
    }

    /**
     * Reset view and set the videoId so the bitmap can be retrieved by cache or a new task
     *
     * @param videoId the video id
     */
    public void setVideoId(int videoId) {
        // 0 means no id, and an unchanged id is ignored.
        if (videoId == 0 || videoId == this.videoId) {
            return;
        }
        resetCover();
        this.videoId = videoId;
        if (attached) {
            loadCover();
        }
    }

    /**
     * Reset view and set the videoId & videoPath so the bitmap can be retrieved by cache or a new task
     *
     * @param videoId   the videoId
     * @param videoPath the videoPath
     */
    public void setVideoInfo(int videoId, String videoPath) {
        // Returns unchanged when either the id or the path matches the current one, not only when
        // both do.
        if (videoId == 0 || videoId == this.videoId) {
            return;
        }
        if (videoPath != null && videoPath.equals(this.videoPath)) {
            return;
        }
        resetCover();
        this.videoId = videoId;
        this.videoPath = videoPath;
        if (attached) {
            loadCover();
        }
    }

    /**
     * Both fields are cleared, so setVideoPath alone leaves the id at 0 and the key becomes
     * "/a.mp4#0".
     */
    private void resetCover() {
        videoPath = null;
        videoId = 0;
        setImageBitmap(null);
    }

    public VideoCoverImageView(Context context) {
        super(context);
    }

    public VideoCoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs, ResourceIds.Styleable.VideoCoverImageView);
        if (a != null) {
            defaultCoverRes = a.getResourceId(ResourceIds.Styleable.VideoCoverImageView_defaultcover, 0);
            a.recycle();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateImageMatrix();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        updateImageMatrix();
    }

    /**
     * Scales the content to the padded view width and centres it vertically. For a 300x400 area
     * and a 150x100 bitmap, the scale is 2, the drawn size 300x200, and the offset (0, 100). It
     * only takes effect under ScaleType.MATRIX.
     */
    private void updateImageMatrix() {
        int viewContentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewContentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (viewContentWidth <= 0 || viewContentHeight <= 0 || getDrawable() == null) {
            return;
        }
        int contentWidth = getDrawable().getIntrinsicWidth();
        int contentHeight = getDrawable().getIntrinsicHeight();
        Matrix matrix = new Matrix();
        float scale = viewContentWidth * 1.0f / contentWidth;
        matrix.postScale(scale, scale);
        matrix.postTranslate((viewContentWidth - contentWidth * scale) / 2, (viewContentHeight - contentHeight * scale) / 2);
        setImageMatrix(matrix);
    }

    public void setFitXEnabled(boolean fitX) {
        this.fitX = fitX;
        if (this.fitX) {
            setScaleType(ScaleType.MATRIX);
        }
    }

    public void setPrivacyToken(String privacyToken) {
        this.privacyToken = privacyToken;
    }

    /**
     * Set the bitmap cache manager so the video cover can be cached in memory.
     *
     * @param bitmapCache the LRU bitmap cache
     */
    public void setCacheManager(LruCache<String, Bitmap> bitmapCache) {
        this.bitmapCache = bitmapCache;
    }

    public void setCache(LruCache<String, Bitmap> bitmapCache, final CoverCache cacheListener) {
        this.bitmapCache = bitmapCache;
        this.cacheListener = cacheListener;
    }

    public void setCoverExecutor(ThreadPoolExecutor sExecutor) {
        this.coverExecutor = sExecutor;
    }

    private int cornerRadius;
    private boolean roundCorners = false;
    private RectF clipRect = new RectF();
    private Path clipPath;
    private Paint strokePaint;
    private String strokeColor;
    private int strokeWidth;

    public void setCorner(int radius) {
        cornerRadius = radius;
        roundCorners = true;
    }

    public void setStroke(String strokeColor, int width) {
        this.strokeColor = strokeColor;
        this.strokeWidth = width;
        strokePaint = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (roundCorners) {
            if (clipPath == null) {
                clipPath = new Path();
            }
            clipRect.set(0, 0, getWidth(), getHeight());
            clipPath.reset();
            // Rebuilt every draw so the clip follows the current view size.
            clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CCW);
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            // The stroke is centred on the clip path and its outer half is clipped away, so the
            // width is doubled to show strokeWidth pixels inside.
            if (strokeWidth > 0) {
                if (strokePaint == null) {
                    strokePaint = new Paint();
                    // Color.parseColor throws IllegalArgumentException for an unparseable string,
                    // so strokeColor must be a color such as "#RRGGBB".
                    strokePaint.setColor(Color.parseColor(strokeColor));
                    strokePaint.setStyle(Paint.Style.STROKE);
                    strokePaint.setDither(true);
                    strokePaint.setAntiAlias(true);
                    strokePaint.setStrokeWidth(strokeWidth * 2);
                    strokePaint.setStrokeCap(Paint.Cap.ROUND);
                }
                canvas.drawPath(clipPath, strokePaint);
            }
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // if there is a pending task, ignore this task and wait for the pending task to finish
        if (!pendingKeys.contains(cacheKey(videoPath, videoId))) {
            loadCover();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A detached view receives no posted bitmaps from tasks that finish later.
        attached = false;
    }

    /**
     * The memory cache is checked on the calling thread. On a miss, the key is marked pending
     * before the background task is queued.
     */
    private void loadCover() {
        if (videoPath == null && videoId == 0) {
            return;
        }
        if (bitmapCache != null) {
            Bitmap cached = bitmapCache.get(cacheKey(videoPath, videoId));
            if (cached != null) {
                setImageBitmap(cached);
                return;
            }
        }

        pendingKeys.add(cacheKey(videoPath, videoId));
        if (coverExecutor != null) {
            coverExecutor.execute(new CoverLoadTask(videoPath, videoId));
        }
    }

    /**
     * String concatenation turns null into "null": cacheKey(null, 12) is "null#12".
     */
    public static String cacheKey(String videoPath, int videoId) {
        return videoPath + "#" + videoId;
    }

    public static interface CoverCache {

        public abstract Bitmap get(String videoPath, int videoId);

        public abstract void put(Bitmap bitmap, String videoPath, int videoId);

    }

    /**
     * Retrieves the thumb bitmap from disk and caches it on execution
     */
    private class CoverLoadTask implements Runnable {
        private String path;
        private int id;

        public CoverLoadTask(String path, int id) {
            this.path = path;
            this.id = id;
        }

        @SneakyThrows
        @Override
        public void run() {
            Bitmap bitmap = null;
            boolean fromAnotherCache = false;
            if (cacheListener != null) {
                bitmap = cacheListener.get(path, id);
                if (null != bitmap) {
                    fromAnotherCache = true;
                }
            }
            if (bitmap == null) {
                if (!isPermissionGranted()) {
                    postDefaultCover();
                    pendingKeys.remove(cacheKey(path, id));
                    return;
                }
            }
            // Content URLs are skipped here because ThumbnailUtils takes a file path; they are
            // handled further down.
            if (bitmap == null && null != path && !URLUtil.isContentUrl(path)) {
                // Get thumbnail by path
                bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
            }

            if (bitmap == null && id != 0) {
                ContentResolver cr = getContext().getContentResolver();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inDither = false;
                // RGB_565 uses 2 bytes per pixel instead of 4, with no alpha.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                try {
                    // Get Thumbnail by videoId
                    bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, id, MediaStore.Video.Thumbnails.MINI_KIND, options);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogManager.getInstance().logDebugDetail(VideoCoverImageView.class, "VideoCoverImageView",
                            "fail to get thumbnail for file:" + path + " videoId:" + id + DebugUtil.getStackTraceString(e));
                }
            }

            // Get Thumbnail by ContentUrl
            if (bitmap == null && URLUtil.isContentUrl(path)) {
                // The longest side is capped at 512: 1920x1080 scales by 0.2667 to 512x288.
                final int maxSize = 512;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(getContext(), Uri.parse(path));
                    // A negative time lets the retriever pick a representative frame. A null frame
                    // fails at getWidth and ends in the catch below.
                    Bitmap bm = retriever.getFrameAtTime(-1);
                    int width = bm.getWidth();
                    int height = bm.getHeight();
                    int max = Math.max(width, height);
                    if (max > maxSize) {
                        float scale = maxSize / (float) max;
                        bitmap = Bitmap.createScaledBitmap(bm, Math.round(width * scale), Math.round(height * scale), true);
                    } else {
                        bitmap = bm;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogManager.getInstance().logDebugDetail(VideoCoverImageView.class, "VideoCoverImageView",
                            "fail to get thumbnail for ContentUrl:" + path + " videoId:" + id + DebugUtil.getStackTraceString(e));
                } finally {
                    // A failing release is ignored so it cannot replace the bitmap result or the
                    // logged error.
                    try {
                        retriever.release();
                    } catch (RuntimeException ignored) {
                    }
                }
            }
            if (bitmap != null) {
                if (bitmapCache != null) {
                    // Cached under the task's own key even if the view has moved on, so a later
                    // bind to that video hits the cache.
                    bitmapCache.put(cacheKey(path, id), bitmap);
                }
                // The view may have been rebound while loading. The key is checked again on the UI
                // thread because it can change before the post runs.
                if (cacheKey(path, id).equals(cacheKey(videoPath, videoId)) && attached) {
                    final Bitmap result = bitmap;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // make sure the view is up-to-date
                            if (cacheKey(path, id).equals(cacheKey(videoPath, videoId))) {
                                VideoCoverImageView.this.setImageBitmap(result);
                            }
                        }
                    });
                }
                // Written back only when the bitmap did not come from the external cache.
                if (!fromAnotherCache && cacheListener != null) {
                    cacheListener.put(bitmap, path, id);
                }
            } else {
                postDefaultCover();
                Log.w(logTag, "fail to get video cover. video path=" + path + " video id=" + id);
            }
            // Removing the key lets a later attach start a new load for it.
            pendingKeys.remove(cacheKey(path, id));
        }

        private boolean isPermissionGranted() {
            boolean hasPermission = MediaTrackUtils.hasReadPermission(getContext(), path != null ? path : "content://" + id, privacyToken);
            if (!hasPermission) {
                return false;
            }
            return true;
        }

        private void postDefaultCover() {
            if (defaultCoverRes == 0) {
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    // make sure the view is still bound to this task's video
                    if (cacheKey(path, id).equals(cacheKey(videoPath, videoId))) {
                        VideoCoverImageView.this.setImageResource(defaultCoverRes);
                    }
                }
            });
        }
    }
}
