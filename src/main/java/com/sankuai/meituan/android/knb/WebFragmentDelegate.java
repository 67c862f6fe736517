/*
 * Each method mirrors the fragment callback of the same name. The factory's implementation builds
 * its container in onCreate and uses it in every later method, so onCreate must come first.
 */
package com.sankuai.meituan.android.knb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The web page behind a fragment: the fragment hands it each lifecycle and result callback.
 */
public interface WebFragmentDelegate {

    /**
     * arguments may be null.
     */
    void onCreate(Activity activity, Bundle arguments);

    View onCreateView(LayoutInflater inflater, ViewGroup container);

    void onActivityCreated(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
