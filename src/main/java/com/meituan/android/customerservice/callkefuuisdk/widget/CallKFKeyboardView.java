/*
 * A dial-pad widget: each constructor inflates the keyboard layout into this frame and caches the
 * input display and the twelve key views, so later calls can reach them. Callers register one
 * click listener shared by all twelve keys through setClickListener and work out which key was
 * pressed themselves. They then push the resulting text back through setInputText, or reach the
 * display directly through getNumberInput. The input display itself never receives the listener.
 */
package com.meituan.android.customerservice.callkefuuisdk.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.android.customerservice.callkefuuisdk.R;
import com.meituan.android.customerservice.kit.widget.AutoFitTextView;

public class CallKFKeyboardView extends FrameLayout {
    private AutoFitTextView numberInput; //数字输入
    private TextView numberOne; //数字1
    private TextView numberTwo; //数字2
    private TextView numberThree; //数字3
    private TextView numberFour; //数字4
    private TextView numberFive; //数字5
    private TextView numberSix; //数字6
    private TextView numberSeven; //数字7
    private TextView numberEight; //数字8
    private TextView numberNine; //数字9
    private TextView asterisk; //星号
    private TextView numberZero; //数字0
    private TextView sign; //符号

    public CallKFKeyboardView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public CallKFKeyboardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CallKFKeyboardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Runs from every constructor, so the fields are set before any public method can be called.
     * inflate attaches the layout as children of this view, which is what lets the findViewById
     * calls below find the views.
     */
    private void initViews() {
        inflate(getContext(), R.layout.cs_voip_view_keyboard, this);
        numberInput = findViewById(R.id.tv_number_input);
        numberOne = findViewById(R.id.tv_number_one);
        numberTwo = findViewById(R.id.tv_number_two);
        numberThree = findViewById(R.id.tv_number_three);
        numberFour = findViewById(R.id.tv_number_four);
        numberFive = findViewById(R.id.tv_number_five);
        numberSix = findViewById(R.id.number_six);
        numberSeven = findViewById(R.id.tv_number_seven);
        numberEight = findViewById(R.id.tv_number_eight);
        numberNine = findViewById(R.id.tv_number_nine);
        asterisk = findViewById(R.id.tv_number_asterisk);
        numberZero = findViewById(R.id.tv_number_zero);
        sign = findViewById(R.id.tv_number_sign);
    }

    /**
     * One listener serves all twelve keys, so it has to tell the keys apart by the view it
     * receives. Passing null clears the click handler on every key.
     */
    public void setClickListener(OnClickListener listener) {
        numberOne.setOnClickListener(listener);
        numberTwo.setOnClickListener(listener);
        numberThree.setOnClickListener(listener);
        numberFour.setOnClickListener(listener);
        numberFive.setOnClickListener(listener);
        numberSix.setOnClickListener(listener);
        numberSeven.setOnClickListener(listener);
        numberEight.setOnClickListener(listener);
        numberNine.setOnClickListener(listener);
        asterisk.setOnClickListener(listener);
        numberZero.setOnClickListener(listener);
        sign.setOnClickListener(listener);
    }

    /**
     * Hands out the display view itself, so callers can read or style it beyond what setInputText
     * covers.
     */
    public TextView getNumberInput() {
        return this.numberInput;
    }

    /**
     * Replaces the whole displayed text rather than appending, so callers must keep the full typed
     * string themselves.
     */
    public void setInputText(CharSequence input) {
        this.numberInput.setText(input);
    }

}
