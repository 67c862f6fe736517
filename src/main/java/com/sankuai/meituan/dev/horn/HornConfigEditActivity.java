/*
 * Shows one config type's server value and its custom debug value, both pretty-printed, from a map
 * returned by HornDebugKit. The type and mode flags come from intent extras. Saving takes the
 * edited custom text, compacts it if it parses as JSON, and stores it through
 * HornDebugKit.storeDebugContent. When isEditable is false, the save control is hidden and the
 * editor is disabled.
 */
package com.sankuai.meituan.dev.horn;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meituan.android.common.horn.devtools.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HornConfigEditActivity extends Activity {
    private boolean isEditable = true;
    private boolean isDebug = false;
    //默认为true
    private boolean isAuto = true;

    private ImageView backButton;
    private TextView nameView;

    private String type;

    private TextView hornConfigView;
    private EditText customConfigEdit;
    private Button saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horn_config_edit_or_check);
        loadConfig();
    }

    private void loadConfig() {
        // Each flag falls back to its field's default when the extra is absent.
        type = getIntent().getStringExtra("type");
        isDebug = getIntent().getBooleanExtra("isDebug", false);
        isAuto = getIntent().getBooleanExtra("isAuto", true);
        isEditable = getIntent().getBooleanExtra("isEditable", true);

        hornConfigView = (TextView)findViewById(R.id.horn_config);
        customConfigEdit = (EditText)findViewById(R.id.custom_config);
        saveButton = (Button)findViewById(R.id.save);
        nameView= (TextView) findViewById(R.id.tv_name1);
        backButton = (ImageView) findViewById(R.id.iv_back1);

        // With no type, or no config map, the method returns before any listener is set, so none
        // of the buttons react.
        if (type == null) {
            return;
        }
        Map<String, String> configMap = HornDebugKit.getServerConfig(type, isDebug, isAuto);
        if (configMap == null) {
            return;
        }
        // The map is read with the keys "horn" for the server value and "customer" for the custom
        // value. A missing key leaves that view empty.
        String server = configMap.get("horn");
        String debug = configMap.get("customer");
        if (server != null) {
            hornConfigView.setText(JsonFormatter.format(server));
        }
        if (debug != null) {
            customConfigEdit.setText(JsonFormatter.format(debug));
        }

        findViewById(R.id.tv_horn_save_debug).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second save control delegates to saveButton, so both go through one save
                // path.
                saveButton.performClick();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String config = customConfigEdit.getText().toString().trim();
                if (type == null || config == null) {
                    return;
                }

                // Valid JSON is re-serialized compactly, for example { "a" : 1 } becomes {"a":1}.
                // Invalid text is logged and then stored unchanged.
                try {
                    JSONObject jsonObject = new JSONObject(config);
                    config = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                HornDebugKit.storeDebugContent(type, config);
                Toast.makeText(HornConfigEditActivity.this, "修改已另存至Debug文件", Toast.LENGTH_LONG).show();
            }
        });

        nameView.setText(type);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Read-only mode still shows both values but offers no way to save.
        if (!isEditable) {
            saveButton.setVisibility(View.GONE);
            customConfigEdit.setEnabled(false);
        }
    }
}
