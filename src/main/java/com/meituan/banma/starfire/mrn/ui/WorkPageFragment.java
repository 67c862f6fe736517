/*
 * Loads the banma starfire-workbench MRN page in the shared fragment.
 */
package com.meituan.banma.starfire.mrn.ui;

import android.net.Uri;

public class WorkPageFragment extends MrnCommonFragment {

    @Override
    public Uri getPageUri() {
        return buildUri("banma", "starfire-workbench", "starfire-workbench");
    }
}
