/*
 * Test screen that wires five buttons in the hosting activity to open other screens. One widget
 * page opens through an implicit deep-link intent, two activities receive the deep link as a "uri"
 * extra, and two native activities open with no data. All listeners are attached in
 * onActivityCreated. The three deep-link buttons read the shared edit text at click time and use
 * the same fixed default link when it is empty.
 */
package com.meituan.msc.dev.widget;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.meituan.msc.dev.ResourceIds;
import com.meituan.msc.dev.normal.NativeActivity;
import com.meituan.msc.modules.container.LifecycleFragment;

public class LifeCycleTestFragment extends LifecycleFragment {
    /**
     * Shared by the three deep-link buttons and assigned before any listener is attached, so every
     * click sees it set.
     */
    private EditText uriEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no hosting activity no view can be looked up, so no listener is attached and every
        // button stays inert.
        if (getActivity() == null) {
            return;
        }
        // Views are found through the activity's window rather than this fragment's own root view,
        // so each id only has to exist somewhere in that hierarchy.
        uriEditText = getActivity().findViewById(ResourceIds.Id.msc_page_edit_text);
        getActivity().findViewById(ResourceIds.Id.msc_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read when the button is clicked, not when the listener is set, so
                // the last typed link is the one launched.
                String url = uriEditText.getText().toString();
                if (TextUtils.isEmpty(url)) {
                    url = "demoapp://www.demo.example/msc?appId=APP_ID_PLACEHOLDER&checkUpdateUrl=https%3A%2F%2Fstorage.demo" +
                            ".example%2Fv1%2Fmss_BUCKET_PLACEHOLDER%2Fmsc-fe-internal" +
                            "%2FcheckUpdate%2F63ef9a689b7f8eacda75729ec235900b.json&targetPath=" +
                            "%2Fpages%2Fcomponent%2FlifeCycle_pageStack_widget%2Findex";
                }
                Uri uri = Uri.parse(url);
                // No component is named, so the data URI alone picks the target, and setPackage
                // limits matching to activities of this app; if no activity here handles the link,
                // startActivity throws ActivityNotFoundException.
                Intent intent = new Intent().setData(uri).setPackage(getActivity().getPackageName());
                startActivity(intent);
            }
        });
        getActivity().findViewById(ResourceIds.Id.widget_transparent_activity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The component is explicit, so the link does not have to resolve to any activity;
                // it travels only as the string extra "uri" set below.
                intent.setComponent(new ComponentName(getActivity(), WidgetTransparentActivity.class));
                String url = uriEditText.getText().toString();
                if (TextUtils.isEmpty(url)) {
                    url = "demoapp://www.demo.example/msc?appId=APP_ID_PLACEHOLDER&checkUpdateUrl=https%3A%2F%2Fstorage.demo" +
                            ".example%2Fv1%2Fmss_BUCKET_PLACEHOLDER%2Fmsc-fe-internal" +
                            "%2FcheckUpdate%2F63ef9a689b7f8eacda75729ec235900b.json&targetPath=" +
                            "%2Fpages%2Fcomponent%2FlifeCycle_pageStack_widget%2Findex";
                }
                intent.putExtra("uri", url);
                startActivity(intent);
            }
        });
        getActivity().findViewById(ResourceIds.Id.native_transeparent_activity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Native targets get neither the edit text nor any extra, so they open the same
                // way whatever is typed.
                intent.setComponent(new ComponentName(getActivity(), NativeDialogActivity.class));
                startActivity(intent);
            }
        });
        getActivity().findViewById(ResourceIds.Id.native_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(getActivity(), NativeActivity.class));
                startActivity(intent);
            }
        });
        getActivity().findViewById(ResourceIds.Id.widget_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(getActivity(), TestWidgetActivity.class));
                String url = uriEditText.getText().toString();
                if (TextUtils.isEmpty(url)) {
                    url = "demoapp://www.demo.example/msc?appId=APP_ID_PLACEHOLDER&checkUpdateUrl=https%3A%2F%2Fstorage" +
                            ".demo" +

                            ".example%2Fv1%2Fmss_BUCKET_PLACEHOLDER%2Fmsc-fe-internal" +

                            "%2FcheckUpdate%2F63ef9a689b7f8eacda75729ec235900b.json&targetPath=" +

                            "%2Fpages%2Fcomponent%2FlifeCycle_pageStack_widget%2Findex";
                }
                // Uses the same extra key as the transparent widget button.
                intent.putExtra("uri", url);
                startActivity(intent);
            }
        });
    }

    @Override
    protected View onCreateView(
            FragmentActivity activity, ViewGroup container, LayoutInflater inflater,
            @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching it here as well would give the view a second parent.
        return inflater.inflate(ResourceIds.LayoutIds.layout_lifecycle_test, container, false);
    }
}
