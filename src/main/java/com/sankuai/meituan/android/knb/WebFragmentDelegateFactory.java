package com.sankuai.meituan.android.knb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sankuai.titans.base.TitansContainer;

/**
 * Makes the page behind a web fragment. Type 0: a {@link TitansContainer} opening the
 * arguments' {@code url}.
 */
public class WebFragmentDelegateFactory {

    /**
     * type is ignored, so every call returns a new ContainerDelegate.
     */
    public static WebFragmentDelegate create(int type) {
        return new ContainerDelegate();
    }

    /**
     * container and url are set in onCreate. Every later callback uses container, so calling any
     * of them before onCreate throws a NullPointerException.
     */
    private static class ContainerDelegate implements WebFragmentDelegate {
        private TitansContainer container;
        private String url;

        @Override
        public void onCreate(Activity activity, Bundle arguments) {
            container = new TitansContainer(activity);
            // With null arguments or no "url" key, url stays null and onActivityCreated loads
            // nothing.
            url = arguments == null ? null : arguments.getString("url");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
            View webView = container.getWebView();
            // The same web view is returned on each call. It is detached from any earlier parent
            // first, because Android refuses to add a view that still has a parent.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            return webView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            // restoreState returns null when nothing could be restored. When it succeeds, the
            // saved history stands in for the url, so nothing is loaded.
            if (savedInstanceState != null
                    && container.getWebView().restoreState(savedInstanceState) != null) {
                return;
            }
            // getUrl is null only while nothing has loaded yet, so calling this again on a live
            // web view does not reload the page.
            if (!TextUtils.isEmpty(url) && container.getWebView().getUrl() == null) {
                container.loadUrl(url);
            }
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onResume() {
            container.onResume();
        }

        @Override
        public void onPause() {
            container.onPause();
        }

        @Override
        public void onStop() {
            container.onStop();
        }

        @Override
        public void onDestroy() {
            container.onDestroy();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            // Writes the web view's history into outState, which onActivityCreated reads back.
            container.getWebView().saveState(outState);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            container.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            container.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
