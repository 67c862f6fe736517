/*
 * A base layout for guide views that react to action detection. It implements the detection
 * listener with empty bodies, so a subclass overrides only the events it needs. It also keeps an
 * image resource id.
 */
package com.meituan.banma.bioassay.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.meituan.banma.bioassay.ActionDetectManager;
import com.meituan.banma.bioassay.bean.ActionBean;

public abstract class AbsGuideView extends RelativeLayout implements ActionDetectManager
        .ActionListener {

    /**
     * Set by setGuideImgResId, and 0 until then.
     */
    protected int guideImgResId;

    /**
     * These three constructors match the standard View constructors, so the view can be built in
     * code or inflated from XML, with or without a default style.
     */
    public AbsGuideView(Context context) {
        super(context);
    }

    public AbsGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGuideImgResId(int resId) {
        this.guideImgResId = resId;
    }

    @Override
    public void onActionsBegin() {
    }

    @Override
    public void onActionStart(ActionBean actionBean) {
    }

    @Override
    public void onFrameDetected(ActionBean actionBean) {
    }

    @Override
    public void onDetectFailed(ActionBean actionBean, int errCode) {
    }

    @Override
    public boolean onActionComplete(ActionBean actionBean) {
        // This is the result for every action unless a subclass overrides it.
        return false;
    }

    @Override
    public void onActionTimeout(ActionBean actionBean) {
    }

    @Override
    public void onActionsFinished() {
    }

    public void onError(String errMsg, int code) {
    }

    @Override
    public void onFrameSubmitted() {
    }

    @Override
    public void onCountdownTick(ActionBean actionBean, int remainingMs) {
    }

}
