/*
 * A TextView used as a cover view. setUpText applies only the params that are set and leaves every
 * other style as it was. The view context ties the view to its page, so CoverViewHelper.register
 * can turn on touch tracking for it. The cover update observer is the hook that register calls
 * each time the view is registered again.
 */
package com.meituan.msc.modules.api.msi.components.coverview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.meituan.msc.common.utils.ColorUtils;
import com.meituan.msc.common.utils.DisplayUtil;
import com.meituan.msc.modules.api.msi.NativeViewContext;
import com.meituan.msc.modules.api.msi.ViewContextHolder;
import com.meituan.msc.modules.api.msi.components.coverview.params.MSCCoverTextViewParams;

/**
 * The text of a cover view (coverTextView) laid over a page.
 */
@SuppressLint({"AppCompatCustomView"})
public class MSCCoverTextView extends TextView implements ViewContextHolder, CoverViewComponent {

    // Set by whoever places the view; CoverViewHelper.register reads it and, when it is non-null,
    // turns on touch tracking.
    private NativeViewContext viewContext;
    // Called by CoverViewHelper.register after each update; null means nothing listens.
    private CoverUpdateObserver coverUpdateObserver;
    private boolean covered;
    private boolean customCallOutView;

    public MSCCoverTextView(Context context) {
        super(context);
        // Takes the whole gesture, so its moves and end reach JS as well as its start.
        setClickable(true);
    }

    /**
     * Applies the params that are given; the others keep their value.
     */
    public void setUpText(MSCCoverTextViewParams params) {
        if (params == null) {
            return;
        }
        // fontSize arrives in dp and is converted to px, then passed with the raw px unit so the
        // system does not scale it a second time.
        if (params.fontSize != null) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(params.fontSize));
        }
        if (!TextUtils.isEmpty(params.color)) {
            setTextColor(ColorUtils.parseColor(params.color));
        }
        if (!TextUtils.isEmpty(params.backgroundColor)) {
            setBackgroundColor(ColorUtils.parseColor(params.backgroundColor));
        }
        // Only these three values change the gravity, so any other or null textAlign keeps the
        // current one. TextView adds top alignment when the gravity given has no vertical part.
        if ("center".equals(params.textAlign)) {
            setGravity(Gravity.CENTER_HORIZONTAL);
        } else if ("right".equals(params.textAlign)) {
            setGravity(Gravity.END);
        } else if ("left".equals(params.textAlign)) {
            setGravity(Gravity.START);
        }
        if (params.text != null) {
            // The text is rebuilt on every call that carries text, so an earlier line height span
            // is dropped unless lineHeight is sent again. A lineHeight sent without text is not
            // applied at all.
            SpannableString text = new SpannableString(params.text);
            if (params.lineHeight != null) {
                // HeightSpan works in px, so lineHeight is converted from dp and truncated to an
                // int; the span is inclusive at both ends and covers the whole text.
                text.setSpan(new HeightSpan((int) DisplayUtil.dpToPx(params.lineHeight)), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            setText(text);
        }
    }

    @Override
    public void setViewContext(NativeViewContext viewContext) {
        this.viewContext = viewContext;
    }

    @Override
    public NativeViewContext getViewContext() {
        return viewContext;
    }

    @Override
    public CoverUpdateObserver getCoverUpdateObserver() {
        return coverUpdateObserver;
    }

    @Override
    public void setCoverUpdateObserver(CoverUpdateObserver observer) {
        coverUpdateObserver = observer;
    }

    @Override
    public boolean isCovered() {
        return covered;
    }

    @Override
    public void setIsCustomCallOutView(boolean isCustomCallOutView) {
        customCallOutView = isCustomCallOutView;
    }
}
