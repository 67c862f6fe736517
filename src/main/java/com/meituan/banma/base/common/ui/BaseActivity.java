/*
 * Base activity that wraps each lifecycle callback between ComponentHolder pre- and post-hooks. It
 * keeps the activity registered on the event bus from onCreate to onDestroy and keeps
 * ActivityTracker pointing at the resumed screen. With the toolbar enabled, setContentView places
 * the caller's view inside a shared base layout, inflates a toolbar from a stub and wires its
 * title and back navigation. Framework calls that start activities or services, or register
 * receivers, catch their exceptions instead of throwing.
 */
package com.meituan.banma.base.common.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.ViewStubCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.meituan.banma.base.common.analytics.AnalyticsManager;
import com.meituan.banma.base.common.bus.BusHolder;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.ui.dialog.DialogHolder;
import com.meituan.banma.base.common.utils.ToastUtil2;
import com.meituan.banma.csi.base.CsiActivityManager;
import com.meituan.banma.router.component.ComponentHolder;

public abstract class BaseActivity
        extends AppCompatActivity {

    /**
     * Runtime subclass name, used as the log tag.
     */
    protected final String tag = getClass().getSimpleName();

    /**
     * A subclass sets this to false before setContentView to get its view without the base layout
     * and toolbar.
     */
    protected boolean toolbarEnabled = true;

    private TextView titleView;
    private ProgressDialog progressDialog;
    private boolean resumed;
    private AppCompatDelegate appCompatDelegate;

    private Toolbar toolbar;


    /**
     * Takes effect only after setupToolbar has found a title view.
     */
    public void setToolbarTitle(String title) {
        if (isToolbarEnabled() && titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public AppCompatDelegate getDelegate() {
        // The delegate is resolved once and cached, so every later call returns the same instance.
        // ComponentHolder may supply one; otherwise the AppCompat default is used.
        if (appCompatDelegate == null) {
            appCompatDelegate = ComponentHolder.getInstance().getActivityDelegate(this);
        }
        if (appCompatDelegate == null) {
            appCompatDelegate = super.getDelegate();
        }
        return appCompatDelegate;
    }

    protected boolean isToolbarEnabled() {
        return toolbarEnabled;
    }

    protected Toolbar getToolbar() {
        return toolbar;
    }

    protected String getToolbarTitle() {
        return "";
    }


    /**
     * Must run after setupContentView has installed the layout holding the stub. It can run only
     * once per layout, because an inflated stub leaves the hierarchy and the next lookup finds
     * nothing.
     */
    public void inflateToolbar() {
        ViewStubCompat viewStub = (ViewStubCompat) findViewById(R.id.action_mode_bar_stub);
        viewStub.setLayoutResource(R.layout.base_toolbar);
        toolbar = (Toolbar) viewStub.inflate();
        toolbar.setNavigationContentDescription("fff");
        setSupportActionBar(toolbar);
    }

    protected void setupToolbar() {
        if (toolbar == null) {
            // Fallback lookup; usually inflateToolbar has already set the toolbar.
            toolbar = (Toolbar) findViewById(R.id.toolbar);
        }

        if (titleView == null) {
            try {
                // A view with this id that is not a TextView throws here, and titleView stays
                // null.
                titleView = (TextView) findViewById(R.id.toolbar_title);
            } catch (Exception e) {
                // ignore exception
            }
        }

        if (toolbar != null) {
            // The built-in title is cleared so only the custom title view shows text, taken from
            // getToolbarTitle.
            toolbar.setTitle("");
            toolbar.setBackgroundColor(getResources().getColor(R.color.base_black_tinge));
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routing through goBack lets subclasses change what the navigation button
                    // does.
                    goBack();
                }
            });
        }
        if (titleView != null) {
            titleView.setText(getToolbarTitle());
        }
    }

    protected void goBack() {
        onBackPressed();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        ComponentHolder.getInstance().onActivityBackPressed(this);
        try {
            // If the framework back handling throws, the exception is logged and the activity
            // simply finishes.
            super.onBackPressed();
        } catch (Exception e) {
            Logger.logThrowable(tag, e);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pre-hook runs before super.onCreate, so it can act before any framework or AppCompat
        // setup.
        ComponentHolder.getInstance().onActivityPreCreate(this, savedInstanceState);
        super.onCreate(savedInstanceState);

        BusHolder.getBus().register(this);
        getWindow().setBackgroundDrawable(null);
        ActivityTracker.setCurrentActivity(this);

        ComponentHolder.getInstance().onActivityPostCreate(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        ComponentHolder.getInstance().onActivityPreDestroy(this);
        // Posted before unregistering, identifying this activity by its hashCode.
        BusHolder.getBus().post(new DialogHolder.IntValue(hashCode()));
        BusHolder.getBus().unregister(this);
        // Cleared only if still current, since a newer activity may already have set itself in
        // onResume.
        if (ActivityTracker.getCurrentActivity() == this) {
            ActivityTracker.setCurrentActivity(null);
        }
        dismissProgressDialog();
        progressDialog = null;
        super.onDestroy();
        ComponentHolder.getInstance().onActivityPostDestroy(this);
    }

    @Override
    protected void onPause() {
        ComponentHolder.getInstance().onActivityPrePause(this);
        super.onPause();
        Logger.verbose(tag, getClass().getSimpleName() + " onBaseActivityPause");
        resumed = false;
        ComponentHolder.getInstance().onActivityPostPause(this);
    }

    @Override
    protected void onResume() {
        ComponentHolder.getInstance().onActivityPreResume(this);
        super.onResume();
        Logger.verbose(tag, getClass().getSimpleName() + " onBaseActivityResume");
        resumed = true;
        // Runs on every resume, but recordActivity drops consecutive repeats of the same name.
        ActivityTracker.recordActivity(getClass().getSimpleName());
        ActivityTracker.setCurrentActivity(this);

        ComponentHolder.getInstance().onActivityPostResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CsiActivityManager.getInstance().dispatchActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        ComponentHolder.getInstance().onActivityPreStart(this);
        super.onStart();
        AnalyticsManager.pageStart(this);
        ComponentHolder.getInstance().onActivityPostStart(this);
    }

    @Override
    protected void onStop() {
        ComponentHolder.getInstance().onActivityPreStop(this);
        super.onStop();
        AnalyticsManager.pageEnd(this);
        ComponentHolder.getInstance().onActivityPostStop(this);
    }

    /**
     * Returns null when registration fails; callers already get null from registration with no
     * sticky broadcast.
     */
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        Intent intent = null;
        try {
            intent = super.registerReceiver(receiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
            ComponentHolder.getInstance().onRegisterReceiverFailed(getClass().getSimpleName());
        }
        return intent;
    }

    @Override
    public void setContentView(final int layoutResID) {
        // Inflating with a null parent drops the root's XML layout params. Routing through
        // setContentView(View) gives both overloads the same toolbar handling.
        View view = getLayoutInflater().inflate(layoutResID, null);
        setContentView(view);
    }

    @Override
    public void setContentView(View view) {
        if (!isToolbarEnabled()) {
            try {
                super.setContentView(view);
            } catch (Exception e) {
                // A failed layout shows a toast and finishes instead of crashing.
                ToastUtil2.showToast(this, R.string.base_load_failed, true);
                Logger.logThrowable(tag, e);
                finish();
            }
        } else {
            // Order matters: the base layout must exist before the toolbar stub inflates, and
            // setupToolbar then finds the toolbar and title in it.
            setupContentView(view);
            inflateToolbar();
            setupToolbar();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    /**
     * Swaps the container stub for the caller's view at the same child index, reusing the stub's
     * layout params when present. Example: a stub at index 1 puts the view at index 1. If the base
     * layout fails, the activity finishes and returns before the stub is touched.
     */
    public void setupContentView(View view) {
        try {
            super.setContentView(R.layout.base_activity_base_layout);
        } catch (Exception e) {
            ToastUtil2.showToast(this, R.string.base_load_failed, true);
            Logger.logThrowable(tag, e);
            finish();
            return;
        }
        ViewStub stub = (ViewStub) findViewById(R.id.container);
        ViewGroup group = (ViewGroup) stub.getParent();
        int index = group.indexOfChild(stub);
        // removeViewInLayout avoids requesting a layout pass before the replacement view is added.
        group.removeViewInLayout(stub);
        ViewGroup.LayoutParams params = stub.getLayoutParams();
        if (params != null) {
            group.addView(view, index, params);
        } else {
            group.addView(view, index);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        try {
            // Failures, such as no matching activity, are only printed, so the caller cannot tell
            // the start failed.
            super.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ComponentName startService(Intent service) {
        ComponentName componentName = null;
        try {
            componentName = super.startService(service);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null on failure, the same value returned when no service was found.
        return componentName;
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        try {
            super.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
            // Failures are reported to ComponentHolder by class name instead of being thrown.
            ComponentHolder.getInstance().onUnregisterReceiverFailed(getClass().getSimpleName());
        }
    }

}
