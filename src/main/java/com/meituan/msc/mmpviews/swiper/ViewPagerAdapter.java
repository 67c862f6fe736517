/*
 * Base PagerAdapter that keeps the swiper's views in order and wraps each pager position in a
 * FrameLayout holding views.get(toRealPosition(position)); the base mapping is the identity, so
 * subclasses change the mapping and page building to loop. setPageConfig sets how many pages share
 * the pager width and the side offsets. Every list change calls notifyDataSetChanged, and
 * refresh() makes each existing page be rebuilt.
 */
package com.meituan.msc.mmpviews.swiper;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    protected List<View> views = new ArrayList<>();
    /**
     * Pages per pager width; getPageWidth returns its inverse, so a ratio of 2 gives half-width
     * pages.
     */
    private float pageRatio = 1;
    /**
     * Rounded up from the ratio, e.g. 1.5 gives 2 pages on screen.
     */
    protected int visibleCount = 1;
    protected boolean refreshing;
    protected int leftOffset;
    protected int rightOffset;
    private View primaryView;

    @Override
    public int getItemPosition(Object object) {
        if (refreshing) {
            return POSITION_NONE;
        }

        if (object instanceof FrameLayout) {
            FrameLayout container = (FrameLayout) object;
            // A page is matched by its first child; a view no longer in the list yields
            // POSITION_NONE and the pager destroys that page.
            if (container.getChildCount() > 0 && views.contains(container.getChildAt(0))) {
                return views.indexOf(container.getChildAt(0));
            }
        }
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        final ViewGroup page = createPageContainer(container, position);
        container.addView(page);
        // After the pager's next layout pass the page gets a transform for its offset in page
        // widths. Example: page left 720, scrollX 360 and width 360 give offset 1.
        container.post(new Runnable() {
            @Override
            public void run() {
                container.measure(
                        View.MeasureSpec.makeMeasureSpec(container.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(container.getHeight(), View.MeasureSpec.EXACTLY));
                container.layout(container.getLeft(), container.getTop(), container.getRight(), container.getBottom());

                if (container instanceof MSCViewPager && ((MSCViewPager) container).getPageTransformer() != null) {
                    ViewPager.PageTransformer pageTransformer = ((MSCViewPager) container).getPageTransformer();
                    float offset = ((float) ((page.getLeft() - container.getScrollX()))) / page.getMeasuredWidth();
                    pageTransformer.transformPage(page, offset);
                }
            }
        });
        return page;
    }

    protected ViewGroup createPageContainer(final ViewGroup container, int position) {
        final FrameLayout page = new FrameLayout(container.getContext());
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final View view = views.get(toRealPosition(position));
        // A view with a parent cannot be added to another ViewGroup, so it is detached from its
        // previous page first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeAllViews();
        }

        page.addView(view);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Kept so that VerticalViewPager.setCurrentItem can transform the current page.
        primaryView = (View) object;
    }

    public View getPrimaryView() {
        return primaryView;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public float getPageWidth(int position) {
        // A ratio of zero or less falls back to the full pager width.
        return pageRatio > 0 ? (1f / pageRatio) : super.getPageWidth(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page itself, so identity is the match.
        return view == object;
    }

    public int getViewCount() {
        return views.size();
    }

    /**
     * Returns null for an out-of-range index or a view that is not a SwiperItemView.
     */
    public String getItemIdAt(int position) {
        if (position >= 0 && position < views.size()) {
            View view = getView(position);
            if (view instanceof SwiperItemView) {
                return ((SwiperItemView) view).getItemId();
            }
        }
        return null;
    }

    public void addView(View child, int index) {
        views.add(index, child);
        notifyDataSetChanged();
    }

    public View getView(int index) {
        return views.get(index);
    }

    public void clearViews() {
        int count = views.size();
        views.clear();
        notifyDataSetChanged();
    }

    public void removeViewAt(int index) {
        views.remove(index);
        notifyDataSetChanged();
    }

    public void setPageConfig(float ratio, int left, int right) {
        this.pageRatio = ratio;
        this.visibleCount = (int) Math.ceil(this.pageRatio);
        this.leftOffset = left;
        this.rightOffset = right;
    }

    public void refresh() {
        // ViewPager calls getItemPosition during notifyDataSetChanged, so for that one call every
        // page reports POSITION_NONE and is recreated.
        refreshing = true;
        notifyDataSetChanged();
        refreshing = false;
    }

    /**
     * The index among the swiper's own pages that a pager position shows.
     */
    public int getPagePosition(int position) {
        return toRealPosition(position);
    }

    public int getPageCount() {
        return getViewCount();
    }

    public int toRealPosition(int position) {
        return position;
    }
}
