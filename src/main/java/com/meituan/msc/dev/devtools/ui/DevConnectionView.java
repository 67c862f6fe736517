/*
 * Floating connection-status panel whose status circle blinks for as long as the view is attached.
 * Expand and fold buttons share one listener that flips the expanded flag, showing the hidden
 * section and hiding the expand button together. The function button stays hidden until a caller
 * enables it and supplies text and a click listener.
 */
package com.meituan.msc.dev.devtools.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.msc.dev.ResourceIds;

public class DevConnectionView extends FloatView {
    private ImageView statusCircle;
    private TextView statusText;
    private GradientDrawable statusBackground;
    private TextView expandButton;
    private TextView functionButton;
    private LinearLayout hiddenView;

    private boolean expanded;

    public DevConnectionView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.msc_dev_connection_view, this);

        statusCircle = findViewById(ResourceIds.Id.status_circle);
        // The cast requires the circle's background to be a GradientDrawable, or construction
        // throws ClassCastException.
        statusBackground = (GradientDrawable) statusCircle.getBackground();
        statusText = findViewById(ResourceIds.Id.status_text);
        expandButton = findViewById(ResourceIds.Id.expand_button);
        TextView foldButton = findViewById(ResourceIds.Id.fold_button);
        functionButton = findViewById(ResourceIds.Id.function_button);
        hiddenView = findViewById(ResourceIds.Id.hided_view);

        setFunctionButtonEnable(false);
        expanded = false;

        // One listener serves both buttons, so either one toggles the same expanded state.
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                expanded = !expanded;
                hiddenView.setVisibility(expanded ? View.VISIBLE : View.GONE);
                expandButton.setVisibility(expanded ? View.GONE : View.VISIBLE);
            }
        };
        expandButton.setOnClickListener(clickListener);
        foldButton.setOnClickListener(clickListener);

        setBackgroundColor(Color.BLACK);
        setAlpha(.85f);
    }

    public void setFunctionButtonText(String text) {
        functionButton.setText(text);
    }

    public void setFunctionButtonText(int textId) {
        functionButton.setText(textId);
    }

    public void setFunctionButtonEnable(boolean enable) {
        // Visibility and enabled state change together, so this method never leaves the button
        // visible but disabled.
        functionButton.setVisibility(enable ? View.VISIBLE : View.GONE);
        functionButton.setEnabled(enable);
    }

    public void setFunctionButtonOnClickListener(OnClickListener onClickListener) {
        functionButton.setOnClickListener(onClickListener);
    }

    @Override
    protected void onAttachedToWindow() {
        // Runs on each attach, so reattaching restarts the blink from full opacity.
        super.onAttachedToWindow();
        startBlinking();
    }

    private void startBlinking() {
        // Fades opaque to transparent over 1000 ms, then REVERSE fades back, giving a 2 second
        // cycle that repeats until cleared.
        AlphaAnimation animation = new AlphaAnimation(1, 0); // Change alpha from fully visible to invisible
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);  // Repeat animation infinitely
        animation.setRepeatMode(Animation.REVERSE);
        statusCircle.startAnimation(animation);
    }
}
