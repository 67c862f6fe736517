/*
 * Wraps a single TextView shown as a floating window through the context's WindowManager, pinned
 * near the bottom-right corner. Callers set the text and then call show. isShow and the view's
 * attachment state keep show and dismiss from adding or removing the view twice.
 */
package com.meituan.android.common.weaver.dev.debugcenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.sankuai.common.utils.ColorUtils;

public class FloatView{
    //上下文对象
    private Context mContext;
    //布局参数
    private WindowManager.LayoutParams mFloatBallParams;
    //更倾向于叫UIManager
    private WindowManager mWindowManager;
    //浮球
    private TextView mTextView;
    //用于记录浮球是否在显示
    public boolean isShow;

    public FloatView(Context context) {
        mContext = context;
        //初始化浮窗布局参数
        initFloatBallParams();
    }

    /**
     * 初始化浮球参数
     */
    private void initFloatBallParams() {
        mFloatBallParams = new WindowManager.LayoutParams();
        // Not focusable, not touchable and not touch-modal, so the overlay never takes input and
        // touches reach the windows beneath it.
        mFloatBallParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mFloatBallParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        mFloatBallParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mFloatBallParams.dimAmount = 0.2f;
        mFloatBallParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mFloatBallParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        //设置重心位置
        mFloatBallParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        // Moves the window up from the bottom edge by a quarter of the screen height.
        mFloatBallParams.verticalMargin = 0.25f;
        //设置背景为透明色
        mFloatBallParams.format = PixelFormat.RGBA_8888;
        mFloatBallParams.alpha = 1.0f;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }

    public void setText(String text) {
        // The TextView is built lazily on the first call; later calls only change its text.
        if(mTextView == null) {
            mTextView = new TextView(mContext);
            mTextView.setTextColor(ColorUtils.parseColor("#00FF00", Color.BLACK));
            mTextView.setTextSize(14);
            mTextView.setGravity(Gravity.RIGHT);
            mTextView.setBackgroundColor(ColorUtils.parseColor("#C8888888", Color.BLUE));
            mTextView.setPadding(10, 10, 10, 0);
        }

        mTextView.setText(text);
    }

    public void show() {
        if (isShow) {
            return;
        }

        // setText must run before show, because mTextView is null until then. If the view already
        // has a parent or is attached, show returns without setting isShow.
        if(mTextView.getParent() == null
                && !mTextView.isAttachedToWindow()) {
            mWindowManager.addView(mTextView, mFloatBallParams);
        } else {
            return;
        }

        isShow = true;
    }

    public void dismiss() {
        if (!isShow) {
            return;
        }

        if(mTextView.isAttachedToWindow()) {
            // removeViewImmediate detaches the view before returning, so a replacement can be
            // added right after.
            mWindowManager.removeViewImmediate(mTextView);
        }

        isShow = false;
    }
}
