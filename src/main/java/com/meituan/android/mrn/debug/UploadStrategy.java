package com.meituan.android.mrn.debug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the MRN debug panel, the debug bundle page that MRNDevLoadActivity loads. A null uri
 * opens the panel's own default page.
 */
public class UploadStrategy {

    public static void open(Context context, Uri uri) {
        Intent intent = new Intent(context, MRNDevLoadActivity.class);
        intent.setData(uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
