/*
 * Shows a tabbed pager with three pages: a blank native fragment at index 0 and two widget
 * fragments at 1 and 2, both first opened on the same built-in URL. Each of two buttons replaces
 * the fragment at its index with a new widget fragment opened on the text typed into its input
 * field. The fragment list is shared with the adapter, so changes to the list show in the pager
 * once the adapter is notified. The button handlers depend on the list keeping exactly three
 * entries.
 */
package com.meituan.msc.dev.widget;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.meituan.msc.dev.R;
import com.meituan.msc.modules.container.LifecycleActivity;
import com.meituan.msc.modules.container.MSCWidgetFragment;

import java.util.ArrayList;
import java.util.List;

public class TabWidgetActivity extends LifecycleActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TestViewPagerAdapter pagerAdapter;

    private EditText pathInput1;
    private EditText pathInput2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msc_tab_widget_activity);
        setupViews();
    }

    private void setupViews() {
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tab_layout);
        pathInput1 = findViewById(R.id.path1);
        pathInput2 = findViewById(R.id.path2);

        List<Fragment> fragments = new ArrayList<>();
        // Index 0 is an empty plain fragment, titled Native by the adapter.
        Fragment fragment0 = new Fragment();
        fragments.add(fragment0);

        String mscUrl = "demoapp://www.app.example/msc?appId=mscdemo2&checkUpdateUrl=https%3A%2F%2Fstorage.app.example%2Fv1%2Fmss_BUCKET_ID%2Fmsc-fe-internal%2FcheckUpdate%2F5453262182460fee61ef0e843cef6014.json&mscVersion=1.25.1.145&targetPath=/pages/api/hideShareMenu/hideShareMenu&isTabWidget=true";
        // The two widget tabs are separate instances on the same URL.
        MSCWidgetFragment fragment1 = MSCWidgetFragment.newInstance(mscUrl);
        fragments.add(fragment1);
        MSCWidgetFragment fragment2 = MSCWidgetFragment.newInstance(mscUrl);
        fragments.add(fragment2);

        pagerAdapter = new TestViewPagerAdapter(getSupportFragmentManager(), fragments);
        findViewById(R.id.enter1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The swap is done in place so the list keeps three entries and the titles by
                // position stay right. The adapter gives items ids from their hash and reports
                // every item as changed, so the new fragment is created as a new page.
                Fragment old = fragments.remove(1);
                fragments.add(1, MSCWidgetFragment.newInstance(pathInput1.getText().toString()));
                pagerAdapter.notifyDataSetChanged();
                // The old fragment is removed from the fragment manager once the pager has
                // refreshed; otherwise the manager would still hold the replaced widget.
                getSupportFragmentManager().beginTransaction().remove(old).commit();
            }
        });
        findViewById(R.id.enter2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same in-place swap for the second widget tab, using the second input.
                Fragment old = fragments.remove(2);
                fragments.add(2, MSCWidgetFragment.newInstance(pathInput2.getText().toString()));
                pagerAdapter.notifyDataSetChanged();
                getSupportFragmentManager().beginTransaction().remove(old).commit();
            }
        });

        // The adapter is set before the tab layout is linked, so the tabs take their titles from
        // getPageTitle.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }
}
