package com.meituan.banma.base.common.ui.view.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.banma.base.common.ui.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * A looping image carousel: the images are paged endlessly (a copy of the last before the first and
 * of the first after the last), turn by themselves every delayTime ms while autoPlay is on (not
 * while touched), and show one of the indicator styles. The image loading is the caller's
 * (ImageLoader); a click reports the image's position.
 */
public class BannerView extends FrameLayout {
    public static final int NOT_INDICATOR = 0;
    public static final int CIRCLE_INDICATOR = 1;
    public static final int NUM_INDICATOR = 2;
    public static final int NUM_INDICATOR_TITLE = 3;
    public static final int CIRCLE_INDICATOR_TITLE = 4;
    public static final int CIRCLE_INDICATOR_TITLE_INSIDE = 5;

    /** Puts the image of the given item into the view. */
    public interface ImageLoader {
        void displayImage(Context context, Object path, ImageView imageView);
    }

    public interface OnBannerListener {
        void onBannerClick(int position);
    }

    BannerViewPager viewPager;
    TextView bannerTitle;
    TextView numIndicator;
    TextView numIndicatorInside;
    LinearLayout titleView;
    LinearLayout indicator;
    LinearLayout indicatorInside;
    ImageView bannerDefaultImage;

    private final List<Object> images = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final List<ImageView> pageViews = new ArrayList<>();
    private final List<View> dots = new ArrayList<>();
    private final MainThreadPoster poster = new MainThreadPoster();
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private int indicatorStyle = CIRCLE_INDICATOR;
    private int delayTime = 2000;
    private int scrollTime = 800;
    private boolean autoPlay = true;
    private int currentItem;
    private boolean playing;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int count = images.size();
            if (count > 1 && autoPlay) {
                currentItem = currentItem % (count + 1) + 1;
                if (currentItem == 1) {
                    viewPager.setCurrentItem(currentItem, false);
                } else {
                    viewPager.setCurrentItem(currentItem);
                }
                poster.postDelayed(turn, delayTime);
            } else {
                playing = false;
            }
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.base_view_banner, this, true);
        ButterKnife.bind(this);
        setScrollDuration();
    }

    private void setScrollDuration() {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            BannerScroller scroller = new BannerScroller(viewPager.getContext());
            scroller.setDuration(scrollTime);
            field.set(viewPager, scroller);
        } catch (Exception ignored) {
            // the pager keeps its own scroller
        }
    }

    public BannerView setImages(List<?> list) {
        images.clear();
        if (list != null) {
            images.addAll(list);
        }
        return this;
    }

    public BannerView setBannerTitles(List<String> list) {
        titles.clear();
        if (list != null) {
            titles.addAll(list);
        }
        return this;
    }

    public BannerView setImageLoader(ImageLoader loader) {
        this.imageLoader = loader;
        return this;
    }

    public BannerView setOnBannerListener(OnBannerListener l) {
        this.listener = l;
        return this;
    }

    public BannerView setBannerStyle(int style) {
        this.indicatorStyle = style;
        return this;
    }

    public BannerView setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    /** The position (0-based) of the image now shown. */
    public int getCurrentPosition() {
        return toRealPosition(currentItem);
    }

    public List<ImageView> getPageViews() {
        return pageViews;
    }

    /** Builds the pages and indicators for the images set, and starts turning them. */
    public BannerView start() {
        int count = images.size();
        bannerDefaultImage.setVisibility(count == 0 ? VISIBLE : GONE);
        buildPages();
        buildIndicators();
        currentItem = count > 1 ? 1 : 0;
        viewPager.setAdapter(new Adapter());
        viewPager.setScrollable(count > 1);
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentItem = position;
                showPosition(toRealPosition(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state != ViewPager.SCROLL_STATE_IDLE || images.size() <= 1) {
                    return;
                }
                // the copies at both ends hand over to the real pages without animation
                if (currentItem == 0) {
                    viewPager.setCurrentItem(images.size(), false);
                } else if (currentItem == images.size() + 1) {
                    viewPager.setCurrentItem(1, false);
                }
            }
        });
        viewPager.setCurrentItem(currentItem, false);
        showPosition(0);
        startAutoPlay();
        return this;
    }

    public void startAutoPlay() {
        poster.removeCallbacks(turn);
        playing = autoPlay && images.size() > 1;
        if (playing) {
            poster.postDelayed(turn, delayTime);
        }
    }

    public void stopAutoPlay() {
        playing = false;
        poster.removeCallbacks(turn);
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoPlay) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                    || action == MotionEvent.ACTION_OUTSIDE) {
                startAutoPlay();
            } else if (action == MotionEvent.ACTION_DOWN) {
                stopAutoPlay();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    int toRealPosition(int position) {
        int count = images.size();
        if (count <= 1) {
            return 0;
        }
        int real = (position - 1) % count;
        return real < 0 ? real + count : real;
    }

    private void buildPages() {
        pageViews.clear();
        int count = images.size();
        int pages = count > 1 ? count + 2 : count;
        for (int i = 0; i < pages; i++) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final int real = count > 1 ? toRealPosition(i) : 0;
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), images.get(real), image);
            }
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onBannerClick(real);
                    }
                }
            });
            pageViews.add(image);
        }
    }

    private void buildIndicators() {
        boolean circle = indicatorStyle == CIRCLE_INDICATOR || indicatorStyle == CIRCLE_INDICATOR_TITLE;
        boolean inside = indicatorStyle == CIRCLE_INDICATOR_TITLE_INSIDE;
        boolean hasTitle = indicatorStyle == NUM_INDICATOR_TITLE || indicatorStyle == CIRCLE_INDICATOR_TITLE
                || inside;
        indicator.setVisibility(circle ? VISIBLE : GONE);
        indicatorInside.setVisibility(inside ? VISIBLE : GONE);
        numIndicator.setVisibility(indicatorStyle == NUM_INDICATOR ? VISIBLE : GONE);
        numIndicatorInside.setVisibility(indicatorStyle == NUM_INDICATOR_TITLE ? VISIBLE : GONE);
        titleView.setVisibility(hasTitle && !titles.isEmpty() ? VISIBLE : GONE);
        LinearLayout dotsParent = inside ? indicatorInside : indicator;
        indicator.removeAllViews();
        indicatorInside.removeAllViews();
        dots.clear();
        if (!circle && !inside) {
            return;
        }
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < images.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(0xffffffff);
            dot.setBackground(d);
            dotsParent.addView(dot, lp);
            dots.add(dot);
        }
    }

    private void showPosition(int real) {
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setAlpha(i == real ? 1f : 0.4f);
        }
        String num = (real + 1) + "/" + images.size();
        numIndicator.setText(num);
        numIndicatorInside.setText(num);
        bannerTitle.setText(real < titles.size() ? titles.get(real) : "");
    }

    private class Adapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = pageViews.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
