package com.meituan.msc.modules.page.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.msc.modules.api.msi.components.coverview.CoverViewComponent;
import com.meituan.msc.modules.api.msi.components.coverview.MSCScrollView;
import com.meituan.msc.modules.page.view.coverview.KeyboardCallback;

/**
 * Extends MSCCoverViewWrapper with behavior keyed to the runtime type of its coverView field.
 * Indexed adds go into an MSCScrollView when that is the wrapped view. Two accessors expose
 * coverView as a KeyboardCallback or a CoverViewComponent, and return null when the type does not
 * fit.
 */
public class CoverViewWrapper extends MSCCoverViewWrapper {
    public CoverViewWrapper(@NonNull Context context) {
        super(context);
    }

    public CoverViewWrapper(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CoverViewWrapper(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CoverViewWrapper(Context context, View viewToWrap) {
        super(context, viewToWrap);
    }

    @Override
    public void addView(View child, int index) {
        // Children go inside the scroll view rather than beside it in the wrapper; for any other
        // wrapped view the normal FrameLayout add applies.
        if (coverView instanceof MSCScrollView) {
            ((MSCScrollView) coverView).addView(child, index);
        } else {
            super.addView(child, index);
        }
    }

    @Nullable
    public final KeyboardCallback getPageBackInterceptor() {
        if (coverView instanceof KeyboardCallback) {
            return (KeyboardCallback) coverView;
        }
        return null;
    }

    public CoverViewComponent getCoverViewAs(Class<CoverViewComponent> cls) {
        CoverViewComponent result = null;
        try {
            // isAssignableFrom accepts cls itself or any subtype. A thrown exception, such as one
            // from a null coverView, leaves result null.
            if (cls.isAssignableFrom(coverView.getClass())) {
                result = ((CoverViewComponent) coverView);
            }
        } catch (Exception e) {
        }
        return result;
    }
}
