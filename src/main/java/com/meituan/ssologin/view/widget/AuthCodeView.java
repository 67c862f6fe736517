/*
 * Input field for the 6-digit SMS code, limited to digits and to 6 characters. Each time the text
 * reaches exactly 6 characters, both registered listeners get the code. The input listener is
 * called first, then the input-down listener.
 */
package com.meituan.ssologin.view.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Entry of the 6-digit SMS code; tells its listener once all digits are in.
 */
public class AuthCodeView extends EditText {
    public static final int CODE_LENGTH = 6;

    public interface OnCodeInputListener {
        void onInput(String authCode);
    }

    public interface OnCodeInputDownListener {
        void onCodeInputDown(String authCode);
    }

    private OnCodeInputListener inputListener;
    private OnCodeInputDownListener inputDownListener;

    public AuthCodeView(Context context) {
        this(context, null);
    }

    public AuthCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter cuts longer input, including pasted text, to 6 characters. The length
        // check below can therefore only ever see 6 or fewer.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        setSingleLine(true);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This fires on every change that leaves exactly 6 digits. Replacing one digit of
                // a full code fires the listeners again. clear() leaves 0 digits, so it fires
                // nothing.
                if (s.length() == CODE_LENGTH) {
                    String code = s.toString();
                    if (inputListener != null) {
                        inputListener.onInput(code);
                    }
                    if (inputDownListener != null) {
                        inputDownListener.onCodeInputDown(code);
                    }
                }
            }
        });
    }

    /**
     * Both overloads share one name. Java picks the overload by the listener's type, and each
     * overload fills its own slot.
     */
    public void setOnCodeInputDown(OnCodeInputListener listener) {
        inputListener = listener;
    }

    public void setOnCodeInputDown(OnCodeInputDownListener listener) {
        inputDownListener = listener;
    }

    public String getAuthCode() {
        return getText().toString();
    }

    public void clear() {
        setText("");
    }

    public void clearInput() {
        clear();
    }

    public void showKeyboard() {
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // requestFocus runs first because showSoftInput acts only on the view that has focus.
            // If the input method service is unavailable, nothing is shown.
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
