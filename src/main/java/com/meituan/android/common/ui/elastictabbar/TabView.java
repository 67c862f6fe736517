/*
 * Overlays a tab's title with a clone that slides toward the tab's centre while the tab's other
 * views fade out, driven by a collapse fraction from 0 to 1. setResource must run first: it finds
 * the title TextView inside the supplied content, stacks the content and the clone in this
 * FrameLayout, and records the content's other leaf views. onLayout then measures how far the
 * title must move to be centred. setCollapseProgress applies that offset scaled by the fraction,
 * and getContentWidth gives the matching narrowed width. The title offsets, the collected views
 * and the last fraction are state shared across these calls.
 */
package com.meituan.android.common.ui.elastictabbar;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 联动TabBar show/hide的<strong>TabView</strong>
 *
 * @useage:
 * 1). 添加标示性控件
 * <code>android:id="@+id/tv_tab"</code>
 * 2). 添加view
 * <pre><code>
 * TabView view = new TabView(context);
 * view.setResource(content, R.id.tv_tab);
 * view.setCollapseProgress(progress); // TabView的外联TabBar传导过来的滑动百分比
 * </code></pre>
 */
public class TabView extends FrameLayout {

    private static final String TAG = "TabView";
    private View mainView;
    private CloneView cloneView;
    private View content;
    @IdRes
    private int mainId;
    /**
     * Horizontal offset that would centre the title in this view, recomputed on layout; the clone
     * is translated by this value times the progress.
     */
    private int titleDeltaX;
    private int titleDeltaY;
    private Context context;
    /**
     * Pixel width of the title's first text line, set in onLayout; it stays 0 until a layout
     * happens with a title that has a text layout.
     */
    private int collapsedTitleWidth;
    /**
     * Last applied fraction; setCollapseProgress ignores a value equal to it.
     */
    private float progress;
    /**
     * Leaf views of the content other than the title, which are faded or hidden as the tab
     * collapses.
     */
    private List<View> allSubViews = new ArrayList<>();

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.progress = 0;
        this.collapsedTitleWidth = 0;
    }

    /**
     * 查找内部所有子View
     *
     * @param contentView
     */
    private void findAndCollectSubViews(View contentView) {
        // Walks the tree depth-first. A view whose id is mainId is skipped along with its whole
        // subtree, ViewGroups are descended into, and every other view is appended. So for content
        // holding a LinearLayout with an icon and the title, only the icon is collected.
        if (contentView == null) {
            return;
        }

        if (contentView.getId() == mainId) {
            return;
        } else if (contentView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) contentView).getChildCount(); i++) {
                if (!(((ViewGroup) contentView).getChildAt(i) instanceof ViewGroup)
                        && ((ViewGroup) contentView).getChildAt(i).getId() != mainId) {
                    allSubViews.add(((ViewGroup) contentView).getChildAt(i));
                } else {
                    findAndCollectSubViews(((ViewGroup) contentView).getChildAt(i));
                }
            }
        } else {
            allSubViews.add(contentView);
        }
    }

    /**
     * 载入View
     *
     * @param content 页面布局
     * @param mainId  页面标题的ResId
     * @throws IllegalArgumentException
     */
    public void setResource(final View content, @IdRes int mainId)
            throws IllegalArgumentException {
        // Fails before any state changes unless content holds a TextView with mainId; mainView is
        // assigned as part of this check.
        if ((content == null) || ((mainView = content.findViewById(mainId)) == null)
                || !(mainView instanceof TextView)) {
            throw new IllegalArgumentException(
                    "(content == null) || (content.findViewById(titleResId) == null) || !(mainView instanceof TextView)");
        }
        this.content = content;
        this.mainId = mainId;
        this.cloneView = new CloneView(context);
        // The clone starts hidden and is shown only once progress rises above zero.
        this.cloneView.setVisibility(INVISIBLE);
        this.cloneView.attach(mainView);

        addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Added after the content, so it is drawn on top of it.
        addView(cloneView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // 查找所有子View
        findAndCollectSubViews(content);

        // Screen positions are valid only after layout, so the clone is aligned later through the
        // message queue. The margin equals the title's offset from the content's corner: a title
        // at (40, 300) and content at (0, 280) give margins (40, 20).
        post(new Runnable() {
            @Override
            public void run() {
                int location[] = {0, 0};
                int location1[] = {0, 0};
                mainView.getLocationOnScreen(location);
                content.getLocationOnScreen(location1);

                setMargins(cloneView, location[0] - location1[0], location[1] - location1[1], 0, 0);
            }
        });
    }

    /**
     * Changes the margins only when the view's params are MarginLayoutParams and otherwise leaves
     * the view untouched; requestLayout makes new margins take effect.
     */
    private void setMargins(View view, int l, int t, int r, int b) {
        if (view.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams p = (MarginLayoutParams) view.getLayoutParams();
            p.setMargins(l, t, r, b);
            view.requestLayout();
        }
    }

    /**
     * 设置收缩的进度，逐步隐藏其他控件，逐步显示Title
     *
     * @param progress hiding / showing progress, from 0.0 to 1.0
     */
    public void setCollapseProgress(float progress) {
        //校验输入
        if (content == null || content.findViewById(mainId) == null || !(progress >= 0 && progress <= 1) || progress == this.progress) {
            // Skipped before setResource, when the title is gone from the content, for values
            // outside 0 to 1 (NaN also fails the range test), or when the value repeats the last
            // one.
            return;
        }

        // Near zero the tab is fully expanded: every collected view is shown opaque, the real
        // title is visible again and the clone hides.
        if (Math.abs(progress) < .0001f) {
            for (View view : allSubViews) {
                if (view != null) {
                    view.setVisibility(VISIBLE);
                    view.setAlpha(1f);
                }
            }
            mainView.setVisibility(View.VISIBLE);
            cloneView.setVisibility(View.INVISIBLE);
        } else {
            // At exactly 1, all other views are hidden and the clone sits at the full centring
            // offset.
            if (progress == 1) {
                for (View view : allSubViews) {
                    if (view != null) {
                        view.setVisibility(INVISIBLE);
                    }
                }
                mainView.setVisibility(View.INVISIBLE);
                cloneView.setVisibility(View.VISIBLE);

                cloneView.setTranslationX(titleDeltaX * progress);
                cloneView.setTranslationY(titleDeltaY * progress);
            } else {
                // Above 0.3 the other views are hidden. At or below it their alpha is 1 - progress
                // / 0.5, so 0.1 gives 0.8 and 0.3 gives 0.4.
                if (progress > .3f) {
                    for (View view : allSubViews) {
                        if (view != null) {
                            view.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    for (View view : allSubViews) {
                        if (view != null) {
                            view.setVisibility(View.VISIBLE);
                            view.setAlpha(1f - progress / .5f);
                        }
                    }
                }
                // For any fraction in between, the real title hides and the clone moves in
                // proportion: a titleDeltaX of 108 at 0.5 gives a translation of 54 px.
                mainView.setVisibility(View.INVISIBLE);
                cloneView.setVisibility(View.VISIBLE);

                cloneView.setTranslationX(titleDeltaX * progress);
                cloneView.setTranslationY(titleDeltaY * progress);
            }
        }
        // Stored only after the views are updated, so onLayout can reapply the same translation.
        this.progress = progress;
    }

    /**
     * Interpolates linearly from the current width toward the title width plus twice 20 dp. With
     * width 300, density 2 (80 px extra) and title 60, the target is 140, and progress 0.5 returns
     * 300 + (140 - 300) * 0.5 = 220. When the target is wider than the view, the current width is
     * returned.
     */
    public int getContentWidth(float collapseProgress, int actualContentWidth) {
        int realWidth = getWidth();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int otherWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20,
                displayMetrics) * 2;

        int targetWidth = collapsedTitleWidth + otherWidth;
        return targetWidth > realWidth ? realWidth : (int) (realWidth + (targetWidth - realWidth) * collapseProgress);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (content == null) {
            return;
        }

        final TextView tabTitleView = ((TextView) content.findViewById(mainId));
        // Deltas are recomputed only once the title has a text layout and a height and this view
        // has a width; otherwise the previous values remain.
        if (tabTitleView != null && tabTitleView.getLayout() != null && tabTitleView.getHeight() > 0 && getWidth() > 0) {
            collapsedTitleWidth = tabTitleView.getLayout() == null ? tabTitleView.getWidth() : (int) tabTitleView.getLayout().getLineWidth(0);

            // Moves the title's left edge to where text of that width would be centred: width 300,
            // text 60 and left 12 give 120 - 12 = 108. The vertical delta uses heights and top the
            // same way.
            titleDeltaX = (getWidth() - collapsedTitleWidth) / 2 - tabTitleView.getLeft(); // - other ui (drawable, padding)
            titleDeltaY = (getHeight() - tabTitleView.getHeight()) / 2 - tabTitleView.getTop();
            // Reapplies the current fraction so the clone stays in place after size changes.
            cloneView.setTranslationX(progress * titleDeltaX);
            cloneView.setTranslationY(progress * titleDeltaY);
        }
    }
}
