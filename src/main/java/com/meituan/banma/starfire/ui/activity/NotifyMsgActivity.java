/*
 * Shows a notification page in a WebView that is created in code and added to a container, with a
 * toolbar offering back, close, refresh and open-in-browser. The url comes from the launch
 * intent's url extra. It is replaced in currentUrl each time the client intercepts a navigation,
 * so the browser action opens the latest intercepted url. Back steps through the WebView history
 * before finishing, and a crashed renderer finishes the activity.
 */
package com.meituan.banma.starfire.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.utility.DateUtils;

import java.util.ArrayList;

public class NotifyMsgActivity extends BaseActivity {
    /**
     * The launch url at first, then each url the client intercepts; going back in history does not
     * change it.
     */
    private String currentUrl;
    private Toolbar toolbar;
    private WebView webView;

    private class NotifyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Records the url for the browser action, then loads it in this same WebView and
            // returns true to mark the navigation handled.
            NotifyMsgActivity.this.currentUrl = url;
            view.loadUrl(url);
            return true;
        }

        @Override
        @RequiresApi(api = 26)
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            try {
                // Only a crash is acted on, yet true is returned in every case. That tells the
                // system the loss was handled so the app process is not killed, and this WebView
                // must not be used again.
                if (detail.didCrash()) {
                    // A running activity finishes; if it is already finishing, the WebView is torn
                    // down here instead.
                    if (!NotifyMsgActivity.this.isFinishing()) {
                        NotifyMsgActivity.this.finish();
                    } else if (NotifyMsgActivity.this.webView != null) {
                        NotifyMsgActivity.this.webView.removeAllViews();
                        NotifyMsgActivity.this.webView.destroy();
                    }
                }
            } catch (Throwable e) {
                // Any failure during teardown is only logged.
                e.printStackTrace();
            }
            return true;
        }
    }

    public static void start(Context context, String urlString) {
        Intent intent = new Intent(context, NotifyMsgActivity.class);
        intent.putExtra("url", urlString);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notify_msg);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        this.toolbar.setTitle("通知");
        this.toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        // -1 is opaque white as an ARGB int.
        this.toolbar.setTitleTextColor(-1);
        setSupportActionBar(this.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The navigation arrow takes the same path as the back key, so it goes back in web history
        // first.
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotifyMsgActivity.this.onBackPressed();
            }
        });
        // Must run after the toolbar is set up, since it sets the logo and then looks up the
        // logo's view.
        setupCloseButton();
        FrameLayout mediaLayout = (FrameLayout) findViewById(R.id.notify_container);
        this.webView = new WebView(this);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new NotifyWebViewClient());
        DateUtils.configureWebSettings(this.webView.getSettings());
        this.webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mediaLayout.addView(this.webView);
        this.currentUrl = getIntent().getStringExtra("url");
        this.webView.loadUrl(this.currentUrl);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notify_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.open_in_browser:
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.currentUrl)));
                break;
            case R.id.refresh:
                this.webView.reload();
                break;
        }
        // Returns true for every item, including ones not matched above, so each menu selection
        // counts as consumed.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Each back press pops one history entry; finish happens only once the WebView has no
        // history left.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            finish();
        }
    }

    // Shows a close icon as the toolbar logo and makes it finish the activity.
    protected void setupCloseButton() {
        this.toolbar.setLogo(R.drawable.web_view_close);
        this.toolbar.setLogoDescription("close");
        ArrayList<View> potentialViews = new ArrayList<>();
        // The logo's content description is what makes its view findable here; flag 2 is
        // FIND_VIEWS_WITH_CONTENT_DESCRIPTION, which matches descriptions rather than visible
        // text.
        this.toolbar.findViewsWithText(potentialViews, "close", 2);
        // If no matching view is found, the logo stays without a click action.
        if (potentialViews.size() > 0) {
            potentialViews.get(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NotifyMsgActivity.this.finish();
                }
            });
        }
    }
}
