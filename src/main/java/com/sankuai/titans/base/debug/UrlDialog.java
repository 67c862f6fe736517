/*
 * Shows one URL with two actions: copy it to the clipboard, or open it in an external validator
 * page through an ACTION_VIEW intent. The URL and the optional toast service come from chained
 * setters and must be set before the dialog is shown, since onCreate and both click handlers read
 * those fields.
 */
package com.sankuai.titans.base.debug;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meituan.android.clipboard.ClipboardHelper;
import com.sankuai.titans.base.R;
import com.sankuai.titans.base.ServiceHub;
import com.sankuai.titans.protocol.services.IToastService;

import java.net.URLEncoder;

public class UrlDialog extends BaseDialog {
    private String url;
    private IToastService toastService;

    public UrlDialog(Context context) {
        super(context);
    }

    public UrlDialog setToastService(IToastService toastService) {
        this.toastService = toastService;
        return this;
    }

    public UrlDialog setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.titans_debug_url_dialog);
        ((TextView) findViewById(R.id.txt_url)).setText(url);
        findViewById(R.id.txt_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The helper is initialised with the dialog's context on every click. Any
                    // exception from either call goes to the catch, which toasts the message when
                    // a toast service is set and logs it through the shared log service.
                    ClipboardHelper.init(getContext());
                    ClipboardHelper.copyText(url, "");
                    // Without a toast service the copy happens with no feedback.
                    if (toastService != null) {
                        toastService.show(v, getContext().getString(R.string.titans_debug_save_to_clip));
                    }
                } catch (Exception e) {
                    if (toastService != null) {
                        toastService.show(v, getContext().getString(R.string.titans_debug_save_to_clip_error, e.getMessage()));
                    }
                    ServiceHub.getInstance().getLogService().logError("DebugUrlDialog", "onCreate", e);
                }
            }
        });

        findViewById(R.id.txt_doctor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is percent-encoded so its own query characters stay inside the single
                // url parameter of the validator page.
                Uri uri = Uri.parse("https://debug-tools.example/proxy/cases/url-validator/index.html?url=" + URLEncoder.encode(url));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(intent);
            }
        });
    }
}
