/*
 * Shows per-action guidance over the camera preview: hint animations chosen by action type, the
 * action's name and description, a countdown, and error and status indicators. Child views and
 * frame animations are bound in onFinishInflate. BioassayFragment drives the view through
 * onActionStart, onFrameDetected, onCountdownTick, onActionComplete and setGuideImgResId; the
 * other callbacks do nothing.
 */
package com.meituan.banma.bioassay.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.banma.bioassay.R2;
import com.meituan.banma.bioassay.bean.ActionBean;
import com.meituan.banma.bioassay.utils.Rotate3dAnimation;

public class GuideView extends AbsGuideView {
    protected ImageView guideFaceImage;
    protected LinearLayout actionLayout;
    protected TextView countDownText, actionNameText, actionDescText, errorMsgText;
    protected ImageView statusImage;
    protected ImageView eyeHintImage;
    protected ImageView mouthHintImage;
    /**
     * Taken from the eye and mouth hint images' drawables in onFinishInflate; those drawables must
     * be AnimationDrawables.
     */
    protected AnimationDrawable eyeFrameAnimation;
    protected AnimationDrawable mouthFrameAnimation;
    /**
     * Created only when a type 3 action is shown, so they stay null until then and
     * clearGuideAnimations skips them.
     */
    protected Animation fadeInAnimation;
    protected Animation fadeOutAnimation;
    protected ImageView leftHintImage;
    protected ImageView rightHintImage;

    public GuideView(Context context) {
        super(context);
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The fade-in animation runs on the right hint and the fade-out on the left, which is why each
     * null check guards the other side's image.
     */
    private void clearGuideAnimations() {
        if (fadeInAnimation != null) {
            rightHintImage.clearAnimation();
        }
        if (fadeOutAnimation != null) {
            leftHintImage.clearAnimation();
        }
    }

    private void stopFrameAnimations() {
        if (eyeFrameAnimation != null) {
            eyeFrameAnimation.stop();
        }
        if (mouthFrameAnimation != null) {
            mouthFrameAnimation.stop();
        }
    }

    /**
     * Flips the action panel with a 600 ms 3D rotation, then picks hints by type: 1 runs the eye
     * animation, 2 the mouth animation, 3 pulses the left and right hints, and any other type
     * hides them all.
     */
    private void updateGuideForAction(final ActionBean action) {
        final Rotate3dAnimation rotate3dAnimation = new Rotate3dAnimation();
        rotate3dAnimation.setDuration(600);
        actionLayout.startAnimation(rotate3dAnimation);
        if (action.type == 1) {
            if (eyeFrameAnimation != null) {
                eyeFrameAnimation.start();
            }
            if (mouthFrameAnimation != null) {
                mouthFrameAnimation.stop();
            }
            clearGuideAnimations();
            leftHintImage.setVisibility(GONE);
            rightHintImage.setVisibility(GONE);
            eyeHintImage.setVisibility(VISIBLE);
        } else {
            if (action.type == 2) {
                if (mouthFrameAnimation != null) {
                    mouthFrameAnimation.start();
                }
                if (eyeFrameAnimation != null) {
                    eyeFrameAnimation.stop();
                }
                clearGuideAnimations();
                leftHintImage.setVisibility(GONE);
                rightHintImage.setVisibility(GONE);
                eyeHintImage.setVisibility(GONE);
                mouthHintImage.setVisibility(VISIBLE);
                // Returns early because the mouth hint must stay visible; the shared hide at the
                // end is for the other types.
                return;
            }
            if (action.type == 3) {
                // Alpha runs 0.1→1 on the right and 1→0.1 on the left over 1.5 s, reversing
                // without end, so the two hints pulse out of phase.
                fadeInAnimation = new AlphaAnimation(0.1f, 1.0f);
                fadeInAnimation.setDuration(1500);
                fadeInAnimation.setRepeatMode(Animation.REVERSE);
                fadeInAnimation.setRepeatCount(Animation.INFINITE);
                fadeOutAnimation = new AlphaAnimation(1.0f, 0.1f);
                fadeOutAnimation.setDuration(1500);
                fadeOutAnimation.setRepeatMode(Animation.REVERSE);
                fadeOutAnimation.setRepeatCount(Animation.INFINITE);
                leftHintImage.setAnimation(fadeOutAnimation);
                rightHintImage.setAnimation(fadeInAnimation);

                stopFrameAnimations();
                leftHintImage.setVisibility(VISIBLE);
                rightHintImage.setVisibility(VISIBLE);
            } else {
                stopFrameAnimations();
                clearGuideAnimations();
                leftHintImage.setVisibility(GONE);
                rightHintImage.setVisibility(GONE);
            }
            eyeHintImage.setVisibility(GONE);
        }
        // Reached by every type except 2, since type 2 returns early.
        mouthHintImage.setVisibility(GONE);
    }

    /**
     * Hides any error or status left over from the previous action before showing the new one.
     */
    @Override
    public void onActionStart(ActionBean action) {
        errorMsgText.setVisibility(GONE);
        statusImage.setVisibility(GONE);
        countDownText.setVisibility(VISIBLE);
        showAction(action);
    }

    @Override
    public void onActionsBegin() {
        //nothing to do
    }

    @Override
    public void onFrameSubmitted() {
        //nothing to do
    }

    /**
     * A good frame clears the error text and brings back the countdown that an error may have
     * covered.
     */
    @Override
    public void onFrameDetected(ActionBean action) {
        errorMsgText.setVisibility(GONE);
        countDownText.setVisibility(VISIBLE);
    }

    @Override
    public void onDetectFailed(ActionBean action, int errorCode) {
        // nothing to do
    }

    @Override
    public void onActionsFinished() {
        // nothing to do
    }

    /**
     * Replaces the countdown with the status image; returns true.
     */
    @Override
    public boolean onActionComplete(ActionBean action) {
        errorMsgText.setVisibility(GONE);
        countDownText.setVisibility(GONE);
        if (statusImage.getVisibility() == GONE) {
            statusImage.setVisibility(VISIBLE);
        }
        return true;
    }

    @Override
    public void onActionTimeout(ActionBean action) {
        // nothing to do
    }

    @Override
    public void onCountdownTick(ActionBean action, int second) {
        if (countDownText != null) {
            countDownText.setText(String.valueOf(second));
        }
    }

    /**
     * Type 10 hides the countdown; other types start it at the action's duration until
     * onCountdownTick updates it. A guide image id of -1 falls back to the built-in face drawable.
     */
    public void showAction(final ActionBean action) {
        updateGuideForAction(action);
        actionNameText.setVisibility(VISIBLE);
        actionNameText.setText(action.name);

        if (!TextUtils.isEmpty(action.desc)) {
            actionDescText.setVisibility(VISIBLE);
            actionDescText.setText(action.desc);
        } else {
            actionDescText.setVisibility(GONE);
        }

        if (action.type == 10) {
            countDownText.setVisibility(GONE);
        } else {
            countDownText.setVisibility(VISIBLE);
            countDownText.setText(String.valueOf(action.duration));
        }
        guideFaceImage.setImageResource(guideImgResId == -1 ? R2.drawable.bio_ic_smile_action_video_guide_face : guideImgResId);
    }

    /**
     * Binds children after inflation, so the callbacks above must not run before the layout has
     * been inflated.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        guideFaceImage = findViewById(R2.id.iv_smile_action_video_guide);
        leftHintImage = findViewById(R2.id.iv_smile_action_video_guide_left);
        rightHintImage = findViewById(R2.id.iv_smile_action_video_guide_right);
        actionLayout = findViewById(R2.id.ly_action);
        actionNameText = findViewById(R2.id.tv_action_name);
        actionDescText = findViewById(R2.id.tv_action_description);
        countDownText = findViewById(R2.id.tv_time_count_down);
        errorMsgText = findViewById(R2.id.tv_error_msg);
        eyeHintImage = findViewById(R2.id.iv_smile_action_video_guide_eye);
        mouthHintImage = findViewById(R2.id.iv_smile_action_video_guide_mouth);
        statusImage = findViewById(R2.id.iv_bioassay_status);
        eyeFrameAnimation = (AnimationDrawable) (eyeHintImage.getDrawable());
        mouthFrameAnimation = (AnimationDrawable) (mouthHintImage.getDrawable());
    }

    /**
     * Only stores the id; it takes effect at the next showAction.
     */
    @Override
    public void setGuideImgResId(int guideImgResId) {
        this.guideImgResId = guideImgResId;
    }
}
