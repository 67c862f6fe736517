/*
 * A horizontal debug row: a title that takes the spare width and a switch at the end. Every
 * checked change of the switch, from a tap or from setChecked, goes to the listener set with
 * setSwitchListener, if one is set.
 */
package com.sankuai.titans.adapter.base.observers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

/**
 * A debug panel row: a title and a switch whose changes go to the row's listener.
 */
public class DebugSwitch extends LinearLayout {

    public interface SwitchListener {
        void onSwitchChanged(boolean isOn);
    }

    private final TextView titleView;
    private final Switch switchView;
    /**
     * May be null, and changes are then dropped. Setting a new listener replaces the old one.
     */
    private SwitchListener switchListener;

    public DebugSwitch(Context context) {
        this(context, null);
    }

    public DebugSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        // Zero width with weight 1 gives the title all the width the switch leaves.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        switchView = new Switch(context);
        addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (switchListener != null) {
                    switchListener.onSwitchChanged(isChecked);
                }
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSwitchListener(SwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    /**
     * Also notifies the listener when the state really changes, because the switch's change
     * listener sees changes made from code as well.
     */
    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }
}
