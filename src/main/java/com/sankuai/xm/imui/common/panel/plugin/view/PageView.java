/*
 * Wraps a pager and a circle page indicator, inflated from one layout, in a view with chainable
 * setters. The pager's page-change listener stores the selected position in mPos and forwards it
 * to an optional OnPageSelectedListener. An adapter-change listener resets mPos to 0.
 * triggerSelection re-sends the current selection on demand, because the pager itself reports only
 * changes.
 */
package com.sankuai.xm.imui.common.panel.plugin.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.sankuai.xm.imui.R;
import com.sankuai.xm.imui.common.view.ViewPagerFixed;
import com.sankuai.xm.imui.common.view.viewpagerindicator.CirclePageIndicator;

public class PageView extends RelativeLayout {
    /**
     * Last selected page index, kept in step by the pager listeners and re-read from the pager in
     * triggerSelection.
     */
    private int mPos = 0;
    private ViewPagerFixed mPager;
    private CirclePageIndicator mIndicator;
    private OnPageSelectedListener mOnPageSelectedListener;

    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this view, so the two findViewById calls below rely on the layout holding
        // both ids with the cast types.
        inflate(context, R.layout.xm_sdk_pager_view, this);
        mPager = (ViewPagerFixed) findViewById(R.id.xm_sdk_view_pager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.xm_sdk_indicator);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Records the position before notifying, so a later triggerSelection starts from
                // the latest page.
                mPos = position;
                if (mOnPageSelectedListener != null) {
                    mOnPageSelectedListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mPager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener() {
            @Override
            public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter pagerAdapter, @Nullable PagerAdapter pagerAdapter1) {
                // Indices from the old adapter no longer apply, so the position restarts at 0.
                mPos = 0;
            }
        });
    }

    public PageView setOnPageSelectedListener(OnPageSelectedListener listener) {
        mOnPageSelectedListener = listener;
        return this;
    }

    /**
     * A null adapter is ignored, which keeps the current adapter and indicator binding. The
     * indicator is bound only after the pager holds the new adapter.
     */
    public PageView setPagerAdapter(PagerAdapter adapter) {
        if (adapter == null) {
            return this;
        }
        mPager.setAdapter(adapter);
        mIndicator.setViewPager(mPager);
        return this;
    }

    public PageView pageIndicator(boolean visible) {
        mIndicator.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /**
     * Re-sends the current selection to the listener without a page change. Nothing fires while no
     * adapter is set. Otherwise mPos is first synced to the pager's current item: if the pager
     * sits on page 2 while mPos still holds 0 after an adapter swap, the listener gets 2.
     */
    public PageView triggerSelection() {
        if (mPos < 0 || mPager.getAdapter() == null) {
            return this;
        }

        if (mPager.getCurrentItem() != mPos) {
            mPos = mPager.getCurrentItem();
        }
        if (mPos < 0 || mPager.getAdapter() == null) {
            return this;
        }
        if (mOnPageSelectedListener != null) {
            mOnPageSelectedListener.onPageSelected(mPos);
        }
        return this;
    }

    public ViewPagerFixed getPager() {
        return mPager;
    }

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }
}
