/*
 * Debug container that shows a widget fragment for the intent's "mscPath" extra. Its buttons go
 * back, send typed JSON data, save initial data and event names to default shared preferences, and
 * add a second widget. onCreate restores or creates the first widget under tag "mmp_widget", arms
 * loadWidget, then binds the controls through setupWidgets. When that widget first reports ready,
 * it is swapped for a fresh one and the controls are rebound. Event names are stored as one
 * comma-separated string and registered on each widget through registerWidgetEvents.
 */
package com.meituan.msc.dev.widget;

import android.content.SharedPreferences;
import android.net.Uri;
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

public class MSCWidgetContainerActivity extends LifecycleActivity {
    /**
     * widgetFragment tracks whichever fragment is currently under tag "mmp_widget" and changes at
     * the ready-time replacement; secondWidgetFragment is null until a second widget is found or
     * added.
     */
    MSCWidgetFragment widgetFragment, secondWidgetFragment;
    /**
     * Set on the first ready callback and never cleared, so only one replacement happens per
     * activity instance. The flag is not saved, so a recreated activity replaces its widget again.
     */
    private boolean widgetReplaced;

    /**
     * The listener captures the fragment passed in, not the field, so after a replacement the back
     * button must be bound again; setupWidgets does this.
     */
    private void bindBackButton(final MSCWidgetFragment widget) {
        findViewById(ResourceIds.Id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                widget.goBack();
            }
        });
    }

    private void bindSaveButton(final EditText editText) {
        findViewById(ResourceIds.Id.saveAsInitialData).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText.getText() != null) {
                    // onCreate reads this same key, so the saved text becomes the initial data of
                    // widgets created on a later launch.
                    getPrefs().edit().putString("mmpDebug_initialData", editText.getText().toString()).apply();
                }
            }
        });
    }

    private void bindSendButton(final EditText editText) {
        findViewById(ResourceIds.Id.sendData).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText.getText() != null) {
                    try {
                        JSONObject dataJson = new JSONObject(editText.getText().toString());
                        // The field is read at click time, so data reaches the current widget even
                        // after the replacement. Text that is not a JSON object is logged and
                        // nothing is sent.
                        widgetFragment.sendData(JsonArrays.toMap(dataJson));
                    } catch (JSONException e) {
                        FormatLogger.log("" + e.getClass().getSimpleName() + ": " + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Binds every control to the current widgetFragment; calling it again replaces the earlier
     * click listeners rather than adding more.
     */
    private void setupWidgets(String initialData, String registeredWidgetEvent) {
        bindBackButton(widgetFragment);

        final EditText editText = findViewById(ResourceIds.Id.dataEditText);
        if (initialData != null) {
            editText.setText(initialData);
        }
        bindSaveButton(editText);
        bindSendButton(editText);

        registerWidgetEvents(registeredWidgetEvent, widgetFragment);

        final EditText eventEditText = findViewById(ResourceIds.Id.eventEditText);
        findViewById(ResourceIds.Id.registerEvent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = eventEditText.getText().toString();
                if (!TextUtils.isEmpty(input)) {
                    getPrefs().edit().putString("mmpDebug_registeredWidgetEvent", input).apply();

                    // Newly typed names go only to the current first widget; a second widget keeps
                    // the names it was registered with.
                    registerWidgetEvents(input, widgetFragment);
                }
            }
        });
    }

    /**
     * When the current widget reports ready, it is replaced by a fresh fragment under the same
     * tag, its controls are rebound and the same listener is armed on the new one. Each ready
     * only leads to a replacement the first time.
     */
    private void loadWidget(final String initialData, final String registeredWidgetEvent) {
        widgetFragment.setOnReadyListener(new MSCWidgetFragment.OnReadyListener() {
            @Override
            public void onReady() {
                // The recursive loadWidget call below arms this listener on the replacement as
                // well, and that fragment's ready callback stops here.
                if (widgetReplaced) {
                    return;
                }
                widgetReplaced = true;
                widgetFragment = MSCWidgetFactory.createWidgetFragment(
                        IntentUtils.getString(getIntent(), "mscPath"), initialData);
                // Replacing under the same tag keeps findFragmentByTag("mmp_widget") returning the
                // new fragment after recreation.
                getSupportFragmentManager().beginTransaction()
                        .replace(ResourceIds.Id.widgetContainer, widgetFragment, "mmp_widget").commit();
                setupWidgets(initialData, registeredWidgetEvent);
                loadWidget(initialData, registeredWidgetEvent);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MSCEnvHelper.onMSCContainerCreate(this);
        MSCEnvHelper.ensureFullInited();
        setContentView(ResourceIds.LayoutIds.msc_widget_container_activity);

        String initialData = getPrefs().getString("mmpDebug_initialData", null);
        String registeredWidgetEvent = getPrefs().getString("mmpDebug_registeredWidgetEvent", null);

        // On recreation the fragment manager restores the tagged fragment, so a new one is created
        // only when none exists.
        widgetFragment = (MSCWidgetFragment) getSupportFragmentManager().findFragmentByTag("mmp_widget");
        if (widgetFragment == null) {
            widgetFragment = MSCWidgetFactory.createWidgetFragment(
                IntentUtils.getString(getIntent(), "mscPath"), initialData);
            getSupportFragmentManager().beginTransaction()
                .add(ResourceIds.Id.widgetContainer, widgetFragment, "mmp_widget").commit();
        }

        // The ready listener is armed before the controls are bound; setupWidgets then binds them
        // to this first fragment.
        loadWidget(initialData, registeredWidgetEvent);

        setupWidgets(initialData, registeredWidgetEvent);
        secondWidgetFragment =
                (MSCWidgetFragment) getSupportFragmentManager().findFragmentByTag("mmp_widget2");
        if (secondWidgetFragment != null) {
            findViewById(ResourceIds.Id.secondWidgetContainer).setVisibility(View.VISIBLE);
            registerWidgetEvents(registeredWidgetEvent, secondWidgetFragment);
        }

        final EditText editText = findViewById(ResourceIds.Id.secondWidgetUrl);

        findViewById(ResourceIds.Id.addSecondWidget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = editText.getText().toString();
                if (TextUtils.isEmpty(url)) {
                    url = IntentUtils.getString(getIntent(), "mscPath");
                }
                // An empty field with no "mscPath" extra does nothing. An existing "mmp_widget2"
                // also makes the click a no-op, so at most one second widget is added.
                if (url != null) {
                    secondWidgetFragment =
                            (MSCWidgetFragment) getSupportFragmentManager().findFragmentByTag("mmp_widget2");
                    if (secondWidgetFragment == null) {
                        findViewById(ResourceIds.Id.secondWidgetContainer).setVisibility(View.VISIBLE);

                        secondWidgetFragment = MSCWidgetFragment.createWithUrl(Uri.parse(url).buildUpon()
                            .appendQueryParameter("targetPath", "/page/pageB/index")
                            .appendQueryParameter("reload", "false")
                            .build().toString());
                        getSupportFragmentManager().beginTransaction()
                            .add(ResourceIds.Id.secondWidgetContainer, secondWidgetFragment, "mmp_widget2")
                            .commit();
                        registerWidgetEvents(registeredWidgetEvent, secondWidgetFragment);
                    }
                }
            }
        });
    }

    /**
     * Splits the comma-separated names, trims each one and drops empty ones; for example " a, b,,a
     * " gives {a, b}. A null string gives an empty set, which is still passed to registerEvents
     * together with a listener that logs each received event.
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
                // For "scrollview" events, the "nativeTag" value is used as a view id on the
                // widget. Any exception from the cast or the lookup is caught, and only that log
                // line is skipped.
                if (eventName.equals("scrollview")) {
                    try {
                        final Object nativeTag = data.get("nativeTag");
                        View view = widget.findViewById((Integer) nativeTag);
                        FormatLogger.log("scrollView" + view);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * These are the app's default shared preferences, so the stored keys are shared with the tab
     * container activity.
     */
    private SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }
}
