/*
 * Hosts three main tabs in a ViewPager with an indicator. For each tab it picks either the page
 * fragment or a fallback fragment, depending on bundle availability. onCreate builds the tabs,
 * opens the saved default tab, and starts config sync, user-info fetch and media cleanup. onResume
 * applies a refresh request carried in the intent, retries the push token report and schedules a
 * notification permission check. Page changes adjust the content padding and send a click
 * statistic, activity results are forwarded to the tab fragments, and leaving needs two back
 * presses within two seconds.
 */
package com.meituan.banma.starfire.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meituan.banma.databoard.DataBoard;
import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.analytics.StatisticsTracker;
import com.meituan.banma.starfire.common.activity.CommonBaseActivity;
import com.meituan.banma.starfire.common.adapter.PageItem;
import com.meituan.banma.starfire.common.adapter.PagerAdapter;
import com.meituan.banma.starfire.common.event.EventTypes;
import com.meituan.banma.starfire.common.view.PagerIndicatorView;
import com.meituan.banma.starfire.config.RemoteConfigManager;
import com.meituan.banma.starfire.common.ActivityUtils;
import com.meituan.banma.starfire.library.mediaselector.loader.LocalMediaLoader;
import com.meituan.banma.starfire.mrn.degrade.MrnDegradeHelper;
import com.meituan.banma.starfire.mrn.ui.HomePageFragment;
import com.meituan.banma.starfire.mrn.ui.MrnCommonFragment;
import com.meituan.banma.starfire.mrn.ui.MePageFragment;
import com.meituan.banma.starfire.mrn.ui.WorkPageFragment;
import com.meituan.banma.starfire.push.PushManager;
import com.meituan.banma.starfire.push.dispatch.NotificationHelper;
import com.meituan.banma.starfire.push.dispatch.PushDispatcher;
import com.meituan.banma.starfire.sso.AuthorizationActivity;
import com.meituan.banma.starfire.ui.fragment.HomePageDegradeFragment;
import com.meituan.banma.starfire.ui.fragment.MePageDegradeFragment;
import com.meituan.banma.starfire.ui.fragment.WorkPageDegradeFragment;
import com.meituan.banma.starfire.utility.PrefsStore;
import com.meituan.banma.starfire.utility.ThreadUtils;
import com.meituan.banma.starfire.utility.ToastUtils;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MainActivity extends CommonBaseActivity implements ViewPager.OnPageChangeListener {
    @BindView(R.id.pager_indicator)
    PagerIndicatorView mIndicator;
    @BindView(R.id.viewPager)
    ViewPager mPager;
    /**
     * Created in initTabs. onResume dereferences it, so initTabs must have run in onCreate first.
     */
    private PagerAdapter pagerAdapter;
    private List<PageItem> tabItems;
    /**
     * Time of the last back press that only prompted; zero means there has been none yet.
     */
    private long lastBackPressTime = 0;

    public static void start(Context context) {
        // When bundles are unavailable, the fallback main activity starts instead of this one.
        Intent startIntent = new Intent(context, MrnDegradeHelper.isBundleUnavailable() ? MainDegradeActivity.class : MainActivity.class);
        // A context that is not an activity, such as a service or the application, needs a new
        // task to start an activity.
        if (!(context instanceof Activity)) {
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(startIntent);
    }

    public static void startWithRefreshState(Context context, boolean needsRefresh) {
        Intent startIntent = new Intent(context, MrnDegradeHelper.isBundleUnavailable() ? MainDegradeActivity.class : MainActivity.class);
        // Without a refresh request the existing task is cleared so this screen starts fresh.
        // setFlags replaces all flags, so the addFlags calls below must come after it.
        if (!needsRefresh) {
            startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (!(context instanceof Activity)) {
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // onResume reads this flag and resets it, so the refresh happens once per launch intent.
        startIntent.putExtra("extra_refresh_state", needsRefresh);
        context.startActivity(startIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setupStatusBar(true, true, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // -1 is opaque white as an ARGB int.
            getWindow().getDecorView().setBackgroundColor(-1);
        }
        // Binding must precede initTabs, which uses mPager and mIndicator.
        ButterKnife.bind(this);
        initTabs();
        initAppServices();
        StatisticsTracker.sendClick(this, "b_beacon_yd2sxix3_mc", "c_beacon_g02qq7lr");
        DataBoard.getInstance().putQuietly("key_show_sso_choose_account", Boolean.valueOf(false));
        PushManager.registerIdleHuaweiPush();
    }

    private void initTabs() {
        this.tabItems = new CopyOnWriteArrayList<>();
        this.tabItems.add(new PageItem(getString(R.string.tab_home_page), R.drawable.tab_home_page, R.drawable.tab_home_page_selected, tabPage(new HomePageFragment(), HomePageDegradeFragment.class), null));
        this.tabItems.add(new PageItem(getString(R.string.tab_work_page), R.drawable.tab_work_page, R.drawable.tab_work_page_selected, tabPage(new WorkPageFragment(), WorkPageDegradeFragment.class), null));
        this.tabItems.add(new PageItem(getString(R.string.tab_me_page), R.drawable.tab_me_page, R.drawable.tab_me_page_selected, tabPage(new MePageFragment(), MePageDegradeFragment.class), null));
        this.pagerAdapter = new PagerAdapter(this, getSupportFragmentManager());
        this.pagerAdapter.setItems(this.tabItems);
        this.mPager.setAdapter(this.pagerAdapter);
        // A limit of 2 keeps both other tabs alive whichever of the three is shown, so switching
        // tabs does not recreate their pages.
        this.mPager.setOffscreenPageLimit(2);
        this.mIndicator.setTabViewPageIcon(this.tabItems);
        this.mIndicator.setViewPagerAndListener(this.mPager, this);
        // A stored index outside 0..2 falls back to the first tab; for example, a saved 3 or -1
        // opens tab 0.
        int defaultTab = PrefsStore.getDefaultTab();
        if (defaultTab > 2 || defaultTab < 0) {
            defaultTab = 0;
        }
        this.mPager.setCurrentItem(defaultTab);
    }

    /**
     * A tab whose bundle is unavailable or listed offline shows its web page, as MrnActivity does.
     */
    private static Class<? extends Fragment> tabPage(MrnCommonFragment page, Class<? extends Fragment> degradePage) {
        // Falls back when bundles are unavailable or this page's uri has an offline bundle. Only a
        // class is returned, so the page instance made by the caller serves just to supply the
        // uri.
        Uri uri = page.getPageUri();
        return MrnDegradeHelper.isBundleUnavailable() || MrnDegradeHelper.findOfflineBundle(uri) != null ? degradePage : page.getClass();
    }

    private void initAppServices() {
        RemoteConfigManager.syncUpdateConfig();
        RemoteConfigManager.fetchUserInfo();
        new LocalMediaLoader(this).clearPictures();
        new LocalMediaLoader(this).clearVideos();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent lets onResume see a refresh extra delivered to an instance that is
        // already running.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getIntent().getBooleanExtra("extra_refresh_state", false)) {
            // The extra is reset before refreshing, so a later resume with the same intent does
            // not refresh again.
            getIntent().putExtra("extra_refresh_state", false);
            this.pagerAdapter.setNeedsRefresh(true);
            this.pagerAdapter.notifyDataSetChanged();
        }
        // A push state of -1 skips the report. Otherwise a token not yet reported is retried on
        // every resume.
        if (!PushDispatcher.getInstance().isTokenReported() && PrefsStore.getPushState() != -1) {
            PushDispatcher.getInstance().reportPushToken();
        }
        // The permission check runs 2500 ms after each resume.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                NotificationHelper.getInstance().checkNotificationPermission(MainActivity.this);
            }
        }, 2500);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The base class's hook is called only when focus is gained, not when it is lost.
            onWindowFocused();
        }
    }

    /**
     * A tab's page opens pages for a result from this activity (MRNPageRouter): their results go to
     * the tabs' containers. Results of pages a fragment started went to that fragment already.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes with any of the upper 16 bits set have already reached the fragment that
        // started them. For example, 0x00010005 returns here, while 5 is forwarded.
        if ((requestCode & 0xffff0000) != 0) {
            return;
        }
        // Every MrnCommonFragment receives the result, since which tab started the page is not
        // known here.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MrnCommonFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void handleBackPressed() {
        // Bypasses the double-press prompt in onBackPressed below and goes straight to the
        // framework behaviour.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // A second press within two seconds leaves the app; otherwise only prompt.
        if (System.currentTimeMillis() - this.lastBackPressTime <= 2000) {
            super.onBackPressed();
            return;
        }
        // The timestamp updates only on a press that prompts. For example, presses at 10000 ms and
        // 11500 ms differ by 1500, so the second leaves; with the initial zero, the first press
        // always prompts.
        this.lastBackPressTime = System.currentTimeMillis();
        ToastUtils.showToast("再按一次返回桌面", true);
    }

    @Subscribe
    public void onLoginPageReStart(EventTypes.EmptyEvent loginPageRestart) {
        // Routes to the login page and finishes this activity so it does not stay beneath login.
        AuthorizationActivity.routeLogin(this, true, "", 5);
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
        int statusBarHeight;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ViewGroup fragmentContainer;
            // The third tab gets no top padding, so its content extends under the status bar; the
            // other tabs are padded by the status bar height.
            if (index == 2) {
                statusBarHeight = 0;
            } else {
                statusBarHeight = ActivityUtils.getStatusBarHeight(this);
            }
            fragmentContainer = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
            fragmentContainer.setPadding(0, statusBarHeight, 0, 0);
        }
        // Each of the three known indices sends its own click statistic; any other index sends
        // nothing.
        switch (index) {
            case 0:
                StatisticsTracker.sendClick(this, "b_beacon_vlwh6u5d_mc", "c_beacon_g02qq7lr");
                return;
            case 1:
                StatisticsTracker.sendClick(this, "b_beacon_i8aey3x8_mc", "c_beacon_g02qq7lr");
                return;
            case 2:
                StatisticsTracker.sendClick(this, "b_beacon_btvr6et4_mc", "c_beacon_g02qq7lr");
                return;
            default:
                return;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    protected String getPageCid() {
        // The same page id is used by the statistics sent from onCreate and onPageSelected.
        return "c_beacon_g02qq7lr";
    }
}
