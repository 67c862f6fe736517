/*
 * Shows a URL in an editable field and, on back, returns the edited text as the "newurl" extra
 * with result code 0, the code TestEnvUrlListFragment checks for.
 */
package com.sankuai.meituan.switchtestenv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

public class TestEnvEditUrlActivity extends Activity {
    @Override
    public void onBackPressed() {
        EditText editText = (EditText)findViewById(ResourceIds.ViewIds.editurl);
        // The field is missing when onCreate found no "url" extra and skipped the layout; back
        // then finishes without setting any result.
        if (editText == null) {
            super.onBackPressed();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("newurl", editText.getText().toString());
        setResult(0, intent);
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        String url = bundle.getString("url");
        if (null == url) {
            return;
        }

        setContentView(ResourceIds.LayoutIds.dev_onekeyswitch_edit_url_layout);

        EditText editText = (EditText)findViewById(ResourceIds.ViewIds.editurl);
        editText.setText(url);
        // Puts the cursor after the last character, e.g. position 10 for a 10-character URL.
        editText.setSelection(url.length());
    }
}
