/*
 * Shows a hybrid web page in its own activity. onCreate takes the target address from the
 * launching intent and finishes at once when there is none. Otherwise it gives the delegate a
 * merged argument bundle and uses the view the delegate returns as the content. Each later
 * lifecycle, result and permission callback runs the superclass first and then calls into the same
 * delegate, so the delegate gets the activity's events in order.
 */
package com.meituan.passport;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MenuItem;

import com.sankuai.meituan.android.knb.KnbCoreFactory;

public class PassportWebViewActivity extends BaseActivity {

    private com.sankuai.meituan.android.knb.KnbCore hybridDelegate = KnbCoreFactory.create(1);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The url extra takes priority. Only when that extra is absent is the data URI's url query
        // parameter used, and only if the URI has a path and the parameter is non-empty.
        String url = null;
        if (getIntent().hasExtra("url")) {
            url = getIntent().getStringExtra("url");
        } else {
            Uri uri = getIntent().getData();
            if (uri != null && uri.getPath() != null && !TextUtils.isEmpty(uri.getQueryParameter("url"))) {
                url = uri.getQueryParameter("url");
            }
        }
        // Without a usable address the activity closes before the delegate gets any arguments or a
        // content view is set.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        hybridDelegate.a(this, buildArguments());
        setContentView(hybridDelegate.a(getLayoutInflater(),null));

        hybridDelegate.b(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        hybridDelegate.a();
    }

    @Override
    public void onResume() {
        super.onResume();
        hybridDelegate.b();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        hybridDelegate.a(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        hybridDelegate.c();
    }

    @Override
    public void onStop() {
        super.onStop();
        hybridDelegate.d();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hybridDelegate.e();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        hybridDelegate.a(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        hybridDelegate.a(requestCode, permissions, grantResults);
    }

    /**
     * super.onBackPressed is not called, so the default finish does not run here; back presses go
     * only to the delegate.
     */
    @Override
    public void onBackPressed() {
        hybridDelegate.f();
    }

    @Override
    protected void applyTheme() {
        setTheme(R.style.LoginTheme);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button takes the same path as the system back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    protected Bundle buildArguments() {
        Bundle bundle = new Bundle();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A failure while copying the extras is swallowed, and building goes on with the data
            // URI step.
            try {
                bundle.putAll(extras);
            } catch (Exception e) {
                // ignored
            }
        }
        Uri uri = getIntent().getData();
        if (uri != null) {
            com.sankuai.meituan.android.knb.h.UrlHelper.putQueryParameters(uri, bundle);
        }
        return bundle;
    }
}
