/*
 * Hosts one widget fragment in a container. Its URL comes from the "uri" intent extra, or from a
 * built-in fallback when the extra is absent. On first creation the fragment is built and added.
 * On re-creation the fragment manager has already restored it, so the field is pointed at the
 * restored instance and no second copy is added.
 */
package com.meituan.msc.dev.widget;

import android.content.Intent;
import android.os.Bundle;

import com.meituan.msc.dev.R;
import com.meituan.msc.modules.container.LifecycleActivity;
import com.meituan.msc.modules.container.MSCWidgetFragment;

public class WidgetTransparentActivity extends LifecycleActivity {
    private MSCWidgetFragment widgetFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_dialog_activity);
        if (savedInstanceState == null) {
            attachWidget();
        } else {
            // Looked up by container id, because the restored fragment is a new object that the
            // field does not yet reference.
            widgetFragment = (MSCWidgetFragment) getSupportFragmentManager().findFragmentById(R.id.container_widget);
        }
    }

    /**
     * Runs only when there is no saved state, so each commit adds the first and only fragment in
     * the container.
     */
    private void attachWidget() {
        Intent it = getIntent();
        // The fallback applies with no intent or no "uri" extra.
        String url = it != null && it.getStringExtra("uri") != null ? it.getStringExtra("uri") :
                "demoapp://www.app.example/msc?appId=qa_mscdemo_2&checkUpdateUrl=https%3A%2F%2Fstorage.app.example%2Fv1%2Fmss_BUCKET_ID%2Fmsc-fe-internal%2FcheckUpdate%2F63ef9a689b7f8eacda75729ec235900b.json&targetPath=%2Fpages%2Fcomponent%2FlifeCycle_pageStack_widget%2Findex";
        widgetFragment = MSCWidgetFragment.newInstance(url);
        getSupportFragmentManager().beginTransaction().add(R.id.container_widget, widgetFragment).commit();
    }
}
