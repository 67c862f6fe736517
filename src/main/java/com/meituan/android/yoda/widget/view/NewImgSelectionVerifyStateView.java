/*
 * Shows a round's result as white, centred text on a coloured background. setState picks the
 * colour from the state, and the text from either the state's string resource or the given
 * message. Any state outside 0 to 2 is shown as failed.
 */
package com.meituan.android.yoda.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.util.YodaUtils;

/**
 * The banner over the tap-the-points picture that tells how the last round went: 0 passed,
 * 1 blocked for now, 2 failed; with the server's message or the state's own text.
 */
public class NewImgSelectionVerifyStateView extends BaseTextView {
    /**
     * COLORS and TEXTS are parallel arrays read with the same index, which stateIndex bounds by
     * COLORS.length.
     */
    private static final int[] COLORS = {Color.parseColor("#FF2EB85C"), Color.parseColor("#FFFF8F1F"),
            Color.parseColor("#FFFF4A4A")};
    private static final int[] TEXTS = {R.string.yoda_new_img_selection_state_success,
            R.string.yoda_new_img_selection_state_blocked, R.string.yoda_new_img_selection_state_failed};

    public NewImgSelectionVerifyStateView(Context context) {
        super(context);
        init();
    }

    public NewImgSelectionVerifyStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewImgSelectionVerifyStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    public void setState(int state) {
        setState(state, YodaUtils.getStringOrEmpty(TEXTS[stateIndex(state)]));
    }

    public void setState(int state, String message) {
        setBackgroundColor(COLORS[stateIndex(state)]);
        setText(message);
    }

    /**
     * Maps an out-of-range state to the last entry, failed: -1 and 5 both give 2, while 0, 1 and 2
     * are kept as they are.
     */
    private static int stateIndex(int state) {
        return state < 0 || state >= COLORS.length ? COLORS.length - 1 : state;
    }
}
