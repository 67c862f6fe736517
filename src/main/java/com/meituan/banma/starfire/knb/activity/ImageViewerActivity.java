/*
 * Shows a list of image URLs as swipeable pages, starting at a chosen page, with a dot indicator
 * that follows the selected page. Callers launch it through the static start method, which packs
 * the URLs and index into the Intent extras that onCreate reads back. The activity itself is the
 * ViewPager's page-change listener; only page selection updates the indicator.
 */
package com.meituan.banma.starfire.knb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.common.view.ImageViewerAdapter;
import com.meituan.banma.starfire.common.view.ViewPagerDotIndicator;
import com.meituan.banma.starfire.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ImageViewerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.vpImageBrowser)
    ViewPager imageBrowser;
    @BindView(R.id.indicator)
    ViewPagerDotIndicator indicator;

    private List<String> imageUrls;
    private int startIndex = 0;


    /**
     * Puts the URL list under "urls" and the start page under "index", the keys onCreate reads
     * back, then launches the viewer from the given context.
     */
    public static void start(Context context, ArrayList<String> urls, int currentIndex) {
        Intent i = new Intent(context, ImageViewerActivity.class);
        i.putStringArrayListExtra("urls", urls);
        i.putExtra("index", currentIndex);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        ButterKnife.bind(this);
        // The index defaults to 0 when the extra is absent.
        imageUrls = getIntent().getStringArrayListExtra("urls");
        startIndex = getIntent().getIntExtra("index", 0);
        // With no URLs there is nothing to page through, so the activity closes, and the return
        // keeps the indicator and pager from being set up with zero items.
        if (imageUrls == null || imageUrls.isEmpty()) {
            finish();
            return;
        }
        indicator.setCount(imageUrls.size());
        // Registered before setCurrentItem so that a jump to a non-zero start page reaches the
        // indicator through onPageSelected.
        imageBrowser.addOnPageChangeListener(this);
        imageBrowser.setAdapter(new ImageViewerAdapter(this, imageUrls));
        // ViewPager clamps an out-of-range index into 0..size-1, so a bad "index" extra lands on
        // the first or last image.
        imageBrowser.setCurrentItem(startIndex);
        // A single image needs no indicator, so the dots show only for two or more URLs.
        if (imageUrls.size() > 1) {
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageSelected(int position) {
        indicator.setCurrentSelected(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
