/*
 * Hosts three tabs in a ViewPager: an environment-switch page, a cache-file list and a debug-file
 * list. Fragments and titles are kept in parallel lists in the same order. Selecting the cache tab
 * initializes HornDebugKit and then asks for a refresh. The request hops through a single-thread
 * executor to a main-thread handler, which re-runs the cache fragment's onStart if the activity
 * and fragment are still live.
 */
package com.sankuai.meituan.dev.horn;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.meituan.android.common.horn.devtools.R;
import com.sankuai.android.jarvis.Jarvis;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class HornConfigListActivity extends FragmentActivity{
    TabLayout tabLayout;
    ViewPager viewPager;

    private List<String> titles;
    private List<Fragment> fragments;
    Fragment hornFragment;
    Fragment cacheFragment;
    Fragment debugFragment;

    FragmentRefreshHandler refreshHandler;

    /**
     * Static, so every instance of this screen shares one named worker thread.
     */
    private static final Executor executor = Jarvis.newSingleThreadExecutor("Devtools-Horn");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horn_config);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText("环境切换"));
        tabLayout.addTab(tabLayout.newTab().setText("缓存文件"));
        tabLayout.addTab(tabLayout.newTab().setText("Debug文件编辑"));

        hornFragment = HornDevFragment.newInstance();
        cacheFragment = HornConfigListFragment.newInstance(false);
        debugFragment = HornConfigListFragment.newInstance(true);

        fragments = new ArrayList<>();
        titles = new ArrayList<>();

        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // Created in onCreate on the main thread, so the handler uses the main Looper and
        // handleMessage runs on the UI thread.
        refreshHandler = new FragmentRefreshHandler(this, cacheFragment);

        // Order matters: the page listener treats position 1 as the cache page, so cacheFragment
        // must stay at index 1.
        fragments.add(hornFragment);
        fragments.add(cacheFragment);
        fragments.add(debugFragment);
        titles.add("环境切换");
        titles.add("缓存文件");
        titles.add("Debug文件编辑");

        FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // The limit of 5 is above the 3 pages, so every page stays loaded once created.
        viewPager.setOffscreenPageLimit(5);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the cache tab triggers a refresh. Page 0 is shown at creation without
                // firing this callback.
                if (position == 1) {
                    // HornDebugKit is initialized before the refresh so the fragment reloads from
                    // an initialized kit.
                    HornDebugKit.init(HornConfigListActivity.this);

                    sendRefreshMessage();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        Log.i("DevHornConfigActivity", "onCreate");
    }

    /**
     * The worker only posts message 1; the actual refresh runs later on the UI thread. The catch
     * also covers the executor refusing the task.
     */
    private void sendRefreshMessage() {
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    refreshHandler.sendEmptyMessage(1);
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Weak references let the handler drop its message instead of retaining a destroyed activity
     * or fragment.
     */
    private static class FragmentRefreshHandler extends Handler {
        private WeakReference<Activity> activityRef;
        private WeakReference<Fragment> fragmentRef;

        FragmentRefreshHandler(Activity activity, Fragment fragment) {
            this.activityRef = new WeakReference<>(activity);
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            // A finishing activity is skipped so the refresh does not touch views being torn down.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            Fragment fragment = fragmentRef.get();

            if (fragment == null || !fragment.isAdded()) {
                return;
            }

            // Calls the fragment's onStart directly as a refresh hook, outside its normal
            // lifecycle order.
            fragment.onStart();
        }
    }
}
