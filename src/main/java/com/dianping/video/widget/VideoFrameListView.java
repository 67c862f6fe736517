/*
 * Shows a horizontal strip of video thumbnails and turns horizontal scrolling of that strip into a
 * time offset in milliseconds. Callers set thumb size, fill width, style and placeholder first,
 * then call setVideo, which records the source (local path or template) and calls loadFrames.
 * loadFrames builds a FrameProvider and a FrameAdapter, starts an asynchronous fetch whose ready
 * callbacks are posted back to the list to refresh single items, and installs a scroll listener
 * that sums dx into an offset reported through FrameScrollListener. Sizes, fill width and the
 * placeholder are read only when an adapter is built, so they must be set before setVideo or
 * setupLoading.
 */
package com.dianping.video.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dianping.library.resources.ResourceIds;
import com.dianping.video.template.util.ContextHolder;
import com.dianping.video.template.model.TemplateConfig;
import com.dianping.video.util.BitmapUtil;
import com.dianping.video.util.DisplayUtil;
import com.dianping.video.util.FrameProvider;
import com.dianping.video.util.LocalVideoFrameProvider;
import com.dianping.video.util.MediaTrackUtils;
import com.dianping.video.util.TemplateFrameProvider;

public class VideoFrameListView extends RelativeLayout {
    private NoFlingRecyclerView frameList;

    private Bitmap holderBitmap;
    private int thumbWidth;
    private int thumbHeight;

    private FrameFetchListener frameFetchListener;
    private FrameScrollListener scrollListener;

    /**
     * Source selector for loadFrames: 1 means a local video path, 2 means a template; -1 means
     * unset, and loadFrames then creates no adapter or provider.
     */
    private int sourceType = -1;
    private String videoPath;
    private TemplateConfig template;
    private FrameAdapter frameAdapter;
    private RecyclerView.OnScrollListener listScrollListener;
    /**
     * Milliseconds covered by one thumbnail; it divides duration for the frame count and
     * thumbWidth for msPerPixel, so a zero value makes the integer division in setupLoading and in
     * the local branch of loadFrames throw ArithmeticException.
     */
    private int frameIntervalMs = 1000;
    
    /**
     * Last offset in ms: set to the starting offset by loadFrames and updated by the scroll
     * listener after clamping.
     */
    private int scrollOffset = 0;
    
    /**
     * Width of the transparent spacer items at both ends of the list; loadFrames also uses it to
     * place the starting offset, and the segment style uses it for its margins.
     */
    private int thumbFillWidth = 0;

    /**
     * 1 adds no overlay; 2 and 3 inflate the frame or segment overlay in setStyle.
     */
    private int style = 1;

    private ToggleScrollLayoutManager layoutManager;

    /**
     * onLoadProgress is called only from the provider's onFrameError with the failing frame index;
     * onLoadFinished from the provider's onComplete.
     */
    public interface FrameFetchListener {
        void onLoadProgress(int frameIndex);
        void onLoadFinished();
    }

    /**
     * onScrolled2 receives the clamped offset in ms; the touch callbacks come from the list's
     * touch listener on ACTION_DOWN and ACTION_UP.
     */
    public interface FrameScrollListener {
        void onScrolled2(int offsetMs);
        void onTouchDown();
        void onTouchUp();
    }

    public VideoFrameListView(Context context) {
        this(context, null, 0);
    }

    public VideoFrameListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoFrameListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflates the layout into this view, sets a horizontal layout manager and default 40x55 dp
     * thumbs, and sizes the list to the thumb height. All animation durations are zeroed and
     * change animations are turned off, so notifyItemChanged swaps a bitmap in place with no fade.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(ResourceIds.layout.video_frame_list_view, this);
        frameList = (NoFlingRecyclerView) findViewById(ResourceIds.id.ugc_select_frame_thumb_list);
        layoutManager = new ToggleScrollLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        frameList.setLayoutManager(layoutManager);
        thumbWidth = DisplayUtil.dipToPx(getContext(), 40.0F);
        thumbHeight = DisplayUtil.dipToPx(getContext(), 55.0F);
        LayoutParams lp = (LayoutParams) frameList.getLayoutParams();
        lp.height = thumbHeight;
        frameList.setLayoutParams(lp);
        frameList.getItemAnimator().setAddDuration(0);
        frameList.getItemAnimator().setMoveDuration(0);
        frameList.getItemAnimator().setChangeDuration(0);
        frameList.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator)frameList.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Only the fields and the list height change; an adapter that already exists keeps its old
     * sizes. Note the argument order is height, then width.
     */
    public void setThumbSize(int thumbHeight, int thumbWidth) {
        this.thumbHeight = thumbHeight;
        this.thumbWidth = thumbWidth;
        LayoutParams lp = (LayoutParams) frameList.getLayoutParams();
        lp.height = this.thumbHeight;
        frameList.setLayoutParams(lp);
    }

    /**
     * Same as the two-argument form but also fixes the list's width in pixels.
     */
    public void setThumbSize(int thumbHeight, int thumbWidth, int listWidth) {
        this.thumbHeight = thumbHeight;
        this.thumbWidth = thumbWidth;
        LayoutParams lp = (LayoutParams) frameList.getLayoutParams();
        lp.height = this.thumbHeight;
        lp.width = listWidth;
        frameList.setLayoutParams(lp);
    }

    public void setTopMargin(int topMargin) {
        LayoutParams lp = (LayoutParams) frameList.getLayoutParams();
        lp.topMargin = topMargin;
        frameList.setLayoutParams(lp);
    }

    /**
     * The outline reads the list's current size each time it is asked, so the rounding follows
     * later resizes; a radius of zero or less leaves any outline set before in place.
     */
    public void setRadius(final int radius) {
        if (radius > 0) {
            frameList.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, frameList.getWidth(), frameList.getHeight(), radius);
                }
            });
            frameList.setClipToOutline(true);
        }
    }

    /**
     * A ViewStub is replaced by its layout once inflated, so this works once per view; a later
     * call finds no stub. setStyle 2 and 3 both call it.
     */
    public void setOverlayView(@LayoutRes int layout) {
        ViewStub stub = (ViewStub) findViewById(ResourceIds.id.ugc_select_frame_overlay);
        stub.setLayoutResource(layout);
        stub.inflate();
    }

    /**
     * Decodes at the current thumb size, so set the size first. On any exception the trace is
     * printed, holderBitmap keeps its old value and ContextHolder.setKey is skipped.
     */
    public void setHolderImagePath(String holderImagePath,String miniProgramId) {
        try {
            holderBitmap = BitmapUtil.decodeBitmap(holderImagePath, thumbWidth, thumbHeight,getContext(),miniProgramId);
            ContextHolder.setKey(miniProgramId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setHolderImageBitmap(Bitmap bitmap) {
        holderBitmap = bitmap;
    }
    
    /**
     * Read when an adapter is created and by the segment style, so call this before setVideo,
     * setupLoading or setStyle(3).
     */
    public void setThumbFillWidth(int thumbFillWidth) {
        this.thumbFillWidth = thumbFillWidth;
    }

    /**
     * Values other than 2 and 3 are only stored.
     */
    public void setStyle(int style) {
        this.style = style;
        switch (this.style) {
            case 2:
                applyFrameStyle();
                break;
            case 3:
                applySegmentStyle();
                break;
        }
    }

    private void applyFrameStyle() {
        setOverlayView(ResourceIds.layout.video_frame_list_select_frame);
        setTopMargin(DisplayUtil.dipToPx(getContext(), 5.0F));
    }

    /**
     * The overlay is made 10 dp taller than the thumbs, and its margins and side views are inset
     * by thumbFillWidth minus 2 dp; for example a 100 px fill width at a density of 3 gives 100 -
     * 6 = 94 px.
     */
    private void applySegmentStyle() {
        int width = DisplayUtil.dipToPx(getContext(), 2.0F);
        setOverlayView(ResourceIds.layout.video_frame_list_select_segment);
        setTopMargin(DisplayUtil.dipToPx(getContext(), 5.0F));
        View segmentOverlay = findViewById(ResourceIds.id.video_select_segment_overlay);
        android.view.ViewGroup.LayoutParams lp0 = segmentOverlay.getLayoutParams();
        lp0.height = thumbHeight + DisplayUtil.dipToPx(getContext(), 10.0F);
        segmentOverlay.setLayoutParams(lp0);
        View marginLeft = findViewById(ResourceIds.id.video_select_left_margin);
        LayoutParams lp1 = (LayoutParams) marginLeft.getLayoutParams();
        lp1.width = thumbFillWidth - width;
        marginLeft.setLayoutParams(lp1);
        
        View marginRIght = findViewById(ResourceIds.id.video_select_right_margin);
        LayoutParams lp2 = (LayoutParams) marginRIght.getLayoutParams();
        lp2.width = thumbFillWidth - width;
        marginRIght.setLayoutParams(lp2);
        
        View segmentleft = findViewById(ResourceIds.id.video_segment_left);
        LayoutParams lp3 = (LayoutParams) segmentleft.getLayoutParams();
        lp3.leftMargin = thumbFillWidth - width;
        segmentleft.setLayoutParams(lp3);
        
        View segmentright = findViewById(ResourceIds.id.video_segment_right);
        LayoutParams lp4 = (LayoutParams) segmentright.getLayoutParams();
        lp4.rightMargin = thumbFillWidth - width;
        segmentright.setLayoutParams(lp4);
        View toplineView = findViewById(ResourceIds.id.video_select_top_line);
        LayoutParams lp5 = (LayoutParams) toplineView.getLayoutParams();
        lp5.leftMargin = thumbFillWidth - width;
        lp5.rightMargin = thumbFillWidth - width;
        toplineView.setLayoutParams(lp5);
        
        View bottomlineView = findViewById(ResourceIds.id.video_select_bottom_line);
        LayoutParams lp6 = (LayoutParams) bottomlineView.getLayoutParams();
        lp6.leftMargin = thumbFillWidth - width;
        lp6.rightMargin = thumbFillWidth - width;
        bottomlineView.setLayoutParams(lp6);
    }

    /**
     * Uses the template's own start and duration with the current frameIntervalMs (1000 by
     * default); val is passed on as the id for the template provider.
     */
    public void setVideo(final TemplateConfig templateConfig, final int offsetMs, final String val) {
        template = templateConfig;
        sourceType = 2;
        loadFrames(offsetMs, templateConfig.getStart(),templateConfig.getDuration(),val);
    }

    /**
     * If the read check fails this returns without changing any state or loading anything.
     */
    public void setVideo(final String videoPath, final int offsetMs, final int start, final int duration, final int interval, final String miniProgramId) {
        if (!MediaTrackUtils.hasReadPermission(getContext(), videoPath, miniProgramId)) {
            return;
        }
        this.videoPath = videoPath;
        this.sourceType = 1;
        this.frameIntervalMs = interval;
        loadFrames(offsetMs, start,duration,miniProgramId);
    }

    public void setVideo(final TemplateConfig templateConfig, final int offsetMs, final int start, final int duration, final int interval, final String miniProgramId) {
        template = templateConfig;
        sourceType = 2;
        this.frameIntervalMs = interval;
        loadFrames(offsetMs, start,duration,miniProgramId);
    }

    public void setFrameFetchListener(final FrameFetchListener frameFetchListener) {
        this.frameFetchListener = frameFetchListener;
    }

    /**
     * Builds an adapter with no provider, so every frame shows the placeholder; for duration 10000
     * and interval 1000 that is 10 frames plus 2 spacers. No scroll listener is added here; a
     * later loadFrames replaces this adapter and touch listener.
     */
    public void setupLoading(final int duration, final int interval) {
        this.frameIntervalMs = interval;
        int frameCount = (int) (duration / frameIntervalMs);
        frameAdapter = new FrameAdapter(null, frameCount, thumbWidth, thumbHeight, thumbFillWidth);
        if (holderBitmap != null && !holderBitmap.isRecycled()) {
            frameAdapter.setHolderBitmap(holderBitmap);
        }
        frameList.setAdapter(frameAdapter);
        frameList.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && scrollListener != null) {
                    scrollListener.onTouchDown();
                }
                if (event.getAction() == MotionEvent.ACTION_UP && scrollListener != null) {
                    scrollListener.onTouchUp();
                }
                return false;
            }
        });
    }

    public void setOnScrollListener(FrameScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Replaces the adapter and provider for the current sourceType, starts fetching, re-registers
     * the scroll listener and scrolls so that offsetMs lines up with the fill-width mark.
     */
    private void loadFrames(final int offsetMs, final int start,final int duration,final String miniProgramId) {
        if (sourceType == 1) {
            // Integer division truncates: duration 10500 with interval 1000 gives 10 frames, while
            // the template branch rounds 10.5 up to 11.
            int frameCount = (int) (duration / frameIntervalMs);
            // The old provider is released before the new one replaces it.
            if (frameAdapter != null) {
                frameAdapter.release();
            }
            LocalVideoFrameProvider provider = new LocalVideoFrameProvider(getContext(), videoPath, frameIntervalMs, thumbHeight, thumbWidth, start, frameCount);
            frameAdapter = new FrameAdapter(provider, frameCount, thumbWidth, thumbHeight, thumbFillWidth);
            if (holderBitmap != null && !holderBitmap.isRecycled()) {
                frameAdapter.setHolderBitmap(holderBitmap);
            }
            frameList.setAdapter(frameAdapter);
            provider.fetchFrames(new FrameProvider.FrameListener() {
                @Override
                public void onFrameReady(final int index, final Bitmap bmp) {
                    // The ready callback is moved onto the list's message queue before the adapter
                    // is notified; the bitmap argument is not used, since onBindViewHolder pulls
                    // the frame from the provider by index. The runnable reads the frameAdapter
                    // field when it runs.
                    frameList.post(new Runnable() {
                        @Override
                        public void run() {
                            frameAdapter.notifyFrameChanged(index);
                        }
                    });
                }
                @Override
                public void onComplete() {
                    if (frameFetchListener != null) {
                        frameFetchListener.onLoadFinished();
                    }
                }

                @Override
                public void onFrameError(final int index) {
                    if (frameFetchListener != null) {
                        frameFetchListener.onLoadProgress(index);
                    }
                }

            });
        } else if (sourceType == 2) {
            // ContextHolder is initialised before the template provider is built.
            ContextHolder.init(getContext());
            if (frameAdapter != null) {
                frameAdapter.release();
            }
            // The template provider is given 0 as its start, while the local provider is given
            // start.
            TemplateFrameProvider provider = new TemplateFrameProvider(template, frameIntervalMs, thumbHeight, thumbWidth,0,miniProgramId);
            frameAdapter = new FrameAdapter(provider, (int)Math.round(duration*1f/frameIntervalMs), thumbWidth, thumbHeight, thumbFillWidth);
            if (holderBitmap != null && !holderBitmap.isRecycled()) {
                frameAdapter.setHolderBitmap(holderBitmap);
            }
            frameList.setAdapter(frameAdapter);
            provider.fetchFrames(new FrameProvider.FrameListener() {
                @Override
                public void onFrameReady(final int index, final Bitmap bmp) {
                    frameList.post(new Runnable() {
                        @Override
                        public void run() {
                            frameAdapter.notifyFrameChanged(index);
                        }
                    });
                }
                @Override
                public void onComplete() {
                    if (frameFetchListener != null) {
                        frameFetchListener.onLoadFinished();
                    }
                }

                @Override
                public void onFrameError(final int index) {
                    if (frameFetchListener != null) {
                        frameFetchListener.onLoadProgress(index);
                    }
                }

            });
        }
        
        // For example 1000 ms over 100 px thumbs gives 10 ms per pixel, which converts dx to time
        // and the start offset to pixels.
        final double msPerPixel = frameIntervalMs * 1.0 / thumbWidth;
        // Each loadFrames call replaces the scroll listener added before.
        if (listScrollListener != null) {
            frameList.removeOnScrollListener(listScrollListener);
        }
        listScrollListener = new RecyclerView.OnScrollListener() {
            // Begins at the starting offset so later dx values add to it.
            private double exactOffset = offsetMs;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The ms total is kept as a double and truncated to int only when reported. The
                // position comes only from summed dx, not from the list's real scroll state.
                exactOffset += dx * msPerPixel;
                // Clamped to the range 0 to start+duration; with start 2000 and duration 10000 the
                // maximum is 12000.
                if (exactOffset < 0) {
                    exactOffset = 0;
                }
                if (exactOffset > duration+start) {
                    exactOffset = duration+start;
                }
                scrollOffset = (int) exactOffset;
                if (scrollListener != null) {
                    scrollListener.onScrolled2(scrollOffset);
                }
            }
        };
        frameList.addOnScrollListener(listScrollListener);
        // Replaces any touch listener from setupLoading; returning false lets the RecyclerView
        // still handle the event and scroll.
        frameList.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && scrollListener != null) {
                    scrollListener.onTouchDown();
                }
                if (event.getAction() == MotionEvent.ACTION_UP && scrollListener != null) {
                    scrollListener.onTouchUp();
                }
                return false;
            }
        });
        // With interval 1000, thumbWidth 100 and thumbFillWidth 200, offset 2500 gives 250 px,
        // index 250/100+1 = 3 (the +1 skips the leading spacer) and offset 200-50 = 150. That item
        // holds 2000–3000 ms from x=150 to 250, so 2500 ms lands at x=200, the fill-width mark.
        this.scrollOffset = offsetMs;
        final int scrollPixel = (int) (scrollOffset / msPerPixel);
        final int scrollIndex = scrollPixel / thumbWidth + 1;
        final int offset = thumbFillWidth - scrollPixel % thumbWidth;
        layoutManager.scrollToPositionWithOffset(scrollIndex, offset);
    }

    /**
     * Releases the provider on detach; nothing here refetches frames on reattach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (frameAdapter != null) {
            frameAdapter.release();
        }
    }
    
    /**
     * Holder for the two transparent spacer items.
     */
    private static class BlankViewHolder extends RecyclerView.ViewHolder {
        BlankViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for one thumbnail; frameImage is the item view itself.
     */
    private static class FrameViewHolder extends RecyclerView.ViewHolder {
        ImageView frameImage;

        FrameViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Positions 0 and frameCount+1 are spacers; the frame at adapter position p is provider index
     * p-1. Bitmaps are not stored here but read from the provider on each bind.
     */
    private static class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int frameCount;
        private final int thumbWidth;
        private final int thumbHeight;
        /**
         * Placeholder shown whenever the provider has no bitmap for a frame.
         */
        private Bitmap holderBitmap;
        private FrameProvider provider;
        /**
         * Width used for both the leading and trailing spacers.
         */
        private int leftPadding;

        FrameAdapter(FrameProvider frameProvider, int frameCount, int thumbWidth, int thumbHeight, int leftPadding) {
            this.frameCount = frameCount;
            this.thumbWidth = thumbWidth;
            this.thumbHeight = thumbHeight;
            this.provider = frameProvider;
            this.leftPadding = leftPadding;
        }

        void setHolderBitmap(Bitmap holderBitmap) {
            this.holderBitmap = holderBitmap;
        }

        // The first and last items are transparent spacers; frames sit in between.
        @Override
        public int getItemViewType(int position) {
            if (position >= 1 && position < frameCount+1) {
                return 1;
            }
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            if (viewType == 1) {
                ImageView img = new ImageView(parent.getContext());
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // A new thumbnail view shows the placeholder before its first bind.
                img.setImageBitmap(holderBitmap);
                img.setLayoutParams(new RecyclerView.LayoutParams(thumbWidth, thumbHeight));
                FrameViewHolder holder = new FrameViewHolder(img);
                holder.frameImage = img;
                viewHolder = holder;
            } else {
                View blankView = new View(parent.getContext());
                // Both spacers get this width, so the first frame starts leftPadding px in and the
                // last frame can scroll past by the same amount.
                blankView.setLayoutParams(new RecyclerView.LayoutParams(leftPadding, thumbHeight));
                blankView.setBackgroundColor(Color.TRANSPARENT);
                viewHolder = new BlankViewHolder(blankView);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // A null from the provider, or no provider at all, shows the placeholder, which also
            // clears a frame left on a recycled view.
            if (holder instanceof VideoFrameListView.FrameViewHolder) {
                Bitmap bmp = null;
                if (provider != null) {
                    bmp = provider.getFrame(position-1);
                }
                if (bmp != null) {
                    ((VideoFrameListView.FrameViewHolder)holder).frameImage.setImageBitmap(bmp);
                } else {
                    ((VideoFrameListView.FrameViewHolder)holder).frameImage.setImageBitmap(holderBitmap);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Two spacers are always present, so a frame count of 0 yields just the two blank
            // items.
            return frameCount + 2;
        }

        /**
         * Shifts a provider index by one to skip the leading spacer.
         */
        void notifyFrameChanged(int position) {
            notifyItemChanged(position+1);
        }

        /**
         * Only the provider is released; holderBitmap belongs to the outer view.
         */
        void release() {
            if (provider != null) {
                provider.release();
            }
        }
    }

    /**
     * canScrollHorizontally requires scrollEnabled as well as the base horizontal check;
     * scrollHorizontallyBy passes through to LinearLayoutManager.
     */
    private class ToggleScrollLayoutManager extends LinearLayoutManager {
        private boolean scrollEnabled = true;

        public ToggleScrollLayoutManager(Context context) {
            super(context);
        }

        @Override
        public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
            return super.scrollHorizontallyBy(dx, recycler, state);
        }

        @Override
        public boolean canScrollHorizontally() {
            return scrollEnabled && super.canScrollHorizontally();
        }
    }
}
