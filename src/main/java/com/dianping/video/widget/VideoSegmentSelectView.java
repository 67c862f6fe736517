/*
 * Draws a trimming bar over a strip of video thumbnails and lets the user pick a start and end
 * time by dragging two handles, plus a separate time cursor. Nothing is built until the first
 * layout change, when buildChildViews creates every child with margin-based FrameLayout params.
 * Setters that touch children require that build to have happened, while setVideoInfo and
 * setSelection called earlier only store values. Drags move margins directly, and getSelection
 * converts them to milliseconds through mMillisPerPixel, caching the result in selectionStart and
 * selectionEnd. updateSelectionLayout goes the other way, and changes reach the SelectionListener.
 */
package com.dianping.video.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dianping.library.resources.ResourceIds;
import com.dianping.video.template.model.TemplateConfig;
import com.dianping.video.util.DisplayUtil;
import com.dianping.video.util.VideoLog;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 视频时间选择组件,主要用于选择时间 <br/>
 */
public class VideoSegmentSelectView extends FrameLayout implements View.OnLayoutChangeListener, View.OnTouchListener {

    /**
     * Vertical space in pixels added above and below a handle's icon, enlarging its touch area;
     * being static, a value set by one instance's constructor is seen by every instance.
     */
    private static int mHandleVerticalPadding = 20;
    /**
     * Horizontal touch slack in pixels on the inner side of each handle icon; it enters every
     * conversion between a right-handle margin and a track position.
     */
    private static int mHandleHorizontalPadding = 20;
    private SelectionListener mSelectionListener;
    private long mVideoDuration;// 视频时长
    private int mViewWidth = 0; // 该View的总长度
    /**
     * Pixel width of the selectable track: view width minus edge padding and handle margin on both
     * sides, e.g. 1080 - 30 - 30 - 45 - 45 = 930.
     */
    private int mTrackWidth;
    private int mThumbsPerScreen = 10; // 每屏显示缩略图帧数
    /**
     * Minimum gap in pixels kept between the handles' inner edges while dragging; loadThumbnails
     * recomputes it from the track width once video info is known.
     */
    private int mMinSelectionWidth = 30; // 最短选择时间宽度
    private int mHandleTouchX = 0; // 边框Handle的触摸坐标
    private int mSelectMode = 0; // 边框选择模式，0未选择，1选择左边，2选择右边
    private int mMinSelectionDuration = 3000; // 默认最短选择三秒
    /**
     * Longest span, in ms, that the full track width represents; a video shorter than this is
     * mapped onto the track at its own length.
     */
    private long mMaxSelectedDuration = 15000;
    /**
     * Milliseconds of video per thumbnail, chosen in loadThumbnails so one track width holds
     * mThumbsPerScreen thumbnails.
     */
    private long mThumbDuration = 1000;// 缩略图的切换频率

    /**
     * Either this path or templateSource must be set before thumbnails load; when the path is
     * empty the template is used.
     */
    private String mVideoPath;
    private TemplateConfig templateSource;
    private String mVideoKey;

    private FrameLayout mLeftHandle;
    private FrameLayout mRightHandle;
    private View mCursor;
    private View mTopLine, mBottomLine, mSelectionBar;

    private int style;

    public VideoSegmentSelectView(Context context) {
        super(context);
        // HALF_UP makes a value such as 1.25 s print as "1.3", where DecimalFormat's default
        // half-even mode would give "1.2".
        timeFormat.setRoundingMode(RoundingMode.HALF_UP);
        // Converted to pixels here, overwriting the static defaults.
        mHandleVerticalPadding = DisplayUtil.dip2px(context, 10.0f);
        mHandleHorizontalPadding = DisplayUtil.dip2px(context, 10.0f);

        // initViews only records paddings and registers the layout listener; the children need the
        // measured width and are created later in buildChildViews.
        initViews();
    }

    public VideoSegmentSelectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Takes effect on the next loadThumbnails call, made by setVideoInfo or buildChildViews;
     * setting it afterwards does not rescale the track by itself.
     */
    public void setMaxSelectedDuration(long maxSelectedDuration) {
        mMaxSelectedDuration = maxSelectedDuration;
    }

    public void setOnVideoSelectionChangedListener(SelectionListener listener) {
        this.mSelectionListener = listener;
    }

    /**
     * Requires the children built by buildChildViews, otherwise these fields are null. Both masks
     * are made invisible whatever the argument.
     */
    public void setSelectionVisibility(int visibility) {
        mTopLine.setVisibility(visibility);
        mBottomLine.setVisibility(visibility);
        mLeftHandle.setVisibility(visibility);
        mRightHandle.setVisibility(visibility);
        mSelectionBar.setVisibility(visibility);
        leftMask.setVisibility(View.INVISIBLE);
        rightMask.setVisibility(View.INVISIBLE);
    }

    /**
     * Same precondition as setSelectionVisibility: the labels exist only after the first layout
     * change.
     */
    public void setHintVisibility(int visibility) {
        startLabel.setVisibility(visibility);
        endLabel.setVisibility(visibility);
    }

    public void setCursorVisibility(int visibility) {
        mCursor.setVisibility(visibility);
    }

    /**
     * Works before or after the first layout: before it, loadThumbnails and updateSelectionLayout
     * return early and buildChildViews later loads thumbnails from the stored values; after it,
     * the strip and all overlays are updated at once.
     */
    public void setVideoInfo(String path, long duration, String videoKey) {
        this.mVideoPath = path;
        this.mVideoDuration = duration;
        this.mVideoKey = videoKey;
        loadThumbnails();
        updateSelectionLayout();
    }

    /**
     * loadThumbnails uses the template only when mVideoPath is empty, so a path set earlier
     * through the other overload takes precedence.
     */
    public void setVideoInfo(TemplateConfig resource, long duration, String videoKey) {
        this.templateSource = resource;
        this.mVideoDuration = duration;
        this.mVideoKey = videoKey;
        loadThumbnails();
        updateSelectionLayout();
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Runs before the view has a size, so it only computes dp-based paddings and waits for
     * onLayoutChange to build the children.
     */
    private void initViews() {
        mEdgePadding = DisplayUtil.dip2px(getContext(), 10.0f);
        mHandleMargin = DisplayUtil.dip2px(getContext(), 15.0f);
        addOnLayoutChangeListener(this);
    }

    // touch cursor use
    private int mCursorTouchX = 0;

    // milliseconds per pixel
    private double mMillisPerPixel;

    // 最小点击时间，默认3000ms
    public void setMinClickTime(int minClickTime) {
        // Also rescales mMinSelectionWidth from its current value against the 3000 ms default: 30
        // px with 6000 ms becomes 60 px. loadThumbnails later replaces it with a width derived
        // from the track.
        mMinSelectionDuration = minClickTime;
        mMinSelectionWidth = Math.round(mMinSelectionWidth * mMinSelectionDuration * 1.0f / 3000);
    }

    /**
     * Reused for both handle icons; after buildChildViews it refers to the right handle's image.
     */
    private ImageView icon;

    /**
     * mEdgePadding is also the width of each handle icon; mHandleMargin is the gap between the
     * view edge and the left handle.
     */
    private int mEdgePadding, mHandleMargin;// 边界以及边框和起始结束的距离

    /**
     * thumbCount is computed in loadThumbnails; thumbWidth and thumbHeight come from the track
     * width in buildChildViews.
     */
    private int thumbCount, thumbWidth, thumbHeight;
    private VideoFrameListView frameList;

    /**
     * Dark overlays covering the strip outside the selection; their widths grow with the handle
     * offsets.
     */
    private TextView leftMask, rightMask;
    private TextView startLabel, endLabel;

    private DecimalFormat timeFormat = new DecimalFormat("##0.0");

    /**
     * Called once, from onLayoutChange, after getWidth() is known. Example with width 1080,
     * mEdgePadding 30, mHandleMargin 45: track 930, thumbs 93 px wide and (int)(93 * 1.4) = 130 px
     * tall. Children are added in drawing order, so the handles, selection bar, labels and cursor
     * draw above the strip and masks.
     */
    private void buildChildViews() {
        mViewWidth = getWidth();
        mTrackWidth = mViewWidth - mEdgePadding - mEdgePadding - mHandleMargin - mHandleMargin;
        thumbWidth = mTrackWidth / mThumbsPerScreen;
        thumbHeight = (int) (thumbWidth * 1.4);

        frameList = new VideoFrameListView(getContext());
        frameList.setThumbSize(thumbHeight, thumbWidth);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, thumbHeight);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = 0;
        lp.rightMargin = 0;
        addView(frameList, lp);

        leftMask = new TextView(getContext());
        leftMask.setBackgroundColor(Color.parseColor("#B1000000"));
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, thumbHeight);
        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        // Masks start covering only the area outside the track, so the whole track is selected at
        // first.
        lp.width = mEdgePadding + mHandleMargin;
        addView(leftMask, lp);

        rightMask = new TextView(getContext());
        rightMask.setBackgroundColor(Color.parseColor("#B1000000"));
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, thumbHeight);
        lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        lp.width = mEdgePadding + mHandleMargin;
        addView(rightMask, lp);

        // line
        mTopLine = new View(getContext());

        mTopLine.setBackground(new ColorDrawable(Color.WHITE));
        // Five pixels tall and inset by edge plus margin, so the lines run between the handles'
        // inner edges.
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 5);
        lp.topMargin = DisplayUtil.dip2px(getContext(), 20.2f);
        lp.leftMargin = mEdgePadding + mHandleMargin;
        lp.rightMargin = mEdgePadding + mHandleMargin;
        lp.gravity = Gravity.TOP;
        addView(mTopLine, lp);

        mBottomLine = new View(getContext());
        mBottomLine.setBackground(new ColorDrawable(Color.WHITE));
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 5);
        lp.leftMargin = mEdgePadding + mHandleMargin;
        lp.rightMargin = mEdgePadding + mHandleMargin;
        lp.bottomMargin = DisplayUtil.dip2px(getContext(), 20.2f);
        lp.gravity = Gravity.BOTTOM;
        addView(mBottomLine, lp);

        // start handle
        this.mLeftHandle = new FrameLayout(getContext());
        this.mLeftHandle.setOnTouchListener(this);
        icon = new ImageView(getContext());
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        icon.setImageResource(ResourceIds.drawable.video_clip_left);
        // The icon is mEdgePadding wide; the extra mHandleHorizontalPadding on its right widens
        // the touch area toward the track without moving the visible edge.
        lp = new FrameLayout.LayoutParams(mEdgePadding, thumbHeight);
        lp.leftMargin = 0;
        lp.rightMargin = mHandleHorizontalPadding;
        lp.topMargin = mHandleVerticalPadding;
        lp.bottomMargin = mHandleVerticalPadding;
        lp.gravity = Gravity.CENTER_VERTICAL;
        this.mLeftHandle.addView(icon, lp);
        lp =
                new FrameLayout.LayoutParams(mEdgePadding + mHandleHorizontalPadding, thumbHeight
                        + mHandleVerticalPadding + mHandleVerticalPadding);
        // With leftMargin mHandleMargin the icon spans mHandleMargin to mHandleMargin +
        // mEdgePadding, ending exactly where the track begins.
        lp.leftMargin = mHandleMargin;
        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        addView(this.mLeftHandle, lp);

        // end handle
        this.mRightHandle = new FrameLayout(getContext());
        this.mRightHandle.setOnTouchListener(this);
        icon = new ImageView(getContext());
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        icon.setImageResource(ResourceIds.drawable.video_clip_right);
        lp = new FrameLayout.LayoutParams(mEdgePadding, thumbHeight);
        lp.leftMargin = mHandleHorizontalPadding;
        lp.rightMargin = 0;
        lp.topMargin = mHandleVerticalPadding;
        lp.bottomMargin = mHandleVerticalPadding;
        lp.gravity = Gravity.CENTER_VERTICAL;
        this.mRightHandle.addView(icon, lp);
        lp =
                new FrameLayout.LayoutParams(mEdgePadding + mHandleHorizontalPadding, thumbHeight
                        + mHandleVerticalPadding + mHandleVerticalPadding);
        // Places the right handle so its icon, which sits after mHandleHorizontalPadding of inner
        // slack, ends mHandleMargin before the view edge: with slack 20, 1080 - (30 + 45 + 20) =
        // 985, icon from 1005 to 1035.
        lp.leftMargin = mViewWidth - (mEdgePadding + mHandleMargin + mHandleHorizontalPadding);
        lp.rightMargin = mHandleMargin;
        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        addView(this.mRightHandle, lp);

        // selection
        mSelectionBar = new View(getContext());
        mSelectionBar.setBackgroundColor(Color.parseColor("#80ff6633"));
        // Ten pixels shorter than the thumbs so the top and bottom lines stay visible around it.
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, thumbHeight - 10);
        lp.leftMargin = mHandleMargin + mEdgePadding;
        lp.rightMargin = mHandleMargin + mEdgePadding;
        lp.gravity = Gravity.CENTER_VERTICAL;
        addView(mSelectionBar, lp);

        // start time label
        startLabel = new TextView(getContext());
        startLabel.setText("0.0s");
        startLabel.setTextColor(Color.parseColor("#999999"));
        startLabel.setTextSize(11);

        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = 0;
        lp.bottomMargin = DisplayUtil.dip2px(getContext(), 26.0f) + thumbHeight;
        lp.leftMargin = mHandleMargin;
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        startLabel.setLayoutParams(lp);
        addView(startLabel, lp);

        // end time label
        endLabel = new TextView(getContext());
        // The end label starts at the track's full span: min(12345, 15000) / 1000 formats as
        // "12.3s".
        endLabel.setText(timeFormat.format(1.0f * Math.min(mVideoDuration, mMaxSelectedDuration) / 1000) + "s");
        endLabel.setTextColor(Color.parseColor("#999999"));
        endLabel.setTextSize(11);

        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = 0;
        lp.rightMargin = mHandleMargin;
        lp.bottomMargin = DisplayUtil.dip2px(getContext(), 26.0f) + thumbHeight;
        lp.gravity = Gravity.RIGHT | Gravity.TOP;
        endLabel.setLayoutParams(lp);
        addView(endLabel, lp);

        // cursor
        mCursor = new View(getContext());
        mCursor.setOnTouchListener(this);
        mCursor.setBackground(getContext().getResources().getDrawable(
                ResourceIds.drawable.video_segment_cursor_padding_background));
        lp =
                new FrameLayout.LayoutParams(DisplayUtil.dip2px(getContext(), 14.0f), DisplayUtil.dip2px(getContext(),
                        55.0f));
        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        // The cursor starts at the left end of the track.
        lp.leftMargin = mHandleMargin + mHandleHorizontalPadding / 2;
        mCursor.setLayoutParams(lp);
        addView(mCursor, lp);

        // 默认不展示游标
        mCursor.setVisibility(INVISIBLE);
        // The selection bar stays hidden until a caller passes VISIBLE to setSelectionVisibility.
        mSelectionBar.setVisibility(INVISIBLE);

        // Now that frameList and mTrackWidth exist, thumbnails and the ms-per-pixel scale can be
        // computed; this must precede notifySelectionChanged, which converts handle margins with
        // mMillisPerPixel.
        loadThumbnails();
        notifySelectionChanged(true);

        if (mSelectionListener != null) {
            // Fires once, after every child exists, so a listener may call the visibility setters
            // from here.
            mSelectionListener.onInitialized();
        }
    }

    /**
     * Returns early until both the strip exists and a source is set; setVideoInfo and
     * buildChildViews both call it, so whichever comes second does the work.
     */
    private void loadThumbnails() {
        if (frameList == null) return;
        if (TextUtils.isEmpty(mVideoPath) && templateSource == null) return;
        // The track shows the whole video if it is shorter than mMaxSelectedDuration, else only
        // that maximum span. Example 10000 ms on 930 px: 1000 ms per thumb, minimum width
        // round(930 * 3000 / 10000) = 279 px, about 10.75 ms per pixel.
        if (mVideoDuration < mMaxSelectedDuration) {
            // A duration under mThumbsPerScreen ms makes this zero, and the division by
            // mThumbDuration below then throws ArithmeticException.
            mThumbDuration = mVideoDuration / mThumbsPerScreen;
            mMinSelectionWidth = Math.round(mTrackWidth * mMinSelectionDuration * 1.0f / mVideoDuration);
            mMillisPerPixel = (1.0 * mVideoDuration) / mTrackWidth;
        } else {
            mThumbDuration = mMaxSelectedDuration / mThumbsPerScreen;
            mMinSelectionWidth = Math.round(mTrackWidth * mMinSelectionDuration * 1.0f / mMaxSelectedDuration);
            mMillisPerPixel = (1.0 * mMaxSelectedDuration) / mTrackWidth;
        }

        // Thumbs cover the whole video, not just one screen; a tail longer than 1000 ms gets one
        // more. Example 32500 ms with 1500 ms thumbs: 21 full thumbs, and the 1000 ms tail is not
        // above 1000, so 21.
        thumbCount = (int) (mVideoDuration / mThumbDuration);
        if (mVideoDuration - thumbCount * mThumbDuration > 1000) {
            thumbCount++;
        }
        frameList.setThumbFillWidth(mEdgePadding + mHandleMargin);
        // An empty path selects the template source; the early return above ensures one of the two
        // is present.
        if (TextUtils.isEmpty(mVideoPath)) {
            frameList.setVideo(templateSource, 0, 0, (int) mVideoDuration, (int) mThumbDuration, mVideoKey);
        } else {
            frameList.setVideo(mVideoPath, 0, 0, (int) mVideoDuration, (int) mThumbDuration, mVideoKey);
        }
    }

    /**
     * Converts selectionStart and selectionEnd from ms into pixel offsets and rebuilds every
     * overlay's params; returns early until buildChildViews has run.
     */
    public void updateSelectionLayout() {
        if (mTopLine == null || mBottomLine == null || mLeftHandle == null || mRightHandle == null) return;

        int leftOffsetX, rightOffsetX;
        // Offsets measured inward from each track end. Example 2000 to 8000 ms of a 10000 ms video
        // on 930 px: left 186, right round(2000 / 10000 * 930) = 186.
        leftOffsetX = Math.round(selectionStart * 1.0f / mVideoDuration * mTrackWidth);
        rightOffsetX = Math.round((mVideoDuration - selectionEnd) * 1.0f / mVideoDuration * mTrackWidth);
        LayoutParams lp;

        leftMask.setBackgroundColor(Color.parseColor("#B1000000"));
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, thumbHeight);
        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        lp.width = mEdgePadding + mHandleMargin + leftOffsetX;
        // A mask without a parent is added again instead of just updated.
        if (leftMask.getParent() != null) {
            leftMask.setLayoutParams(lp);
        } else {
            addView(leftMask, lp);
        }

        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, thumbHeight);
        lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        lp.width = mEdgePadding + mHandleMargin + rightOffsetX;
        if (rightMask.getParent() != null) {
            rightMask.setLayoutParams(lp);
        } else {
            addView(rightMask, lp);
        }

        // line
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 5);
        lp.topMargin = DisplayUtil.dip2px(getContext(), 20.2f);
        lp.leftMargin = mEdgePadding + mHandleMargin + leftOffsetX;
        lp.rightMargin = mEdgePadding + mHandleMargin + rightOffsetX;
        lp.gravity = Gravity.TOP;
        mTopLine.setLayoutParams(lp);

        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 5);
        lp.leftMargin = mEdgePadding + mHandleMargin + leftOffsetX;
        lp.rightMargin = mEdgePadding + mHandleMargin + rightOffsetX;
        lp.bottomMargin = DisplayUtil.dip2px(getContext(), 20.2f);
        lp.gravity = Gravity.BOTTOM;
        mBottomLine.setLayoutParams(lp);

        lp =
                new FrameLayout.LayoutParams(mEdgePadding + mHandleHorizontalPadding, thumbHeight
                        + mHandleVerticalPadding + mHandleVerticalPadding);
        lp.leftMargin = mHandleMargin + leftOffsetX;
        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        mLeftHandle.setLayoutParams(lp);

        lp =
                new FrameLayout.LayoutParams(mEdgePadding + mHandleHorizontalPadding, thumbHeight
                        + mHandleVerticalPadding + mHandleVerticalPadding);
        // Same formula as in buildChildViews shifted left by rightOffsetX, so the icon's outer
        // edge ends rightOffsetX before the track end.
        lp.leftMargin = mViewWidth - (mEdgePadding + mHandleMargin + mHandleHorizontalPadding) - rightOffsetX;
        lp.rightMargin = mHandleMargin + rightOffsetX;
        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        mRightHandle.setLayoutParams(lp);

        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, thumbHeight - 10);
        lp.leftMargin = mHandleMargin + mEdgePadding + leftOffsetX;
        lp.rightMargin = mHandleMargin + mEdgePadding + rightOffsetX;
        lp.gravity = Gravity.CENTER_VERTICAL;
        mSelectionBar.setLayoutParams(lp);


        FrameLayout.LayoutParams startLabelLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        startLabelLp.topMargin = 0;
        startLabelLp.bottomMargin = DisplayUtil.dip2px(getContext(), 26.0f) + thumbHeight;
        startLabelLp.leftMargin = mHandleMargin + leftOffsetX;
        startLabelLp.gravity = Gravity.LEFT | Gravity.TOP;
        startLabel.setLayoutParams(startLabelLp);

        FrameLayout.LayoutParams endLabelLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        endLabelLp.topMargin = 0;
        endLabelLp.rightMargin = mHandleMargin + rightOffsetX;
        endLabelLp.bottomMargin = DisplayUtil.dip2px(getContext(), 26.0f) + thumbHeight;
        endLabelLp.gravity = Gravity.RIGHT | Gravity.TOP;
        endLabel.setLayoutParams(endLabelLp);


        lp =
                new FrameLayout.LayoutParams(DisplayUtil.dip2px(getContext(), 14.0f), DisplayUtil.dip2px(getContext(),
                        55.0f));
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        // The cursor moves back to the selection start.
        lp.leftMargin = mHandleMargin + mHandleHorizontalPadding / 2 + leftOffsetX;
        mCursor.setLayoutParams(lp);

        leftMask.requestLayout();
        rightMask.requestLayout();
        mTopLine.requestLayout();
        mBottomLine.requestLayout();
        mLeftHandle.requestLayout();
        mRightHandle.requestLayout();
        mSelectionBar.requestLayout();
        startLabel.requestLayout();
        endLabel.requestLayout();
        mCursor.requestLayout();

        // keep the start and end labels from overlapping
        int endLabelWidth = DisplayUtil.dip2px(getContext(), 65.0f);
        // If the start label, one label width and the end label's margin exceed the view width,
        // the start label is pushed left against the end label; if that would put it before
        // mHandleMargin, it is pinned there and the end label's right margin becomes the width
        // minus 55 dp.
        if (startLabelLp.leftMargin + endLabelWidth + endLabelLp.rightMargin > getWidth()) {
            startLabelLp.leftMargin = getWidth() - endLabelWidth - endLabelLp.rightMargin;
            if (startLabelLp.leftMargin >= mHandleMargin) {
                startLabel.setLayoutParams(startLabelLp);
                startLabel.requestLayout();
            } else {
                startLabelLp.leftMargin = mHandleMargin;
                endLabelLp.rightMargin = getWidth() - DisplayUtil.dip2px(getContext(), 55.0f);

                startLabel.setLayoutParams(startLabelLp);
                startLabel.requestLayout();

                endLabel.setLayoutParams(endLabelLp);
                endLabel.requestLayout();
            }
        }
    }

    /**
     * Both values are in ms. Each is stored only if in range (start at least 0, end at most
     * mVideoDuration), independently, yet the labels show both passed values; order is not
     * checked. The layout is then rebuilt from the stored values.
     */
    public void setSelection(long[] selection) {
        if (selection != null && selection.length == 2) {
            if (selection[0] >= 0) {
                selectionStart = selection[0];
            }
            if (selection[1] <= mVideoDuration) {
                selectionEnd = selection[1];
            }
            if (startLabel != null && endLabel != null) {
                startLabel.setText(timeFormat.format(selection[0] * 1.0f / 1000) + "s");
                endLabel.setText(timeFormat.format(selection[1] * 1.0f / 1000) + "s");
            }
        }

        updateSelectionLayout();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (mLeftHandle == v || mRightHandle == v) {
            if (action == MotionEvent.ACTION_DOWN) {
                // 1 for the left handle, 2 for the right; getSelection reads it to decide which
                // end gives way under the minimum duration.
                setSelectMode(mLeftHandle == v ? 1 : 2);
                // Raw screen X is used because the handle itself moves, which would shift
                // view-relative coordinates.
                mHandleTouchX = (int) event.getRawX();
            } else if (MotionEvent.ACTION_MOVE == action) {
                int offsetPositionX = (int) event.getRawX() - mHandleTouchX;

                // Moves under one pixel change nothing, but mHandleTouchX is still reset below.
                if (Math.abs(offsetPositionX) >= 1) {
                    if (mSelectMode == 1) {
                        int newLeftPadding = ((FrameLayout.LayoutParams) mLeftHandle.getLayoutParams()).leftMargin + offsetPositionX;
                        int rightLeftPadding = ((FrameLayout.LayoutParams) mRightHandle.getLayoutParams()).leftMargin;

                        // Keeps the left icon's inner edge (newLeftPadding + mEdgePadding) at
                        // least mMinSelectionWidth before the right icon's inner edge (its
                        // leftMargin + mHandleHorizontalPadding). The left bound is applied
                        // afterwards, so it wins if both apply.
                        if (newLeftPadding + mEdgePadding + mMinSelectionWidth > rightLeftPadding + mHandleHorizontalPadding) {
                            newLeftPadding = rightLeftPadding + mHandleHorizontalPadding - mEdgePadding - mMinSelectionWidth;
                        }
                        // check left
                        if (newLeftPadding < mHandleMargin) {
                            newLeftPadding = mHandleMargin;
                        }

                        LayoutParams layoutParams = (LayoutParams) mLeftHandle.getLayoutParams();
                        layoutParams.leftMargin = newLeftPadding;
                        mLeftHandle.setLayoutParams(layoutParams);

                        // The other overlays follow the inner edge at newLeftPadding +
                        // mEdgePadding, which matches updateSelectionLayout's mEdgePadding +
                        // mHandleMargin + leftOffsetX.
                        layoutParams = (FrameLayout.LayoutParams) mTopLine.getLayoutParams();
                        layoutParams.leftMargin = newLeftPadding + mEdgePadding;
                        mTopLine.setLayoutParams(layoutParams);

                        layoutParams = (FrameLayout.LayoutParams) mBottomLine.getLayoutParams();
                        layoutParams.leftMargin = newLeftPadding + mEdgePadding;
                        mBottomLine.setLayoutParams(layoutParams);

                        layoutParams = (FrameLayout.LayoutParams) leftMask.getLayoutParams();
                        layoutParams.width = newLeftPadding + mEdgePadding;
                        leftMask.setLayoutParams(layoutParams);

                        layoutParams = (FrameLayout.LayoutParams) mSelectionBar.getLayoutParams();
                        layoutParams.leftMargin = newLeftPadding + mEdgePadding;
                        mSelectionBar.setLayoutParams(layoutParams);

                        // getSelection reads the margins just set and also updates selectionStart
                        // and selectionEnd.
                        long[] selection = getSelection();
                        startLabel.setText(timeFormat.format(selection[0] * 1.0f / 1000) + "s");
                        endLabel.setText(timeFormat.format(selection[1] * 1.0f / 1000) + "s");
                        layoutParams = (FrameLayout.LayoutParams) startLabel.getLayoutParams();
                        FrameLayout.LayoutParams endLabelParam = (FrameLayout.LayoutParams) endLabel.getLayoutParams();
                        // Uses measured label widths; when the start label would crowd the end
                        // label off the view, it is placed just left of it.
                        if (newLeftPadding + startLabel.getWidth() + endLabel.getWidth() + endLabelParam.rightMargin > getWidth()) {
                            layoutParams.leftMargin = getWidth() - endLabelParam.rightMargin - startLabel.getWidth() - endLabel.getWidth();
                        } else {
                            layoutParams.leftMargin = newLeftPadding;
                        }


                        startLabel.setLayoutParams(layoutParams);

                        layoutParams = (FrameLayout.LayoutParams) mCursor.getLayoutParams();
                        // The cursor follows the new selection start.
                        layoutParams.leftMargin = newLeftPadding + mEdgePadding / 2;
                        mCursor.setLayoutParams(layoutParams);

                        notifySelectionChanged(false);
                    } else {
                        int leftOffset, rightOffset;
                        VideoLog.debug("VideoThumbnailListView", "move right line offsetPositonX=" + offsetPositionX);
                        // rightOffset holds the right handle's leftMargin and leftOffset its
                        // rightMargin.
                        rightOffset = ((LayoutParams) mRightHandle.getLayoutParams()).leftMargin;
                        leftOffset = ((LayoutParams) mRightHandle.getLayoutParams()).rightMargin;
                        float newLeftPadding = rightOffset + offsetPositionX;

                        int leftHandleLeftPadding = ((LayoutParams) mLeftHandle.getLayoutParams()).leftMargin;
                        // The minimum-gap check mirrored from the left branch, raising the
                        // handle's leftMargin instead of lowering it.
                        if (leftHandleLeftPadding + mEdgePadding + mMinSelectionWidth > newLeftPadding + mHandleHorizontalPadding) {
                            newLeftPadding = leftHandleLeftPadding + mEdgePadding + mMinSelectionWidth - mHandleHorizontalPadding;
                            VideoLog.info("VideoThumbnailListView", "check 1 newLeftPadding=" + newLeftPadding);
                        }

                        // The upper bound equals the handle's initial leftMargin, so it cannot
                        // pass the track end.
                        if (newLeftPadding > mViewWidth - mEdgePadding - mHandleMargin - mHandleHorizontalPadding) {
                            newLeftPadding = mViewWidth - mEdgePadding - mHandleMargin - mHandleHorizontalPadding;
                            VideoLog.info("VideoThumbnailListView", "check 2 newLeftPadding=" + newLeftPadding);
                        }

                        // The sum of both margins is kept constant, so the right margin shrinks by
                        // as much as the left grows; initially they are W - (edge + margin +
                        // slack) and margin.
                        float newRightPadding = rightOffset + leftOffset - newLeftPadding;
                        VideoLog.debug("VideoThumbnailListView", "move right newLeftPadding=" + newLeftPadding);

                        LayoutParams layoutParams = (LayoutParams) mRightHandle.getLayoutParams();
                        layoutParams.leftMargin = (int) newLeftPadding;
                        layoutParams.rightMargin = (int) newRightPadding;
                        mRightHandle.setLayoutParams(layoutParams);

                        layoutParams = (FrameLayout.LayoutParams) mTopLine.getLayoutParams();
                        // Line, mask and bar right edges sit mEdgePadding inside the handle's
                        // right margin, at the icon's inner edge.
                        layoutParams.rightMargin = (int) (newRightPadding + mEdgePadding);
                        mTopLine.setLayoutParams(layoutParams);

                        layoutParams = (FrameLayout.LayoutParams) mBottomLine.getLayoutParams();
                        layoutParams.rightMargin = (int) (newRightPadding + mEdgePadding);
                        mBottomLine.setLayoutParams(layoutParams);

                        layoutParams = (FrameLayout.LayoutParams) rightMask.getLayoutParams();
                        layoutParams.width = (int) (newRightPadding + mEdgePadding);
                        rightMask.setLayoutParams(layoutParams);

                        layoutParams = (FrameLayout.LayoutParams) mSelectionBar.getLayoutParams();
                        layoutParams.rightMargin = (int) (newRightPadding + mEdgePadding);
                        mSelectionBar.setLayoutParams(layoutParams);

                        long[] selection = getSelection();
                        startLabel.setText(timeFormat.format(selection[0] * 1.0f / 1000) + "s");
                        endLabel.setText(timeFormat.format(selection[1] * 1.0f / 1000) + "s");

                        layoutParams = (FrameLayout.LayoutParams) endLabel.getLayoutParams();
                        FrameLayout.LayoutParams startLabelParam = (FrameLayout.LayoutParams) startLabel.getLayoutParams();
                        // Mirrors the start-label case: a crowded end label gets a right margin
                        // that puts it just right of the start label.
                        if (newRightPadding + startLabel.getWidth() + endLabel.getWidth() + startLabelParam.leftMargin > getWidth()) {
                            layoutParams.rightMargin = getWidth() - startLabelParam.leftMargin - startLabel.getWidth() - endLabel.getWidth();
                        } else {
                            layoutParams.rightMargin = (int) newRightPadding;
                        }
                        endLabel.setLayoutParams(layoutParams);

                        layoutParams = (FrameLayout.LayoutParams) mCursor.getLayoutParams();
                        // newLeftPadding + mHandleHorizontalPadding is the right icon's left side,
                        // so the cursor lands just inside it, less half an edge.
                        layoutParams.leftMargin = (int) (newLeftPadding - mEdgePadding / 2 + mHandleHorizontalPadding);
                        mCursor.setLayoutParams(layoutParams);

                        notifySelectionChanged(false);
                    }
                }

                // Updated on every move so the next delta is measured from this event, not from
                // the touch-down point.
                mHandleTouchX = (int) event.getRawX();
            } else if (MotionEvent.ACTION_UP == action) {
                // The mode is cleared before the final notify, so getSelection's minimum-duration
                // fix now extends the end rather than pulling back the start.
                setSelectMode(0);
                mHandleTouchX = 0;
                // true marks the final change of this drag; onSelectionEnd follows it.
                notifySelectionChanged(true);
                if (mSelectionListener != null) {
                    mSelectionListener.onSelectionEnd();
                }
            }

            return true;
        }
        if (mCursor == v) {
            if (action == MotionEvent.ACTION_DOWN) {
                mCursorTouchX = (int) event.getRawX();
            } else if (MotionEvent.ACTION_MOVE == action) {
                int offsetPositonX = (int) event.getRawX() - mCursorTouchX;
                if (Math.abs(offsetPositonX) >= 1) {
                    int leftPadding = ((FrameLayout.LayoutParams) mCursor.getLayoutParams()).leftMargin + offsetPositonX;

                    // Keeps the cursor between the left end of the track and a right bound near
                    // the track end.
                    if (leftPadding < mHandleMargin + mEdgePadding / 2) {
                        leftPadding = mHandleMargin + mEdgePadding / 2;
                    } else if (leftPadding > mViewWidth - (mHandleMargin + mHandleHorizontalPadding * 2) - mEdgePadding / 2) {
                        leftPadding = mViewWidth - (mHandleMargin + mHandleHorizontalPadding * 2) - mEdgePadding / 2;
                    }

                    LayoutParams layoutParams = (LayoutParams) mCursor.getLayoutParams();
                    layoutParams.leftMargin = leftPadding;
                    mCursor.setLayoutParams(layoutParams);

                    if (mSelectionListener != null) {
                        // Pixel position from the track start, converted to ms and clamped to [0,
                        // mVideoDuration]; at 10.75 ms per pixel, 200 px gives 2150 ms. Only the
                        // cursor moves; the selection is unchanged.
                        int timePosition = ((LayoutParams) mCursor.getLayoutParams()).leftMargin - mHandleMargin + offset;
                        long cursorTime = Math.max(0, Math.min(Math.round(mMillisPerPixel * timePosition), mVideoDuration));

                        mSelectionListener.onCursorMoved(cursorTime);
                    }
                }

                mCursorTouchX = (int) event.getRawX();
            } else if (MotionEvent.ACTION_UP == action) {
                mCursorTouchX = 0;
            }

            return true;
        }

        return false;
    }

    public void setLeftPadding(int leftPadding) {

    }

    public void setRightPadding(int rightPadding) {

    }

    private void setSelectMode(int selectMode) {
        mSelectMode = selectMode;
    }

    /**
     * Added to every pixel position before it is converted to ms; initialized to 0.
     */
    private int offset = 0;

    /**
     * Converts the handles' current margins to ms. With the right handle at its initial margin,
     * endOffset equals the track width, so the end is the full span: a 32500 ms video with a 15000
     * ms maximum gives 0 to 15000.
     */
    private long[] getSelection() {
        int startOffset = ((LayoutParams) mLeftHandle.getLayoutParams()).leftMargin - mHandleMargin + offset;
        int endOffset =
                ((LayoutParams) mRightHandle.getLayoutParams()).leftMargin + mHandleHorizontalPadding - mEdgePadding
                        - mHandleMargin + offset;
        long newStartL = Math.round(mMillisPerPixel * startOffset);
        // The end is capped at the video duration; the start gets no lower bound here.
        long newEndL = Math.min(Math.round(mMillisPerPixel * endOffset), mVideoDuration);

        // Under the minimum span, mode 1 pulls the start back; any other mode pushes the end
        // forward, which may pass mVideoDuration until notifySelectionChanged corrects it.
        if (newEndL - newStartL < mMinSelectionDuration) {
            if (mSelectMode == 1) {
                newStartL = newEndL - mMinSelectionDuration;
            } else {
                newEndL = newStartL + mMinSelectionDuration;
            }
        }

        long[] selection = new long[2];
        selection[0] = newStartL;
        selection[1] = newEndL;

        // Caches the result so a later updateSelectionLayout redraws from it.
        selectionStart = newStartL;
        selectionEnd = newEndL;

        return selection;
    }

    /**
     * Selection in ms, written by setSelection and getSelection and read by updateSelectionLayout.
     */
    private long selectionStart, selectionEnd;

    /**
     * isChangedDone is true after the initial build and on ACTION_UP, false during moves.
     */
    private void notifySelectionChanged(boolean isChangedDone) {
        long[] times = getSelection();
        float duration = (times[1] - times[0]) * 1.0f / 1000;
        // If the end passes the video's end, both values shift back keeping the span: a 3 s span
        // in a 10000 ms video becomes 7000 to 10000.
        if (times[1] > mVideoDuration) {
            times[1] = mVideoDuration;
            times[0] = mVideoDuration - (long) (duration * 1000);
        }

        // The bar turns red when the span is within 0.05 s of the minimum: 3040 ms against 3000 ms
        // differs by 0.04, so red.
        if (Math.abs(duration - (mMinSelectionDuration * 1.0f / 1000)) < 0.05) {
            mSelectionBar.setBackgroundColor(Color.parseColor("#80ff0000"));// 半透明的红
        } else {
            mSelectionBar.setBackgroundColor(Color.parseColor("#80ff6633"));
        }

        if (mSelectionListener != null) {
            mSelectionListener.onSelectionChanged(mSelectMode, times[0], times[1]);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
        // Removed first so the build runs once; otherwise every later layout pass would add
        // another full set of children.
        removeOnLayoutChangeListener(this);
        buildChildViews();
    }

    /**
     * Callbacks raised from layout and touch handling of this view.
     */
    public interface SelectionListener {
        // mode : select mode
        // value1, value2 : selection start and end in ms
        public void onSelectionChanged(int mode, long value1, long value2);

        /**
         * Called when a handle is released, after the final onSelectionChanged.
         */
        public void onSelectionEnd();

        /**
         * Cursor time in ms, clamped to the video duration.
         */
        public void onCursorMoved(long value);

        /**
         * Called once, at the end of buildChildViews.
         */
        public void onInitialized();
    }

}
