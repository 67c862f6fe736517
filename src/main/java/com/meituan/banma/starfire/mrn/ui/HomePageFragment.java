/*
 * Loads the banma starfire MRN page in the shared fragment.
 */
package com.meituan.banma.starfire.mrn.ui;

import android.net.Uri;

public class HomePageFragment extends MrnCommonFragment {

    @Override
    public Uri getPageUri() {
        return buildUri("banma", "starfire-mrn", "starfire");
    }
}
