/*
 * Gives SwitchTestEnvManager and CharacterParser the application context, then adds
 * TestEnvListFragment as the content; the commit runs afterward, so the fragment sees that setup.
 */
package com.sankuai.meituan.switchtestenv;

import android.app.Activity;
import android.os.Bundle;

public class TestEnvListActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwitchTestEnvManager.setContext(getApplicationContext());
        CharacterParser.loadDictionary(getApplicationContext());
        getFragmentManager().beginTransaction().add(android.R.id.content, new TestEnvListFragment()).commit();
    }
}
