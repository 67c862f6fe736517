/*
 * Builds the layout in code: a red vertical root holding the stack ListView, which takes all spare
 * height, and a button row beneath it. showErrorStack lets an optional ErrorCustomizer rewrite the
 * title and frames, then hands them to a new StackAdapter on that list. Subclasses reach the
 * manager, the customizer and the list through the protected fields.
 */
package com.facebook.react.devsupport;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.meituan.android.mrn.debug.R;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.devsupport.interfaces.StackFrame;

/**
 * The red box: a full-screen dialog listing a JS error's title and stack frames, with a dismiss
 * button (id rn_redbox_dismiss_button) in the button row below the list.
 */
public class StackFrameDialogBase extends Dialog {
    protected final DevSupportManager devSupportManager;
    protected final ErrorCustomizer errorCustomizer;
    protected final ListView stackView;

    protected StackFrameDialogBase(Context context, DevSupportManager devSupportManager, ErrorCustomizer errorCustomizer) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Window features have to be requested before setContentView, which comes at the end of
        // this constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.devSupportManager = devSupportManager;
        this.errorCustomizer = errorCustomizer;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFCC0000);
        stackView = new ListView(context);
        // Height 0 with weight 1 lets the list fill whatever the button row leaves.
        root.addView(stackView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button dismiss = new Button(context);
        // A fixed resource id lets the button be found by id.
        dismiss.setId(R.id.rn_redbox_dismiss_button);
        dismiss.setText("Dismiss");
        dismiss.setTextColor(Color.WHITE);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the dialog; devSupportManager is not told.
                dismiss();
            }
        });
        buttons.addView(dismiss);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    public void showErrorStack(String title, StackFrame[] stackFrames) {
        if (errorCustomizer != null) {
            // The customizer gets the pair (title, frames); a null answer keeps the originals,
            // otherwise both parts of its pair replace them.
            Pair<String, StackFrame[]> custom = errorCustomizer.customizeErrorInfo(Pair.create(title, stackFrames));
            if (custom != null) {
                title = custom.first;
                stackFrames = custom.second;
            }
        }
        // A new adapter on each call replaces whatever the list showed before.
        stackView.setAdapter(new StackAdapter(title, stackFrames));
    }
}
