/*
 * Hosts TestEnvUrlListFragment as the content; the fragment reads envId from this activity's
 * launching intent.
 */
package com.sankuai.meituan.switchtestenv;

import android.app.Activity;
import android.os.Bundle;

public class TestEnvUrlListActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentManager().beginTransaction().add(android.R.id.content, new TestEnvUrlListFragment()).commit();
    }
}
