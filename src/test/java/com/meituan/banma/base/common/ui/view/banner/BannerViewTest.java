package com.meituan.banma.base.common.ui.view.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The banner carousel on a screen: its views are bound by BannerView_ViewBinding, its images turn
 * by themselves, the indicator follows, and a tap reports the image's position.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BannerViewTest {

    @Test
    public void bannerBindsItsViewsTurnsItsImagesAndReportsTaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> loaded = new ArrayList<>();
        final List<Integer> clicks = new ArrayList<>();
        BannerView banner = new BannerView(activity);
        activity.setContentView(banner);

        banner.setImages(Arrays.asList("a.png", "b.png", "c.png"))
                .setBannerTitles(Arrays.asList("A", "B", "C"))
                .setBannerStyle(BannerView.NUM_INDICATOR_TITLE)
                .setDelayTime(1000)
                .setImageLoader(new BannerView.ImageLoader() {
                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                        loaded.add(path);
                        imageView.setContentDescription(String.valueOf(path));
                    }
                })
                .setOnBannerListener(new BannerView.OnBannerListener() {
                    @Override
                    public void onBannerClick(int position) {
                        clicks.add(position);
                    }
                })
                .start();

        // the binding found every view of the layout
        assertEquals(View.VISIBLE, banner.titleView.getVisibility());
        assertEquals(View.GONE, banner.bannerDefaultImage.getVisibility());
        assertEquals("1/3", banner.numIndicatorInside.getText().toString());
        assertEquals("A", banner.bannerTitle.getText().toString());
        // a copy of the last image before the first, and of the first after the last
        assertEquals(5, banner.viewPager.getAdapter().getCount());
        assertEquals(Arrays.<Object>asList("c.png", "a.png", "b.png", "c.png", "a.png"), loaded);
        assertTrue(banner.isPlaying());

        ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(1, banner.getCurrentPosition());
        assertEquals("2/3", banner.numIndicatorInside.getText().toString());
        assertEquals("B", banner.bannerTitle.getText().toString());

        banner.getPageViews().get(2).performClick();
        assertEquals(Arrays.asList(1), clicks);

        banner.stopAutoPlay();
        ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(1, banner.getCurrentPosition());
        assertFalse(banner.isPlaying());
    }

    @Test
    public void emptyBannerShowsTheDefaultImage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerView banner = new BannerView(activity);
        banner.setImages(null).start();
        assertEquals(View.VISIBLE, banner.bannerDefaultImage.getVisibility());
        assertFalse(banner.isPlaying());
    }
}
