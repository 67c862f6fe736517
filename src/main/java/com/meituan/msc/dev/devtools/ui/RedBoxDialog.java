/*
 * A full-screen red dialog, with its layout built in code: a title at the top, a frame list
 * filling the middle and a dismiss button at the bottom. setErrorInfo replaces the title and
 * frames of whatever error was shown before. reset only scrolls the list back to its top.
 */
package com.meituan.msc.dev.devtools.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.react.devsupport.interfaces.StackFrame;
import com.meituan.msc.devsupport.DevSupportCallbacks;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen red dialog listing an error's message and its stack frames, with a dismiss button.
 */
public class RedBoxDialog extends Dialog {

    @Nullable
    private final DevSupportCallbacks errorCustomizer;
    private final TextView titleView;
    private final ListView stackView;
    private final ArrayAdapter<String> frameAdapter;

    public RedBoxDialog(Context context, @Nullable DevSupportCallbacks errorCustomizer) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // requestWindowFeature must be called before setContentView. Android throws if a window
        // feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.errorCustomizer = errorCustomizer;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // ARGB with alpha 0xFF, so the red background is fully opaque.
        root.setBackgroundColor(0xFFCC0000);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(16);
        titleView.setPadding(32, 32, 32, 16);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        frameAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        stackView = new ListView(context);
        stackView.setAdapter(frameAdapter);
        // A height of 0 with weight 1 gives the list all the space between the title and the
        // button, so a long stack never pushes the button off screen.
        root.addView(stackView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        Button dismiss = new Button(context);
        dismiss.setText("Dismiss");
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(dismiss, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    public void setErrorInfo(String title, StackFrame[] frames) {
        titleView.setText(title);
        List<String> lines = new ArrayList<>();
        if (frames != null) {
            for (StackFrame frame : frames) {
                lines.add(frame.getMethod() + "\n" + frame.getFileName() + ":" + frame.getLine()
                        + (frame.getColumn() >= 0 ? ":" + frame.getColumn() : ""));
            }
        }
        // Clearing first keeps the previous error's frames from piling up. Null frames leave the
        // list empty while the title still updates.
        frameAdapter.clear();
        frameAdapter.addAll(lines);
    }

    /**
     * Scrolls the frame list back to its top for the next error.
     */
    public void reset() {
        // Selects position 0 so the top frame of the next error is visible.
        stackView.setSelection(0);
    }
}
