/*
 * A horizontal row with an optional "+code" prefix and an EditText that takes the remaining width.
 * The hint and inputType from the XML attributes are passed on to the inner EditText. The prefix
 * shows only for phone input and reports taps to its listener. Focus changes of the inner field
 * are forwarded to the registered listeners, with this row as the view.
 */
package com.meituan.ssologin.view.widget;

import android.content.Context;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Input row of the login forms: an EditText, with a country-code prefix ("+86") in front when the
 * row takes a phone number (android:inputType="phone").
 */
public class LoginEditText extends LinearLayout {
    /**
     * The order of this array sets the indexes read below: 0 is the hint and 1 is the inputType.
     */
    private static final int[] ATTRS = {android.R.attr.hint, android.R.attr.inputType};

    public interface OnCountryCodeClickListener {
        void onCountryCodeClick();
    }

    private final TextView countryCodeText;
    private final EditText editText;
    private final List<View.OnFocusChangeListener> focusListeners = new ArrayList<>();
    /**
     * The code is stored without "+". The prefix adds "+" when it displays the code.
     */
    private String countryCode = "86";
    private OnCountryCodeClickListener countryCodeClickListener;

    public LoginEditText(Context context) {
        this(context, null);
    }

    public LoginEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        CharSequence hint = null;
        // Without XML attributes the field is plain text, so the prefix stays hidden.
        int inputType = InputType.TYPE_CLASS_TEXT;
        if (attrs != null) {
            android.content.res.TypedArray array = context.obtainStyledAttributes(attrs, ATTRS);
            hint = array.getText(0);
            inputType = array.getInt(1, InputType.TYPE_CLASS_TEXT);
            array.recycle();
        }
        countryCodeText = new TextView(context);
        countryCodeText.setPadding(0, 0, 16, 0);
        countryCodeText.setText("+" + countryCode);
        countryCodeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countryCodeClickListener != null) {
                    countryCodeClickListener.onCountryCodeClick();
                }
            }
        });
        // Only the class bits are compared. For example, "phone" (3) shows the prefix, while
        // "textPassword" (0x81) has class 1 (text) and hides it.
        boolean phone = (inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_PHONE;
        countryCodeText.setVisibility(phone ? VISIBLE : GONE);
        addView(countryCodeText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        editText.setHint(hint);
        editText.setInputType(inputType);
        editText.setSingleLine(true);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                for (View.OnFocusChangeListener listener : focusListeners) {
                    // Listeners receive this LoginEditText rather than the inner EditText, so
                    // callers can compare against the row they registered on.
                    listener.onFocusChange(LoginEditText.this, hasFocus);
                }
            }
        });
        // Zero width with weight 1 gives the EditText all the width the prefix leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
        // After setting the text, the cursor moves to the end. For example, setting "abc" puts the
        // cursor at 3.
        editText.setSelection(editText.getText().length());
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void addTextWatcher(TextWatcher watcher) {
        addTextChangedListener(watcher);
    }

    public void addOnFocusChangeListener(View.OnFocusChangeListener listener) {
        focusListeners.add(listener);
    }

    public void setInputFocusChangeListener(View.OnFocusChangeListener listener) {
        // This replaces every listener added so far with the single given one.
        focusListeners.clear();
        focusListeners.add(listener);
    }

    public void requestInputFocus() {
        editText.requestFocus();
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String code) {
        if (code == null) {
            return;
        }
        // One leading "+" is removed, so "+852" and "852" both store "852" and display "+852". A
        // null code is ignored.
        countryCode = code.startsWith("+") ? code.substring(1) : code;
        countryCodeText.setText("+" + countryCode);
    }

    public void setCountryCodeEnabled(boolean enabled) {
        countryCodeText.setEnabled(enabled);
    }

    public void setOnCountryCodeClickListener(OnCountryCodeClickListener listener) {
        countryCodeClickListener = listener;
    }

    public void setInputEnabled(boolean enabled) {
        editText.setEnabled(enabled);
    }

    public void setEditable(boolean editable) {
        setInputEnabled(editable);
    }

    public EditText getEditText() {
        return editText;
    }
}
