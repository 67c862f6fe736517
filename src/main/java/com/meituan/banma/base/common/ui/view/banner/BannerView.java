package com.meituan.banma.base.common.ui.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.banma.base.common.ui.R;

import butterknife.ButterKnife;

/**
 * The banner's frame: its layout (the pager, a default image, the title and the indicators), whose
 * views BannerView_ViewBinding binds.
 */
public class BannerView extends FrameLayout {
    BannerViewPager viewPager;
    TextView bannerTitle;
    TextView numIndicator;
    TextView numIndicatorInside;
    LinearLayout titleView;
    LinearLayout indicator;
    LinearLayout indicatorInside;
    ImageView bannerDefaultImage;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.base_view_banner, this, true);
        ButterKnife.bind(this);
    }
}
