/*
 * Draws a horizontal range selector: a row of text labels, a track, and two draggable thumbs, each
 * resting on one label's node. initRangeSeekBar must be given at least two labels before anything
 * is drawn; it sets the thumb indexes and the range that getRange returns. onDraw derives the
 * section length from the current width, then draws the labels, the track and the thumbs in that
 * order. It leaves mCurrentTop at the top of the thumb row, which pressOnThumb later reads to
 * hit-test touches. A dragged thumb moves freely and on release snaps to its nearest node, after
 * which the range is stored and the listener is notified.
 */
package com.meituan.android.common.ui.selector;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.meituan.android.common.ui.R;

import java.util.ArrayList;
import java.util.List;

public class MTRangeSeekBar extends View {

    private static final int MARGIN_4 = 4;
    private static final int MARGIN_10 = 10;
    private static final float MARGIN_0_5 = 0.5f;
    private static final String LINE_DEFAULT_COLOR = "#EFEFEF";
    private static final String LINE_SELECT_COLOR = "#06C1AE";
    private float mLineHeight;
    private String lineDefaultColor;
    private String lineSelectedColor;
    private Drawable mDrawableNodeEdge;
    private float mDensity;

    private Thumb mThumbLeft;
    private Thumb mThumbRight;

    private boolean mThumbMove = false;
    private float mLineWidth;
    /**
     * Running y coordinate shared by the draw steps: onDraw resets it to the top padding,
     * drawNodeText moves it to the label baseline, drawSlideLine adds the 4dp margin, and
     * drawThumb and pressOnThumb read the result.
     */
    private float mCurrentTop = 0;
    private float mSectionLength;
    /**
     * Index of the last node, one less than the label count; both init methods reject lists with
     * fewer than two labels, so once they have run it is at least 1 and onDraw never divides by
     * zero.
     */
    private int mRange;
    private List<String> nodeTextList;
    private Paint mTextPaint = new Paint();
    private boolean mIsFirstDraw = true;
    private final Resources mRes;
    /**
     * Last committed indexes returned by getRange; they change only in the init methods and when a
     * drag ends, never while a thumb is moving.
     */
    private RangeHolder mRangeHolder;
    private OnRangeChangListener mOnRangeChangedListener;

    public MTRangeSeekBar(Context context) {
        this(context, null);
    }

    public MTRangeSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MTRangeSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mRes = getResources();
        mDensity = mRes.getDisplayMetrics().density;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MTRangeSeekBar, defStyleAttr, 0);
        mLineHeight = array.getDimension(R.styleable.MTRangeSeekBar_lineHeight, MARGIN_4 * mDensity);
        // Colours are kept as strings because drawSlideLine parses them with Color.parseColor on
        // every draw; a missing attribute yields null and falls back to the defaults below.
        lineDefaultColor = array.getString(R.styleable.MTRangeSeekBar_colorLineDefault);
        lineSelectedColor = array.getString(R.styleable.MTRangeSeekBar_colorLineSelected);
        // drawSingleThumb casts this drawable to BitmapDrawable, so a thumb supplied through the
        // attribute has to be a bitmap.
        mDrawableNodeEdge = getDrawable(array, mRes, R.styleable.MTRangeSeekBar_drawableThumb, R.drawable.commonui_range_seekbar_thumb);

        final float defaultTextSize = mRes.getDimension(R.dimen.commonui_range_seek_bar_title_text_size);
        float textSize = array.getDimension(R.styleable.MTRangeSeekBar_android_textSize, defaultTextSize);

        array.recycle();

        mTextPaint.setTextSize(textSize);
        mTextPaint.setAntiAlias(true);

        if (lineSelectedColor == null) {
            lineSelectedColor = LINE_SELECT_COLOR;
        }
        if (lineDefaultColor == null) {
            lineDefaultColor = LINE_DEFAULT_COLOR;
        }

        mThumbLeft = new Thumb();
        mThumbRight = new Thumb();
        mRangeHolder = new RangeHolder();
    }


    public void initRangeSeekBar(@IntRange(from = 0) int start, @IntRange(from = 1) int end, @Nullable ArrayList<String> nodeTextList) {
        if (nodeTextList == null || nodeTextList.size() == 0 || nodeTextList.size() == 1) {
            return;
        }
        mThumbMove = true;
        this.nodeTextList = nodeTextList;
        mRange = this.nodeTextList.size() - 1;

        // Start is used only when it is below both the last index and end; otherwise the left
        // thumb goes to 0, and end is clamped to the last index. With five labels (mRange 4),
        // start 2 and end 9 give indexes 2 and 4, while start 3 and end 3 give 0 and 3.
        if (start < mRange && start < end) {
            mThumbLeft.setIndex(start);
        } else {
            mThumbLeft.setIndex(0);
        }

        if (end <= mRange) {
            mThumbRight.setIndex(end);
        } else {
            mThumbRight.setIndex(mRange);
        }

        mThumbLeft.setPosition(getThumbX(mThumbLeft.getIndex()));
        mThumbRight.setPosition(getThumbX(mThumbRight.getIndex()));
        mRangeHolder.start = mThumbLeft.getIndex();
        mRangeHolder.end = mThumbRight.getIndex();

        invalidate();
    }

    /**
     * Selects the whole range, putting the left thumb on the first label and the right thumb on
     * the last.
     */
    public void initRangeSeekBar(@Nullable ArrayList<String> nodeTextList) {
        if (nodeTextList == null || nodeTextList.size() == 0 || nodeTextList.size() == 1) {
            return;
        }
        mThumbMove = true;
        this.nodeTextList = nodeTextList;
        mRange = nodeTextList.size() - 1;

        mThumbLeft.setIndex(0);
        mThumbRight.setIndex(this.nodeTextList.size() - 1);

        mThumbLeft.setPosition(getThumbX(mThumbLeft.getIndex()));
        mThumbRight.setPosition(getThumbX(mThumbRight.getIndex()));
        mRangeHolder.start = 0;
        mRangeHolder.end = this.nodeTextList.size() - 1;

        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangListener listener) {
        mOnRangeChangedListener = listener;
    }

    public int[] getRange() {
        return new int[]{mRangeHolder.start, mRangeHolder.end};
    }

    /**
     * @param context         属性数组
     * @param resources       资源对象
     * @param indexThumb      节点图片索引
     * @param defResThumbNode 节点默认样式
     * @return 节点图片
     */
    private Drawable getDrawable(TypedArray context, Resources resources, int indexThumb, int defResThumbNode) {
        Drawable bitThumbNode = context.getDrawable(indexThumb);
        if (bitThumbNode == null) {
            bitThumbNode = resources.getDrawable(defResThumbNode);
        }
        return bitThumbNode;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //获取最终宽度
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        //获取最终高度
        float measuredHeight = 0;
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        // In EXACTLY mode the requested height is kept but never allowed below the thumb's
        // intrinsic height.
        if (modeHeight == MeasureSpec.EXACTLY) {
            //match_parent 或固定值
            measuredHeight = Math.max(MeasureSpec.getSize(heightMeasureSpec), mDrawableNodeEdge.getIntrinsicHeight());

        } else {

            // This adds the label line height, the 4dp margin, half the line height, the taller of
            // the thumb and the line, and the vertical padding.
            measuredHeight =
                    getPaddingTop()
                            + Math.max(mLineHeight, mDrawableNodeEdge.getIntrinsicHeight())
                            + mTextPaint.descent() - mTextPaint.ascent()
                            + MARGIN_4 * mDensity + mLineHeight * MARGIN_0_5
                            + getPaddingBottom();
        }
        // Width is taken from the spec size whatever its mode, so the bar always fills the width
        // it is offered.
        setMeasuredDimension(measuredWidth, (int) measuredHeight);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (nodeTextList == null) {
            return;
        }
        // The track is one thumb width shorter than the content width, so a thumb centred on the
        // first or last node stays inside the padding. Width 330, padding 15 on each side and a
        // 30px thumb give a 270px line; with four labels mRange is 3 and each section is 90px.
        mLineWidth = getWidth() - getPaddingLeft() - getPaddingRight()
                - mDrawableNodeEdge.getIntrinsicWidth();
        mSectionLength = mLineWidth / mRange;

        //初始化滑块位置
        if (mIsFirstDraw || (!mThumbLeft.isPressed() && !mThumbRight.isPressed())) {
            // Thumbs are re-placed here with the current section length whenever no thumb is being
            // dragged, because positions set by initRangeSeekBar use the previous section length.
            mIsFirstDraw = false;
            mThumbLeft.setPosition(getThumbX(mThumbLeft.getIndex()));
            mThumbRight.setPosition(getThumbX(mThumbRight.getIndex()));
        }

        //获取标签角标
        mCurrentTop = getPaddingTop();
        // The order matters: each step advances mCurrentTop for the next one, and the thumbs are
        // drawn last so that they cover the track.
        drawNodeText(canvas, nodeTextList);
        drawSlideLine(canvas);
        drawThumb(canvas);
    }

    private void drawNodeText(Canvas canvas, List<String> drawerText) {
        // 指示标签绘制
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mCurrentTop = mCurrentTop + mTextPaint.descent() - mTextPaint.ascent();
        // 指示文字绘制
        for (int i = 0; i < drawerText.size(); i++) {
            float positionX = getIndicatorX(i);
            // Only the two labels under the thumbs get the indicator colour; every other label,
            // including those between the thumbs, gets the unusable colour.
            if (i == mThumbLeft.getIndex() || i == mThumbRight.getIndex()) {
                mTextPaint.setColor(mRes.getColor(R.color.commonui_tab_indicator_color));
            } else {
                mTextPaint.setColor(mRes.getColor(R.color.commonui_unusable_color));
            }
            canvas.drawText(drawerText.get(i), positionX, mCurrentTop, mTextPaint);
        }
    }

    private void drawSlideLine(Canvas canvas) {
        //处理线条位置
        float left = getPaddingLeft() + mDrawableNodeEdge.getIntrinsicWidth() / 2;
        float leftThumbX = mThumbLeft.getPosition() + mDrawableNodeEdge.getIntrinsicWidth() / 2;
        float rightThumbX = mThumbRight.getPosition() + mDrawableNodeEdge.getIntrinsicWidth() / 2;
        float right = left + mLineWidth;
        mCurrentTop += (MARGIN_4 * mDensity);
        // The track runs through the vertical middle of the thumb height, measured from the top of
        // the thumb row.
        int lineTop = (int) (mCurrentTop + mDrawableNodeEdge.getIntrinsicHeight() / 2);

        //画底部不可用的线条
        Paint paint = new Paint();
        paint.setStrokeWidth(mLineHeight);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor(lineDefaultColor));
        //背景线段：起点到左滑块，右滑块到终点
        canvas.drawLine(left, lineTop, leftThumbX, lineTop, paint);
        canvas.drawLine(rightThumbX, lineTop, right, lineTop, paint);
        //绘制选中线段左右拐点之间的线条
        paint.setColor(Color.parseColor(lineSelectedColor));
        canvas.drawLine(leftThumbX, lineTop, rightThumbX, lineTop, paint);

    }


    /**
     * 在滑块位置绘制滑块图片
     */
    private void drawThumb(Canvas canvas) {
        drawSingleThumb(mThumbLeft.getPosition(), mDrawableNodeEdge, canvas);
        drawSingleThumb(mThumbRight.getPosition(), mDrawableNodeEdge, canvas);
    }

    private void drawSingleThumb(float lastX, Drawable drawable, Canvas canvas) {
        // The cast throws ClassCastException unless the thumb drawable is a BitmapDrawable; the
        // bitmap is drawn at its own size with its top at mCurrentTop plus half the line height.
        canvas.drawBitmap(((BitmapDrawable) drawable).getBitmap(), lastX, mCurrentTop + mLineHeight * MARGIN_0_5, null);
    }

    /**
     * Returns the left edge of a thumb resting on node mIndex; getIndicatorX adds half a thumb
     * width to this to get the node's centre, which the labels and the hit tests use.
     */
    private float getThumbX(int mIndex) {
        return getPaddingLeft() + mIndex * mSectionLength;
    }

    private float getIndicatorX(int index) {
        return getPaddingLeft() + index * mSectionLength
                + mDrawableNodeEdge.getIntrinsicWidth() / 2;
    }


    /**
     * 处理滑块的滑动事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false for a touch that misses both thumbs declines the gesture, so
                // this view gets none of its later events.
                mThumbMove = pressOnThumb(event.getX(), event.getY());
                if (!mThumbMove) { //按下位置不在滑块上，不响应
                    return false;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mThumbMove) {
                    setThumbPoi(event.getX());
                    invalidate(); //内部会重绘制
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release and cancel both commit the drag: the thumb snaps to its node, the range
                // is stored and the listener fires, even when the index did not change.
                if (mThumbMove) {
                    correctThumbIndex();
                    clearPressedState();
                    mThumbMove = false; //重置，下次按下重新触发
                    invalidate();

                    mRangeHolder.start = mThumbLeft.getIndex();
                    mRangeHolder.end = mThumbRight.getIndex();
                    if (mOnRangeChangedListener != null) {
                        mOnRangeChangedListener.onRangeChanged(mThumbLeft.getIndex(), mThumbRight.getIndex());
                    }
                }
                break;
        }
        return true;
    }

    /**
     * 设置滑块位置
     *
     * @param poi 触摸点x坐标
     */
    private void setThumbPoi(float poi) {
        // The thumb's left edge is placed half a thumb width before the finger so the thumb stays
        // centred under it. Its index is recomputed on every move, so the label colours follow
        // while dragging. A touch outside moveInLimit leaves the thumb where it was.
        if (mThumbLeft.isPressed() && moveInLimit(0, mThumbRight.getIndex(), poi, true)) {
            mThumbLeft.setPosition(poi - mDrawableNodeEdge.getIntrinsicWidth() / 2);
            mThumbLeft.setIndex(calculateIndex(mThumbLeft.getPosition()));
        } else if (mThumbRight.isPressed() && moveInLimit(mThumbLeft.getIndex(), mRange, poi, false)) {
            mThumbRight.setPosition(poi - mDrawableNodeEdge.getIntrinsicWidth() / 2);
            mThumbRight.setIndex(calculateIndex(mThumbRight.getPosition()));
        }
    }

    /**
     * 返回滑块距离最近的Index(右边取大于1/2的)
     */
    private int calculateIndex(float pos) {
        // Rounds to the nearest node, and an exact half rounds down. With padding 10 and 100px
        // sections, pos 170 gives temp 160, index 1 and a remainder of 60, which is over 50, so
        // the result is 2; pos 140 leaves a remainder of 30, so the result is 1.
        float temp = pos - getPaddingLeft();
        int index = (int) (temp / mSectionLength);
        if (temp % mSectionLength > mSectionLength / 2) { //大于中间值，右取整
            index += 1;
        }
        return index;
    }

    /**
     * 本次范围，是否在可滑动区域
     *
     * @param minIndex  最小滑块索引
     * @param maxIndex  最大滑块索引
     * @param currPoi   点击位置
     * @param moveLeft  是否左侧滑块
     * @return contain ? true else false
     */
    private boolean moveInLimit(int minIndex, int maxIndex, float currPoi, boolean moveLeft) {
        //左滑. 语义：移动中点x值 > 最小滑块位置 && 移动中点x值 < 最大滑块位置
        float length = Math.max(mSectionLength / 2, mDrawableNodeEdge.getIntrinsicWidth()); //对于相邻最近的两个位置，小概率1/2长度，大概率1个动图宽度
        // The left thumb's centre may move only between node 0's centre and the right thumb's node
        // centre minus length; the right thumb's may move only between the left thumb's node
        // centre plus length and the last node's centre. length is the larger of half a section
        // and one thumb width, so with 90px sections and a 30px thumb it is 45.
        if (moveLeft) {
            if (currPoi > getIndicatorX(minIndex)
                    && currPoi < (getIndicatorX(maxIndex) - length)) {
                return true;
            }
        } else {
            if (currPoi > (getIndicatorX(minIndex) + length)
                    && currPoi < getIndicatorX(maxIndex)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 矫正滑块所在节点位置
     */
    private void correctThumbIndex() {
        // Only the dragged thumb is moved back to the x of its current index, because the other
        // one already sits on its node.
        if (mThumbLeft.isPressed()) {
            mThumbLeft.setPosition(getThumbX(mThumbLeft.getIndex()));
        } else if (mThumbRight.isPressed()) {
            mThumbRight.setPosition(getThumbX(mThumbRight.getIndex()));
        }
    }

    private void clearPressedState() {
        mThumbLeft.setPressed(false);
        mThumbRight.setPressed(false);
    }

    /**
     * @param poiX 点击位置
     * @param poiY 点击位置
     * @return 是否属于滑块位置
     */
    private boolean pressOnThumb(float poiX, float poiY) {
        // The vertical band is the thumb row as last drawn, so hit testing relies on the
        // mCurrentTop left by an earlier onDraw.
        float startY = (mCurrentTop + mLineHeight * MARGIN_0_5);
        float endY = (mCurrentTop + mLineHeight * MARGIN_0_5 + mDrawableNodeEdge.getIntrinsicHeight());
        if (poiY >= startY
                && poiY <= endY) {
            //触摸点距离滑块l中心小于图片1/2 则认为触发滑块
            if (Math.abs(poiX - getIndicatorX(mThumbLeft.getIndex())) < mDrawableNodeEdge.getIntrinsicWidth() / 2) {
                // The left thumb is tested first, so when the touch is within half a thumb width
                // of both thumbs, the left one is taken.
                mThumbLeft.setPressed(true);
                return true;
            } else if (Math.abs(poiX - getIndicatorX(mThumbRight.getIndex())) < mDrawableNodeEdge.getIntrinsicWidth() / 2) {
                mThumbRight.setPressed(true);
                return true;
            }
        }
        return false;
    }


    /**
     * Holds one thumb's node index, its current left-edge x, and whether a drag started on it;
     * pressOnThumb marks at most one thumb as pressed for each touch.
     */
    private class Thumb {

        private boolean mIsPressed;
        private int mIndex;
        private float mPosition;

        public int getIndex() {
            return mIndex;
        }

        public void setIndex(int mIndex) {
            this.mIndex = mIndex;
        }

        public float getPosition() {
            return mPosition;
        }

        public void setPosition(float mPosition) {
            this.mPosition = mPosition;
        }

        public boolean isPressed() {
            return mIsPressed;
        }

        public void setPressed(boolean mIsPressed) {
            this.mIsPressed = mIsPressed;
        }
    }

    /**
     * Range as node indexes; end takes mRange's value when the holder is built, which is 0 because
     * the constructor builds it before any labels are set, and it stays so until an init method
     * overwrites both fields.
     */
    public class RangeHolder {

        public int start = 0;
        public int end = mRange;
    }

    /**
     * Receives the left and right node indexes each time a drag ends.
     */
    public interface OnRangeChangListener {
        void onRangeChanged(int start, int end);
    }
}
