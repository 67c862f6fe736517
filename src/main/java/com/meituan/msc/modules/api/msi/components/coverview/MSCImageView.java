/*
 * Plain ImageView that meets the CoverViewComponent contract by holding the component's cover
 * state, its update observer and a custom call-out flag in fields read and written through the
 * interface methods. When the view is detached from its window, it clears its click and touch
 * listeners unless it is marked as a custom call-out view.
 */
package com.meituan.msc.modules.api.msi.components.coverview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;

@SuppressLint({ "AppCompatCustomView" })
public class MSCImageView extends ImageView implements CoverViewComponent {

    boolean covered;
    CoverUpdateObserver coverUpdateObserver;
    // When true, the view keeps its click and touch listeners after it is detached.
    boolean customCallOutView;

    public MSCImageView(Context context) {
        super(context);
    }

    @Override // android.widget.ImageView, android.view.View
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Custom call-out views keep their listeners, so they still respond to input if they are
        // attached again.
        if (!customCallOutView) {
            setOnClickListener(null);
            setOnTouchListener(null);
        }
    }

    @Override // com.meituan.msc.modules.api.msi.components.coverview.CoverViewComponent
    public CoverUpdateObserver getCoverUpdateObserver() {
        return coverUpdateObserver;
    }

    @Override // com.meituan.msc.modules.api.msi.components.coverview.CoverViewComponent
    public void setCoverUpdateObserver(CoverUpdateObserver observer) {
        coverUpdateObserver = observer;
    }

    @Override // com.meituan.msc.modules.api.msi.components.coverview.CoverViewComponent
    public boolean isCovered() {
        return covered;
    }

    @Override // com.meituan.msc.modules.api.msi.components.coverview.CoverViewComponent
    public void setIsCustomCallOutView(boolean isCustomCallOutView) {
        customCallOutView = isCustomCallOutView;
    }
}
