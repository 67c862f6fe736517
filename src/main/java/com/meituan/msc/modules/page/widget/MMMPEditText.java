/*
 * An EditText that, in each constructor, sets the typeface from FontUtils when Build.BRAND matches
 * the checked brand string, ignoring case. Otherwise the default font stays.
 */
package com.meituan.msc.modules.page.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;

import com.meituan.msc.common.utils.FontUtils;

@SuppressLint("AppCompatCustomView")
public class MMMPEditText extends EditText {
    public MMMPEditText(Context context) {
        super(context);
        applyXiaomiFont();
    }

    public MMMPEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyXiaomiFont();
    }

    public MMMPEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyXiaomiFont();
    }

    private void applyXiaomiFont() {
        // A null typeface from FontUtils leaves the font unchanged.
        if (Build.BRAND.equalsIgnoreCase("xiaomi") && FontUtils.getTypeface() != null) {
            setTypeface(FontUtils.getTypeface());
        }
    }
}
