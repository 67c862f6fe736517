/*
 * Variant of the widget debug container that has no ready-time replacement. The first widget
 * created or restored in onCreate stays for the activity's life, and every control is bound inline
 * to it. Initial data and event names use the same default shared preference keys as the other
 * container. A second widget can be added from a typed URL or from the intent's "mscPath" extra.
 */
package com.meituan.msc.dev.widget;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.meituan.msc.common.utils.IntentUtils;
import com.meituan.msc.common.utils.FormatLogger;
import com.meituan.msc.common.utils.JsonArrays;
import com.meituan.msc.dev.ResourceIds;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.container.LifecycleActivity;
import com.meituan.msc.modules.container.MSCWidgetFragment;
import com.meituan.msc.modules.container.WidgetEventListener;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MSCWidgetTabContainerActivity extends LifecycleActivity {
    /**
     * widgetFragment is set once in onCreate and read by the listeners at click time;
     * secondWidgetFragment is null until a second widget is found or added.
     */
    MSCWidgetFragment widgetFragment, secondWidgetFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MSCEnvHelper.onMSCContainerCreate(this);
        MSCEnvHelper.ensureFullInited();
        setContentView(ResourceIds.LayoutIds.msc_widget_container_activity);

        String initialData = getPrefs().getString("mmpDebug_initialData", null);

        // The fragment is restored by tag after recreation, and a new one is created and added
        // only when the manager holds none.
        widgetFragment = (MSCWidgetFragment) getSupportFragmentManager().findFragmentByTag("mmp_widget");
        if (widgetFragment == null) {
            widgetFragment = MSCWidgetFactory.createWidgetFragment(
                    IntentUtils.getString(getIntent(), "mscPath"), initialData);
            getSupportFragmentManager().beginTransaction()
                    .add(ResourceIds.Id.widgetContainer, widgetFragment, "mmp_widget").commit();
        }

        findViewById(ResourceIds.Id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                widgetFragment.goBack();
            }
        });

        final EditText editText = findViewById(ResourceIds.Id.dataEditText);
        if (initialData != null) {
            editText.setText(initialData);
        }

        findViewById(ResourceIds.Id.saveAsInitialData).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText.getText() != null) {
                    // Saved text becomes initial data only for widgets created on a later launch;
                    // the widget on screen is unaffected.
                    getPrefs().edit().putString("mmpDebug_initialData", editText.getText().toString()).apply();
                }
            }
        });

        findViewById(ResourceIds.Id.sendData).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText.getText() != null) {
                    try {
                        JSONObject dataJson = new JSONObject(editText.getText().toString());
                        // Only a JSON object is accepted; any other text is logged with its
                        // exception name and nothing is sent.
                        widgetFragment.sendData(JsonArrays.toMap(dataJson));
                    } catch (JSONException e) {
                        FormatLogger.log("" + e.getClass().getSimpleName() + ": " + e.getMessage());
                    }
                }
            }
        });

        String registeredWidgetEvent = getPrefs().getString("mmpDebug_registeredWidgetEvent", null);
        // A null stored value still registers an empty set of names with the logging listener.
        registerWidgetEvents(registeredWidgetEvent, widgetFragment);
        secondWidgetFragment =
                (MSCWidgetFragment) getSupportFragmentManager().findFragmentByTag("mmp_widget2");
        if (secondWidgetFragment != null) {
            findViewById(ResourceIds.Id.secondWidgetContainer).setVisibility(View.VISIBLE);
            registerWidgetEvents(registeredWidgetEvent, secondWidgetFragment);
        }

        final EditText eventEditText = findViewById(ResourceIds.Id.eventEditText);
        findViewById(ResourceIds.Id.registerEvent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = eventEditText.getText().toString();
                if (!TextUtils.isEmpty(input)) {
                    getPrefs().edit().putString("mmpDebug_registeredWidgetEvent", input).apply();

                    // Only the first widget receives newly typed names; the second keeps the set
                    // it got when it was created or restored.
                    registerWidgetEvents(input, widgetFragment);
                }
            }
        });

        final EditText editText2 = findViewById(ResourceIds.Id.secondWidgetUrl);

        findViewById(ResourceIds.Id.addSecondWidget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = editText2.getText().toString();
                if (TextUtils.isEmpty(url)) {
                    url = IntentUtils.getString(getIntent(), "mscPath");
                }
                // With no URL at all the click does nothing, and an existing "mmp_widget2" also
                // makes it a no-op, so at most one second widget is added.
                if (url != null) {
                    secondWidgetFragment =
                            (MSCWidgetFragment) getSupportFragmentManager().findFragmentByTag("mmp_widget2");
                    if (secondWidgetFragment == null) {
                        findViewById(ResourceIds.Id.secondWidgetContainer).setVisibility(View.VISIBLE);

                        // The URL is used as typed, with no targetPath or reload parameters
                        // appended.
                        secondWidgetFragment = MSCWidgetFragment.createWithUrl(url);
                        getSupportFragmentManager().beginTransaction()
                                .add(ResourceIds.Id.secondWidgetContainer, secondWidgetFragment, "mmp_widget2")
                                .commit();
                        // registeredWidgetEvent is the value read in onCreate, so names entered
                        // later through the register button are not applied here.
                        registerWidgetEvents(registeredWidgetEvent, secondWidgetFragment);
                    }
                }
            }
        });
    }

    /**
     * Trims each comma-separated name and drops empty ones; for example "x, y,,x" yields {x, y}.
     */
    private void registerWidgetEvents(String eventNames, final MSCWidgetFragment widget) {
        Set<String> names = new HashSet<>();
        if (eventNames != null) {
            String[] split = eventNames.split(",");
            for (String name : split) {
                name = name.trim();
                if (!TextUtils.isEmpty(name)) {
                    names.add(name);
                }
            }
        }

        widget.registerEvents(names, new WidgetEventListener() {
            @Override
            public void onWidgetEvent(String eventName, Map<String, Object> data) {
                FormatLogger.log("" + widget + eventName + JsonArrays.toJson(data).toString());
                if (eventName.equals("scrollview")) {
                    try {
                        final Object nativeTag = data.get("nativeTag");
                        // nativeTag must be an Integer view id; a missing value or one of another
                        // type throws inside the try and is ignored.
                        View view = widget.findViewById((Integer) nativeTag);
                        FormatLogger.log("scrollView" + view);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    private SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }
}
