/*
 * Presents the swiper's views as a long cyclic sequence: when there are more views than
 * visibleCount, the pager sees count + 2000 positions, and toRealPosition maps them so that
 * position 1000 shows view 0. Each position gets a FrameLayout page tagged with its position;
 * because a view can have only one parent, setPrimaryItem moves the real views into the pages
 * around the current one. With back views enabled and fewer views than cacheRange, each page also
 * holds a bitmap snapshot beneath the view so a page whose view is shown elsewhere is not blank.
 * Snapshots are redrawn after layout, in getItemPosition and on image onLoad events.
 */
package com.meituan.msc.mmpviews.swiper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.mmpviews.image.ImageLoadEvent;
import com.meituan.msc.mmpviews.image.MPRoundImageView;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.uimanager.events.UIEvent;
import com.meituan.msc.uimanager.events.UIEventListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PagerAdapter with support for unlimited cyclic scrolling.
 */
public class UnlimitedCyclePageAdapter extends BaseCyclePageAdapter {

    private final Map<Integer, CachedPage> cachedPages = new HashMap<>();
    private int cacheRange = 3;
    private boolean backViewEnabled = false;

    public UnlimitedCyclePageAdapter(Context context) {
        super();

        // Without a ReactContext no listener is registered and backViewEnabled stays false, so no
        // snapshot pages are made.
        if (!(context instanceof ReactContext)) {
            return;
        }
        ReactContext reactContext = (ReactContext) context;

        // An early snapshot may be taken before the images inside it have loaded. Each onLoad from
        // a round image in a cached page therefore redraws that page's snapshot.
        // The listener holds the adapter weakly, so a destroyed swiper's adapter is not kept.
        reactContext.getUIManagerModule().getEventDispatcher().addListener(createImageLoadListener(new WeakReference<>(this)));

        backViewEnabled = reactContext.getRuntimeDelegate().enableSwiperBackView();
    }

    private static UIEventListener createImageLoadListener(final WeakReference<UnlimitedCyclePageAdapter> adapterRef) {
        return new UIEventListener() {

            @Override
            public void onEvent(UIEvent event) {
                UnlimitedCyclePageAdapter adapter = adapterRef.get();
                // Events arrive for every view, so the listener returns at once when the adapter
                // is gone or no page is cached.
                if (adapter == null || adapter.cachedPages.size() == 0) {
                    return;
                }
                if (event instanceof ImageLoadEvent) {
                    if ("onLoad".equals(event.getEventName())) {
                        for (Map.Entry<Integer, CachedPage> pair : adapter.cachedPages.entrySet()) {
                            if (pair.getValue() != null
                                    && pair.getValue().viewIds.contains(event.getViewTag())) {
                                adapter.snapshotView(pair.getValue().view, pair.getValue().imageView);
                            }
                        }
                    }
                }
            }
        };
    }

    @Override
    public final int getCount() {
        int count = super.getCount();
        // Example: 3 views with visibleCount 1 give 2003 positions; when there are visibleCount
        // views or fewer, looping is off and the count is unchanged.
        return count > visibleCount ? count + 2000 : count;
    }

    @Override
    public int getRealCount() {
        return 1000;
    }

    @Override
    public int getItemPosition(Object object) {
        if (refreshing) {
            return super.getItemPosition(object);
        }
        // A page is found by the real view among its children, since a snapshot ImageView may sit
        // before it; its position is then recomputed relative to the pager's current item and
        // written back to the tag. Returning POSITION_NONE makes the pager destroy the page.
        if (object instanceof FrameLayout) {
            FrameLayout container = (FrameLayout) object;
            if (container.getChildCount() != 0) {
                int primaryPosition = -1;
                if (container.getParent() instanceof ViewPager) {
                    primaryPosition = ((ViewPager) container.getParent()).getCurrentItem();
                }

                // unlike a normal page, this page may contain other views,
                // like a snapshot image view, so each child has to be checked.
                View pageView = null;
                for (int i = 0; i < container.getChildCount(); i++) {
                    // last view in normal page
                    if (views.contains(container.getChildAt(i))) {
                        pageView = container.getChildAt(i);
                        break;
                    }
                }

                if (pageView != null) {
                    int position = getDisplayPosition(primaryPosition, views.indexOf(pageView));
                    if (position != (Integer) container.getTag()) {
                        container.setTag(position);
                    }
                    // update snapshot images
                    if (container.getChildAt(0) instanceof ImageView) {
                        snapshotView(pageView, (ImageView) container.getChildAt(0));
                    }
                    return position;
                }
            }
        }
        return POSITION_NONE;
    }

    @Override
    public int toRealPosition(int position) {
        int count = super.getCount();
        int offset = 1000 % count;
        // Example with 3 views: offset is 1000 % 3 = 1, so position 0 maps to 0 - 1 + 3 = 2,
        // position 4 to (4 - 1) % 3 = 0, and position 1000 to 999 % 3 = 0.
        return position < offset ? position - offset + count : (position - offset) % count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object view = super.instantiateItem(container, position);
        ((View) view).setTag(position);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Dropping the cached entry stops image-load events from redrawing a destroyed page.
        cachedPages.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getDisplayPosition(int primaryIndex, int original) {
        int count = super.getCount();
        if (count <= visibleCount) {
            return original;
        }
        // Gives the pager position at or after primaryIndex that shows view original. Example with
        // 3 views and primaryIndex 1001: offset is (1001 - 1000 % 3) % 3 = 1, and original 0 is
        // below it, so the result is 1001 + 3 + 0 - 1 = 1003, which toRealPosition maps back to 0.
        int offset = (primaryIndex - (1000 % count)) % count;
        int position = original < offset ? primaryIndex + count + original - offset : primaryIndex + (original - offset);
        // Positions past the end fall back to the copy starting at 1000.
        return position >= getCount() ? 1000 + original : position;
    }

    @Override
    protected ViewGroup createPageContainer(final ViewGroup container, int position) {
        final FrameLayout page = new FrameLayout(container.getContext());
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final View view = views.get(toRealPosition(position));
        // Only the view is detached from its old page, so that page keeps its snapshot.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // The snapshot is added before the view, so the FrameLayout draws the live view on top of
        // it.
        if (backViewEnabled && super.getCount() < cacheRange) {
            addSnapshotPage(page, view, position);
        }
        page.addView(view);
        return page;
    }

    /**
     * 在页面中加入一个snapshotImageView，并在view布局完成后对view执行snapshot操作。
     */
    private void addSnapshotPage(ViewGroup page, final View view, int position) {
        // The view may not be measured yet, which leaves this first image empty; the post below
        // retakes it after layout.
        final ImageView imageView = snapshotView(view, null);
        // 记录含有MPRoundImageView的id，图片加载完成后重新snapshot
        final ArrayList<Integer> ids = new ArrayList<>();
        // onLoad events are matched by these view ids, since round images may finish loading after
        // the snapshot.
        collectRoundImageIds(view, ids);
        CachedPage item = new CachedPage(view, imageView, ids);
        cachedPages.put(position, item);
        page.addView(imageView);
        view.post(new Runnable() {
            @Override
            public void run() {
                snapshotView(view, imageView);
            }
        });
    }

    private ImageView snapshotView(View view, ImageView imageView) {
        // Measured size, not laid-out size, sets the bitmap and image size; at zero size the image
        // is left without a bitmap.
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        if (imageView == null) {
            imageView = new ImageView(view.getContext());
        }
        imageView.setLayoutParams(new FrameLayout.LayoutParams(w, h));
        if (w > 0 && h > 0) {
            try {
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);
                imageView.setImageBitmap(bitmap);
            } catch (Throwable throwable) {
                MSCLogger.reportError(throwable);
            }
        }
        return imageView;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        updateNeighbors(position, object);
    }

    private void updateNeighbors(int position, Object object) {
        if (!(object instanceof ViewGroup)) {
            return;
        }
        ViewPager viewPager = (ViewPager) ((ViewGroup) object).getParent();

        // 填充 contentView
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View child = viewPager.getChildAt(i);
            int index = (Integer) child.getTag();
            if (index >= position && index < (position + visibleCount)) {
                attachPage(index, child);
            }
            if (leftOffset > 0 && index == (position - 1)) {
                attachPage(index, child);
            }
            if (rightOffset > 0 && index == (position + visibleCount)) {
                attachPage(index, child);
            }
        }
    }

    private void attachPage(int position, Object object) {
        ViewGroup child = (ViewGroup) object;
        final View v = views.get(toRealPosition(position));
        // A view already in this page is left alone; otherwise it is taken from its current
        // parent, which then shows only its snapshot.
        if (child.indexOfChild(v) < 0) {
            if (v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            child.addView(v);
        }
    }

    @Override
    public int getLoopPosition(int realPosition) {
        if (realPosition == -1) {
            return -1;
        }
        int count = super.getCount();
        int adapterCount = getCount();
        if (count == adapterCount) {
            return -1;
        }
        // Only positions within count of either end get an equivalent position near 1000. Example
        // with 3 views and 2003 positions: 2001 maps to (2001 - 1) % 3 = 2, giving 1002; a middle
        // position, or a non-looping adapter, gives -1.
        if (realPosition < count || realPosition >= adapterCount - count) {
            return toRealPosition(realPosition) + 1000;
        }
        return -1;
    }

    private void collectRoundImageIds(View view, List<Integer> list) {
        if (view instanceof MPRoundImageView) {
            list.add(view.getId());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectRoundImageIds(((ViewGroup) view).getChildAt(i), list);
            }
        }
    }

    public void updatePreload(int sliderWidth) {
        float pageWidth = getPageWidth(0);

        int width = sliderWidth - leftOffset - rightOffset;
        float left = width <= 0 ? 0 : (2f - pageWidth) + (1f * leftOffset) / width;
        float right = (width > 0) ? ((1f * rightOffset) / width + 2f) : 0;

        // Example: page width 1, slider 400 wide with no offsets, so left = (2 - 1) + 0 = 1 and
        // right = 2, giving cacheRange ceil(1) + ceil(2) = 3.
        cacheRange = (int) Math.ceil(left / pageWidth) + (int) Math.ceil(right / pageWidth);
    }

    private static class CachedPage {

        public View view;
        public ImageView imageView;
        public List<Integer> viewIds;

        public CachedPage(View view, ImageView imageView, List<Integer> viewIds) {
            this.view = view;
            this.imageView = imageView;
            this.viewIds = viewIds;
        }
    }
}
