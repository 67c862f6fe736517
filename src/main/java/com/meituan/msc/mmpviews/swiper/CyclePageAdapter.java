/*
 * Pager adapter that makes a swiper loop by padding the page list with a copy of the last page
 * before the first, and a copy of the first after the last, when there are two or more pages.
 * toRealPosition, getLoopPosition and getDisplayPosition translate between padded display
 * positions and indices in views. With exactly two pages each view belongs to two positions, so
 * createPageContainer pairs the live view with a cached bitmap snapshot per position, and
 * setPrimaryItem moves the live view into the current page. An image load listener redraws
 * snapshots, and changes to the view list discard them.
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

import com.meituan.msc.config.MSCRenderConfig;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.mmpviews.image.ImageLoadEvent;
import com.meituan.msc.mmpviews.image.MPRoundImageView;
import com.meituan.msc.mmpviews.style.AlignmentUtils;
import com.meituan.msc.uimanager.events.UIEvent;
import com.meituan.msc.uimanager.events.UIEventListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CyclePageAdapter extends BaseCyclePageAdapter {

    /**
     * Cached state for one display position: the live view, the ImageView showing its bitmap, and
     * the ids of round image views inside it that trigger a redraw when they load.
     */
    private static class SnapshotEntry {
        public View view;
        public ImageView snapshot;
        public List<Integer> roundImageIds;

        public SnapshotEntry(View view, ImageView snapshot, List<Integer> roundImageIds) {
            this.view = view;
            this.snapshot = snapshot;
            this.roundImageIds = roundImageIds;
        }
    }

    // key -> page position
    private Map<Integer, SnapshotEntry> snapshots = new HashMap<>();
    /**
     * Set from AlignmentUtils.isAlignDisabled for "SwiperItemPosition"; when true, getItemPosition
     * uses the base behavior and refreshSnapshots may run.
     */
    private boolean useSwiperItemPosition = false;

    public CyclePageAdapter(Context context) {
        super();

        if (!(context instanceof ReactContext)) {
            return;
        }

        ReactContext reactContext = (ReactContext) context;
        this.useSwiperItemPosition = AlignmentUtils.isAlignDisabled(reactContext, "SwiperItemPosition");

        // The listener reaches the adapter only through a weak reference, so registering it does
        // not by itself keep the adapter reachable.
        reactContext.getUIManagerModule().getEventDispatcher()
                .addListener(createImageLoadListener(new WeakReference<>(this)));
    }

    private static UIEventListener createImageLoadListener(final WeakReference<CyclePageAdapter> adapterRef) {
        return new UIEventListener() {
            @Override
            public void onEvent(UIEvent ev) {
                CyclePageAdapter adapter = adapterRef.get();
                if (adapter == null || adapter.snapshots.size() == 0) {
                    return;
                }

                if (ev instanceof ImageLoadEvent) {
                    if ("onLoad".equals(ev.getEventName())) {
                        for (Map.Entry<Integer, SnapshotEntry> snapshotEntry
                                : adapter.snapshots.entrySet()) {
                            // Redraws into the existing ImageView, so a container already showing
                            // that snapshot picks up the new bitmap.
                            if (snapshotEntry.getValue() != null
                                    && snapshotEntry.getValue().roundImageIds.contains(ev.getViewTag())) {
                                adapter.createSnapshot(snapshotEntry.getValue().view,
                                        snapshotEntry.getValue().snapshot);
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
        // Example: 3 views give 5 pages showing views 2, 0, 1, 2, 0; 0 or 1 views are returned
        // unchanged.
        if (count > 1) {
            // 当孩子数大于1时，多设置两位
            count += 2;
        }
        return count;
    }

    @Override
    public int getItemPosition(Object object) {
        if (this.useSwiperItemPosition) {
            return super.getItemPosition(object);
        } else {
            // Only a FrameLayout whose first child is still in views keeps a position; the pager's
            // current item, or -1 when the container's parent is not a ViewPager, picks which copy
            // to report.
            if (object instanceof FrameLayout) {
                FrameLayout container = (FrameLayout) object;
                if (container.getChildCount() > 0) {
                    View view = container.getChildAt(0);
                    if (view != null && views.contains(view)) {
                        int currentItem = -1;
                        if (container.getParent() instanceof ViewPager) {
                            currentItem = ((ViewPager) (container.getParent())).getCurrentItem();
                        }
                        return getDisplayPosition(currentItem, views.indexOf(view));
                    }
                }
            }
            // Any other object, including a container whose view was removed, is dropped and
            // rebuilt by the pager.
            return POSITION_NONE;
        }
    }

    @Override
    public int toRealPosition(int originPosition) {
        return getPreviousPosition(originPosition, super.getCount());
    }

    @Override
    public int getRealCount() {
        return 1;
    }

    /**
     * Converts display position to loop position; positions other than the first and last map to -1.
     */
    @Override
    public int getLoopPosition(int position) {
        // Example with 3 views: getCount() is 5, so position 0 maps to 3 and position 4 maps to 1,
        // the middle positions showing the same views; a single page gives 0 for position 0.
        if (position == -1) {
            return -1;
        }

        int loopPosition = -1;
        final int lastPosition = getCount() - 1;
        if (position == 0) {
            loopPosition = lastPosition == 0 ? 0 : lastPosition - 1;
        } else if (position == lastPosition) {
            loopPosition = 1;
        }

        return loopPosition;
    }

    @Override
    public int getDisplayPosition(int currentPosition, int realPosition) {
        // With the flag on, a first or last real page picks the copy next to currentPosition.
        // Example with 3 views: current 3 and real 0 give 4; current 0 and real 2 give 0; real 1
        // gives 2.
        if (MSCRenderConfig.isSwiperSetCurrentFixEnabled()) {
            int count = super.getCount();
            if (count <= 1) {
                return realPosition;
            }

            if (realPosition == 0 && currentPosition > 1) {
                return count + 1;
            }
            if (realPosition == count - 1 && currentPosition < 1) {
                return 0;
            }

            return realPosition + 1;
        } else {
            return realPosition + 1;
        }
    }

    @Override
    protected ViewGroup createPageContainer(ViewGroup container, int position) {
        // Only two views need this: display positions 0 to 3 show views 1, 0, 1, 0, so one view is
        // wanted by two pages at once.
        if (super.getCount() != 2) {
            return super.createPageContainer(container, position);
        }

        // if condition is not satisfied, return the normal view
        if (!(container.getContext() instanceof ReactContext)
                || ((ReactContext) container.getContext()).getRuntimeDelegate() == null
                || ((ReactContext) container.getContext()).getRuntimeDelegate().disableSwiperWhiteScreenFix()) {
            return super.createPageContainer(container, position);
        }

        ViewGroup containerNew = new FrameLayout(container.getContext());
        containerNew.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // take off the real view, to re-attach with the snapshot together to new container.
        View view = views.get(toRealPosition(position));
        // A view can have only one parent, so it is first detached from whichever container holds
        // it.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        //创建snapshot
        SnapshotEntry snapshotEntry = this.snapshots.containsKey(position) ? this.snapshots.get(position) : null;
        // The bitmap is drawn once per position and reused when the page is rebuilt; later redraws
        // come only from the image load listener.
        if (snapshotEntry == null) {
            ImageView iv = createSnapshot(view, null);

            List<Integer> roundImageIds = new ArrayList<Integer>();
            collectRoundImageIds(view, roundImageIds);

            snapshotEntry = new SnapshotEntry(view, iv, roundImageIds);
            this.snapshots.put(position, snapshotEntry);
        }

        final View ivSnapshot = snapshotEntry.snapshot;
        if (ivSnapshot.getParent() instanceof ViewGroup) {
            ((ViewGroup) ivSnapshot.getParent()).removeView(ivSnapshot);
        }

        containerNew.addView(ivSnapshot);

        // Added last so it draws over the snapshot; when the view moves to the other copy, this
        // container keeps showing the snapshot.
        containerNew.addView(view);
        return containerNew;
    }

    private ImageView createSnapshot(View view, ImageView snapshot) {
        // Measured size is used, so a view not yet measured gets layout params of that size and no
        // bitmap.
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();

        if (snapshot == null) {
            snapshot = new ImageView(view.getContext());
            snapshot.setLayoutParams(new FrameLayout.LayoutParams(w, h));
        }

        if (w > 0 && h > 0) {
            // Each call allocates a new bitmap at 4 bytes per pixel, e.g. 1080 × 600 takes about
            // 2.6 MB.
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            snapshot.setImageBitmap(bitmap);
        }

        return snapshot;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Runs for every page count, so the page being shown holds the live view rather than only
        // its snapshot.
        super.setPrimaryItem(container, position, object);
        if (!(object instanceof ViewGroup)) {
            return;
        }
        ViewGroup containerNew = (ViewGroup) object;

        // original view get.
        View view = views.get(toRealPosition(position));
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        containerNew.addView(view);
    }

    @Override
    public void addView(View view, int index) {
        // Snapshots are keyed by display position, which points at different views once the list
        // changes, so they are dropped first.
        this.snapshots.clear();
        super.addView(view, index);
        refreshSnapshots();
    }

    @Override
    public void clearViews() {
        this.snapshots.clear();
        super.clearViews();
    }

    @Override
    public void removeViewAt(int index) {
        this.snapshots.clear();
        super.removeViewAt(index);
        refreshSnapshots();
    }

    private void refreshSnapshots() {
        // 先清空所有view并刷新，再放回原有view并再次刷新
        if (!this.useSwiperItemPosition || !MSCRenderConfig.isSwiperDeleteUpdateEnabled()) {
            return;
        }
        // The copy lets the views return in the same order after the empty pass.
        ArrayList<View> clone = new ArrayList<>(views);
        views.clear();
        notifyDataSetChanged();
        views.addAll(clone);
        notifyDataSetChanged();
    }

    private void collectRoundImageIds(View view, List<Integer> roundImageIds) {
        // Stops at a round image view without searching inside it; other groups are searched depth
        // first.
        if (view instanceof MPRoundImageView) {
            roundImageIds.add(view.getId());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectRoundImageIds(((ViewGroup) view).getChildAt(i), roundImageIds);
            }
        }
    }

    private int getPreviousPosition(int loopPosition, int count) {
        // Example with count 3: 0 → 2, 4 → 0, 2 → 1; with count 1, position 0 gives 0.
        if (loopPosition == 0) {
            return count - 1;
        } else if (loopPosition == count + 1) {
            return 0;
        } else {
            return loopPosition - 1;
        }
    }
}
