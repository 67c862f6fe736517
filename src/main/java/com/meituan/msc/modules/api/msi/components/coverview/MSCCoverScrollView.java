package com.meituan.msc.modules.api.msi.components.coverview;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.msc.common.utils.ColorUtils;
import com.meituan.msc.common.utils.DisplayUtil;
import com.meituan.msc.modules.api.msi.NativeViewContext;
import com.meituan.msc.modules.api.msi.ViewContextHolder;
import com.meituan.msc.modules.api.msi.components.coverview.params.MSCCoverScrollParams;

/**
 * The scroll view of a cover view (coverScrollView) laid over a page; the cover views inserted
 * with it as parent scroll with its content.
 */
public class MSCCoverScrollView extends MSCScrollView implements ViewContextHolder {

    private NativeViewContext viewContext;

    public MSCCoverScrollView(Context context) {
        super(context);
    }

    /**
     * Applies the params that are given; the others keep their value.
     */
    public void setUpScroll(MSCCoverScrollParams params) {
        if (params == null) {
            return;
        }
        if (!TextUtils.isEmpty(params.backgroundColor)) {
            setBackgroundColor(ColorUtils.parseColor(params.backgroundColor));
        }
        if (params.scrollTop != null) {
            final int y = (int) DisplayUtil.dpToPx(params.scrollTop);
            post(new Runnable() {
                @Override
                public void run() {
                    scrollTo(0, y);
                }
            });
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
}
