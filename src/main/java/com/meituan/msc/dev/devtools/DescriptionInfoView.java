/*
 * Dialog page that first shows the raw description as a centred title. setDescriptionJson replaces
 * that title with one key/value row per member of a JSON object, and addListView then shows those
 * rows through a SimpleAdapter. Call setDescriptionJson before addListView so the adapter is built
 * over the filled items list.
 */
package com.meituan.msc.dev.devtools;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.msc.dev.R;
import com.meituan.msc.dev.devtools.ui.PageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DescriptionInfoView extends PageDialog {

    /**
     * Each map carries "description_key" and "description_value", the two from-keys bound in
     * addListView.
     */
    protected List<Map<String, String>> items = new ArrayList<>();
    protected LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    protected LinearLayout container;
    protected TextView titleView2;

    public DescriptionInfoView(Context context, String description) {
        super(context);

        container = new LinearLayout(context);

        titleView2 = new TextView(context);
        titleView2.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView2.setTextSize(20);
        titleView2.setLayoutParams(itemLayoutParams);
        titleView2.setText(description);

        container.addView(titleView2);

        setTitleText(context.getResources().getString(R.string.description_title));
        addPage(container);
    }

    public void setDescriptionJson(String descriptionInfoJson) {
        // Null or empty JSON leaves the title view in place and adds no items. JSON that is not an
        // object makes the cast throw ClassCastException.
        if (!TextUtils.isEmpty(descriptionInfoJson)) {
            container.removeView(titleView2);
            JsonObject descriptionInfo = (JsonObject) new JsonParser().parse(descriptionInfoJson);
            Set<Map.Entry<String, JsonElement>> elementSet = descriptionInfo.entrySet();
            for (Map.Entry<String, JsonElement> entry : elementSet) {
                Map<String, String> item = new HashMap<>();
                fillDescriptionItem(item, entry);
                items.add(item);
            }
        }
    }

    /**
     * Only the five known keys get a label. Any other key gets no "description_key", and
     * SimpleAdapter binds a missing value as empty text, so that row shows only its value.
     */
    private void fillDescriptionItem(Map<String, String> item, Map.Entry entry) {
        String key = (String) entry.getKey();
        switch (key) {
            case "buildId":
                item.put("description_key", "构建id");
                break;

            case "templateId":
                item.put("description_key", "构建模板id");
                break;

            case "templateName":
                item.put("description_key", "构建模板名称");
                break;

            case "version":
                item.put("description_key", "版本");
                break;

            case "versionName":
                item.put("description_key", "构建的版本号");
                break;

            default:
                break;
        }

        // The value is a JsonElement, so String.valueOf gives its JSON text: a string value "1.0"
        // is shown as "\"1.0\"" with its quotes.
        Object value = entry.getValue();
        item.put("description_value", String.valueOf(value));
    }

    /**
     * Each call adds another ListView to the container over the same items list.
     */
    public void addListView(Context context) {
        ListView listView = new ListView(context);
        listView.setLayoutParams(itemLayoutParams);

        SimpleAdapter adapter = new SimpleAdapter(context, items, R.layout.msc_description_info_item, new String[]{"description_key", "description_value"}, new int[]{R.id.description_key, R.id.description_value});
        listView.setAdapter(adapter);

        container.addView(listView);
    }

}
