/*
 * Floating button that inflates its own layout, sizes to its content, right-aligns itself, and can
 * detach itself from its parent view.
 */
package com.meituan.msc.dev.devtools.debugger.vconsole;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meituan.msc.dev.ResourceIds;
import com.meituan.msc.dev.devtools.ui.FloatView;

public class VConsoleButton extends FloatView {

    public VConsoleButton(Context context) {
        super(context);
        LayoutInflater.from(context)
                .inflate(ResourceIds.LayoutIds.msc_debugger_vconsole_btn, this);
        setBackgroundColor(Color.parseColor("#50B467"));
        setBackground(ContextCompat.getDrawable(context, ResourceIds.Drawable2.msc_vconsole_btn));
        // The right gravity is applied only if the parent lays out children as a FrameLayout does.
        setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT));
    }

    public void removeFromParent() {
        // A null parent fails instanceof, so calling this on a detached button does nothing.
        if (this.getParent() instanceof ViewGroup) {
            ((ViewGroup) this.getParent()).removeView(this);
        }
    }
}
