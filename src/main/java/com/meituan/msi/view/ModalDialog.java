/*
 * Builds a modal alert with an optional title, either a scrollable message or an editable input,
 * and up to two buttons. The constructor inflates the layout and, based on param.editable, wires
 * up exactly one of inputField or messageText. That is why setMessage writes to whichever one
 * exists. Both buttons start hidden from this code's point of view until setLeftButton or
 * setRightButton reveals the button bar; each click runs its stored listener and then dismisses.
 * show widens the window to the screen width minus a horizontal padding resource.
 */
package com.meituan.msi.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.msi.R;
import com.meituan.msi.api.dialog.ModalParam;
import com.meituan.msi.util.ColorUtils;
import com.meituan.msi.util.UnitUtils;

public class ModalDialog extends Dialog {
    /**
     * Public so callers can read typed text; it stays null unless the dialog was built as
     * editable.
     */
    public EditText inputField;
    private View titleView;
    private View buttonsView;
    private TextView messageText;

    private TextView leftButton;
    private TextView rightButton;

    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;

    private int horizontalPadding;

    /**
     * Holds the message string; set from the param in init and overwritten by setMessage.
     */
    private String content;

    private TextView titleText;

    public ModalDialog(Context context, ModalParam param) {
        this(context, R.style.ModalDialog, param);
    }

    public ModalDialog(Context context, int themeResId, ModalParam param) {
        super(context, themeResId);
        init(context, param);
    }

    private void init(Context context, ModalParam param) {
        View view = View.inflate(context, R.layout.msi_modal_dialog, null);
        View contentView = view.findViewById(R.id.dlg_content);
        horizontalPadding = context.getResources().getDimensionPixelSize(R.dimen.modal_lr_padding);

        titleView = view.findViewById(R.id.dlg_title_view);
        buttonsView = view.findViewById(R.id.dlg_btn_view);
        titleText = (TextView) view.findViewById(R.id.dlg_title);
        // Reuses the action sheet's text-size resource, and the single-argument setTextSize treats
        // it as sp, so titles match action sheet rows.
        titleText.setTextSize(context.getResources().getInteger(R.integer.action_sheet_item_text_sp));
        content = param.content;
        if (param.editable) {
            inputField = (EditText) view.findViewById(R.id.dlg_edit_msg);
            // A placeholder hint is used only when there is no content; the content text itself is
            // put into the field by setMessage, not here.
            if (!TextUtils.isEmpty(param.placeholderText) && TextUtils.isEmpty(param.content)) {
                inputField.setHint(param.placeholderText);
            }
            contentView.setVisibility(View.VISIBLE);
            inputField.setVisibility(View.VISIBLE);
        } else {
            messageText = (TextView) view.findViewById(R.id.dlg_msg);
            messageText.setMovementMethod(ScrollingMovementMethod.getInstance());
            // Whether the content area shows is decided here from param.content alone; the message
            // text is filled in later by setMessage.
            if (TextUtils.isEmpty(content)) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                messageText.setVisibility(View.VISIBLE);
            }
        }
        leftButton = (TextView) view.findViewById(R.id.dlg_left_btn);
        rightButton = (TextView) view.findViewById(R.id.dlg_right_btn);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The optional listener runs first; with no listener the button still closes the
                // dialog.
                if (leftClickListener != null) {
                    leftClickListener.onClick(v);
                }
                ModalDialog.this.dismiss();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightClickListener != null) {
                    rightClickListener.onClick(v);
                }
                ModalDialog.this.dismiss();
            }
        });
        setContentView(view);
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the string resource and defers to the CharSequence overload so both paths share
        // the hide-when-empty rule.
        setTitle(getContext().getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null or empty title hides the whole title area, not just the text.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleText.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public void setMessage(CharSequence msg) {
        // The cast needs msg to be a String or null; any other CharSequence type throws
        // ClassCastException.
        content = (String) msg;
        // messageText exists only in the non-editable mode and inputField only in the editable
        // mode, so at most one branch can apply.
        if (messageText != null) {
            messageText.setText(msg);
        } else if (inputField != null) {
            inputField.setText(msg);
        }
    }

    public void setLeftTextColor(String color) {
        // Any failure from parseColor is ignored, and the button keeps its previous color.
        try {
            leftButton.setTextColor(ColorUtils.parseColor(color));
        } catch (Exception e) {

        }
    }

    public void setRightTextColor(String color) {
        try {
            rightButton.setTextColor(ColorUtils.parseColor(color));
        } catch (Exception e) {


        }
    }

    public void setLeftButton(String text, View.OnClickListener listener) {
        // Setting either button reveals the shared button bar; the listener may be null.
        buttonsView.setVisibility(View.VISIBLE);
        leftButton.setText(text);
        leftButton.setVisibility(View.VISIBLE);
        leftClickListener = listener;
    }

    /**
     * Takes a View visibility constant, letting callers hide the left button after it was set.
     */
    public void setLeftButtonVisibility(int visibility) {
        leftButton.setVisibility(visibility);
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        buttonsView.setVisibility(View.VISIBLE);
        rightButton.setText(text);
        rightButton.setVisibility(View.VISIBLE);
        rightClickListener = listener;
    }

    @Override
    public void show() {
        // Exceptions from the base show are ignored, and the window width below is still applied.
        try {
            super.show();
        } catch (Exception e) {

        }
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // For example, 1080 pixels of screen minus 48 pixels of padding gives a 1032-pixel-wide
        // dialog.
        params.width = UnitUtils.screenWidth(getContext()) - horizontalPadding;
        window.setAttributes(params);
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {

        }
    }
}
