/*
 * Frame layout for the in-call control panel, holding mute, hang-up and speaker icons plus text
 * labels for mute and speaker. Construction inflates the layout and looks up these views once.
 * Callers can then change icon images from a resource id or a Drawable, show or hide the mute and
 * speaker controls together, and route icon clicks to one listener.
 */
package com.meituan.android.customerservice.kit.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.android.customerservice.kit.R;

public class CallTalkingView extends FrameLayout {

    // 静音
    private ImageView muteIcon;

    // 挂断
    private ImageView hangupIcon;

    // 扩音
    private ImageView speakerIcon;

    // 静音
    private TextView muteText;

    // 扩音
    private TextView speakerText;

    public CallTalkingView(Context context) {
        super(context);
        initView();
    }

    public CallTalkingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CallTalkingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Each constructor calls this; the layout must contain all five ids, otherwise the matching
     * field stays null and its setter throws.
     */
    private void initView(){
        inflate(getContext(), R.layout.cs_voip_view_operation_panel_talking, this);

        muteIcon = (ImageView) findViewById(R.id.icon_mute);
        hangupIcon = (ImageView) findViewById(R.id.icon_hangup);
        speakerIcon = (ImageView) findViewById(R.id.icon_speaker);

        muteText = (TextView) findViewById(R.id.tv_mute);
        speakerText = (TextView) findViewById(R.id.tv_speaker);
    }

    /**
     * visibility takes a View constant such as VISIBLE or GONE and is applied to the two icons and
     * their labels together, while the hang-up icon is left untouched.
     */
    public void setMuteAndSpeakerVisibility(int visibility){
        muteIcon.setVisibility(visibility);
        speakerIcon.setVisibility(visibility);

        muteText.setVisibility(visibility);
        speakerText.setVisibility(visibility);
    }

    /**
     * Each icon has an int overload for a drawable resource id and a Drawable overload for an
     * image built at runtime.
     */
    public void setMuteImg(int resId){
        muteIcon.setImageResource(resId);
    }

    public void setMuteImg(Drawable drawable){
        muteIcon.setImageDrawable(drawable);
    }

    public void setHangupImg(Drawable drawable){
        hangupIcon.setImageDrawable(drawable);
    }

    public void setHangupImg(int resId){
        hangupIcon.setImageResource(resId);
    }

    public void setSpeakerImg(int resId){
        speakerIcon.setImageResource(resId);
    }

    public void setSpeakerImg(Drawable drawable){
        speakerIcon.setImageDrawable(drawable);
    }

    /**
     * The listener goes on the three icons only, not the text labels, and it must check the
     * clicked view to know which action to take; null is ignored and leaves existing listeners in
     * place.
     */
    public void setClickListener(View.OnClickListener onClickListener){
        if(null == onClickListener){
            return;
        }
        muteIcon.setOnClickListener(onClickListener);
        hangupIcon.setOnClickListener(onClickListener);
        speakerIcon.setOnClickListener(onClickListener);
    }
}
