/*
 * Home screen with three swipeable tabs (home, work, me) shown in a view pager under an indicator.
 * Each tab's fragment class is chosen at start between a full page and a degraded page, and a
 * degrade event can later swap a tab to its degraded page, after which the list is handed to the
 * adapter again. onCreate binds views before building tabs, then starts config loading and media
 * cleanup. onResume applies a one-shot refresh request and reports the push token if not yet
 * reported, and logout events reopen login and finish this screen.
 */
package com.meituan.banma.starfire.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.analytics.StatisticsTracker;
import com.meituan.banma.starfire.common.activity.CommonBaseActivity;
import com.meituan.banma.starfire.common.adapter.TabItem;
import com.meituan.banma.starfire.common.events.app.LogoutEvent;
import com.meituan.banma.starfire.common.events.app.MrnFragmentDegradeEvent;
import com.meituan.banma.starfire.common.view.PagerIndicatorView;
import com.meituan.banma.starfire.config.ConfigLoader;
import com.meituan.banma.starfire.library.utils.LocalMediaLoader;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.mrn.degrade.DegradeUtils;
import com.meituan.banma.starfire.mrn.ui.HomePageFragment;
import com.meituan.banma.starfire.mrn.ui.MePageFragment;
import com.meituan.banma.starfire.mrn.ui.WorkPageFragment;
import com.meituan.banma.starfire.ui.fragment.HomePageDegradeFragment;
import com.meituan.banma.starfire.ui.fragment.MePageDegradeFragment;
import com.meituan.banma.starfire.ui.fragment.WorkPageDegradeFragment;
import com.meituan.banma.starfire.immersed.StatusBarUtil;
import com.meituan.banma.starfire.logcattracker.LogcatTracker;
import com.meituan.banma.starfire.push.model.PushMessageHandler;
import com.meituan.banma.starfire.utility.AppPrefs;
import com.meituan.banma.starfire.utility.ToastUtils;
import com.meituan.banma.databoard.DataBoard;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MainActivity extends CommonBaseActivity implements ViewPager.OnPageChangeListener {
    @BindView(R.id.viewPager)
    ViewPager mPager;
    @BindView(R.id.pager_indicator)
    PagerIndicatorView mIndicator;
    /**
     * Index 0 is home, 1 work and 2 me; onPageSelected, the saved-tab clamp and the degrade
     * handler all rely on these positions.
     */
    private List<TabItem> tabs;
    private com.meituan.banma.starfire.common.adapter.PagerAdapter pagerAdapter;

    private long lastBackPressTime = 0;

    /**
     * Adds the new-task flag only for a non-activity context, which the platform requires to start
     * an activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    /**
     * Clears the existing task, starts without animation and passes refreshState so that onResume
     * can ask the adapter to refresh once.
     */
    public static void start(Context context, boolean refreshState) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("extra_refresh_state", refreshState);
        context.startActivity(intent);
    }


    private void initTabs() {
        // Each tab uses its degraded fragment when DegradeUtils.shouldDegradeUri accepts the value
        // returned by that fragment class's updateContentHeight.
        Class homePageClazz = DegradeUtils.shouldDegradeUri(HomePageFragment.updateContentHeight()) ? HomePageDegradeFragment.class : HomePageFragment.class;
        Class workPageClazz = DegradeUtils.shouldDegradeUri(WorkPageFragment.updateContentHeight()) ? WorkPageDegradeFragment.class : WorkPageFragment.class;
        Class mePageClazz = DegradeUtils.shouldDegradeUri(MePageFragment.updateContentHeight()) ? MePageDegradeFragment.class : MePageFragment.class;

        tabs = new CopyOnWriteArrayList<>();
        tabs.add(new TabItem(getString(R.string.tab_home_page), R.drawable.tab_home_page, R.drawable.tab_home_page_selected, homePageClazz, null));

        tabs.add(new TabItem(getString(R.string.tab_work_page), R.drawable.tab_work_page, R.drawable.tab_work_page_selected, workPageClazz, null));
        tabs.add(new TabItem(getString(R.string.tab_me_page), R.drawable.tab_me_page, R.drawable.tab_me_page_selected, mePageClazz, null));
        pagerAdapter = new com.meituan.banma.starfire.common.adapter.PagerAdapter(this, getSupportFragmentManager());
        pagerAdapter.setTabs(tabs);
        mPager.setAdapter(pagerAdapter);
        // A limit of 2 with three tabs keeps every page alive whichever tab is selected.
        mPager.setOffscreenPageLimit(2);
        mIndicator.setTabViewPageIcon(tabs);
        mIndicator.setViewPagerAndListener(mPager, this);
        // The saved index is clamped: any value outside 0 to 2, such as 5 or -1, falls back to 0,
        // the home tab.
        int tabId = AppPrefs.getCurrentTabIndex();
        if ((tabId > 2) || (tabId < 0)) {
            tabId = 0;
        }
        mPager.setCurrentItem(tabId);
    }


    private void initServices() {
        ConfigLoader.prepare();
        new LocalMediaLoader(this).deleteExpiredAlbumFiles();
        new LocalMediaLoader(this).deleteExpiredThumbs();
        ConfigLoader.load();
    }


    /**
     * Gives direct access to the default back behaviour, bypassing the two-press check in
     * onBackPressed.
     */
    @Override
    public void handleBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected String getBeaconCode() {
        return "c_beacon_g02qq7lr";
    }


    @Override
    public void onBackPressed() {
        // Same two-second rule as the login page, but the second press runs the default back
        // handling instead of moving the task back.
        if (System.currentTimeMillis() - lastBackPressTime <= 2000) {
            super.onBackPressed();
        } else {
            lastBackPressTime = System.currentTimeMillis();
            ToastUtils.show(this, "再按一次返回桌面", false);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        setBarVisibility(true, true, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setBackgroundColor(Color.WHITE);
        }
        // Binding must precede initTabs, which uses mPager and mIndicator.
        ButterKnife.bind(this);
        initTabs();
        initServices();
        StatisticsTracker.sendClick(this, "b_beacon_yd2sxix3_mc", "c_beacon_g02qq7lr");
        // Resets "key_show_sso_choose_account" on the data board to false each time this screen is
        // created.
        DataBoard.getInstance().put("key_show_sso_choose_account", Boolean.valueOf(false));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogcatTracker.getInstance().stop();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent lets onResume see an "extra_refresh_state" sent by a later start
        // call while this activity is already running.
        setIntent(intent);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }


    @Override
    public void onPageSelected(int position) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 我的 tab 不留顶部 padding，其余 tab 留出状态栏高度
            int paddingTop = position == 2 ? 0 : StatusBarUtil.getStatusBarHeight((Context) this);
            ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).setPadding(0, paddingTop, 0, 0);
        }
        // Each of the three positions sends its own click code under this page's beacon; any other
        // position returns without reporting.
        String code = null;
        if (position == 0) {
            code = "b_beacon_vlwh6u5d_mc";
        } else if (position == 1) {
            code = "b_beacon_i8aey3x8_mc";
        } else if (position == 2) {
            code = "b_beacon_btvr6et4_mc";
        } else {
            return;
        }
        StatisticsTracker.sendClick(this, code, "c_beacon_g02qq7lr");
    }


    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();
        // The flag is cleared in the intent once read, so the refresh runs once per request, not
        // on every resume.
        boolean refreshState = intent.getBooleanExtra("extra_refresh_state", false);
        if (refreshState) {
            intent.putExtra("extra_refresh_state", false);
            pagerAdapter.setRefreshing(true);
            pagerAdapter.notifyDataSetChanged();
        }
        // While the token is unreported, a push state of -1 only logs and skips reporting; any
        // other state reports it. Once reported, later resumes do nothing here.
        if (!PushMessageHandler.getInstance().isTokenReported()) {
            if (AppPrefs.getPushState() == -1) {
                Logger.log("banma_tag", (Object) "通知功能已关闭");
                return;
            }

            PushMessageHandler.getInstance().reportPushToken();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }


    /**
     * Replaces the matching slot with its degraded fragment. It ignores events that arrive before
     * tabs exist, and for an unknown class it passes the unchanged list to the adapter again.
     */
    @Subscribe
    public void onViewPageDegradeMrnFragment(MrnFragmentDegradeEvent event) {
        if (event == null ||
                event.fragmentClass == null ||
                pagerAdapter == null ||
                tabs == null) {
            return;
        }

        if (event.fragmentClass == HomePageFragment.class) {
            tabs.set(0, new TabItem(getString(R.string.tab_home_page), R.drawable.tab_home_page,
                    R.drawable.tab_home_page_selected, HomePageDegradeFragment.class, null));
        } else if (event.fragmentClass == WorkPageFragment.class) {
            tabs.set(1, new TabItem(getString(R.string.tab_work_page), R.drawable.tab_work_page,
                    R.drawable.tab_work_page_selected, WorkPageDegradeFragment.class, null));
        } else if (event.fragmentClass == MePageFragment.class) {
            tabs.set(2, new TabItem(getString(R.string.tab_me_page), R.drawable.tab_me_page,
                    R.drawable.tab_me_page_selected, MePageDegradeFragment.class, null));
        }

        pagerAdapter.setTabs(tabs);
    }


    /**
     * relogin opens the login page directly with source 6; otherwise the login check runs with
     * source 5 and isFromSSOContinue true. Either way this screen finishes.
     */
    @Subscribe
    public void onLoginPageReStart(LogoutEvent event) {
        if (event.relogin) {
            LoginActivity.startLoginPage(this, "", 6);
        } else {
            LoginActivity.checkLoginAndOpen(this, "", false, 5, true);
        }
        finish();
    }


    /**
     * Immersive mode is applied again each time the window regains focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            applyImmersiveMode();
        }
    }

}
