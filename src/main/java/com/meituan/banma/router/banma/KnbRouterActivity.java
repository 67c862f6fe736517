/*
 * Sends the launching Intent's data URI to BanmaRouter.jumpUrl only when the referer_source extra
 * equals openSchemeJsHandler and the URI starts with the fixed scheme-and-host prefix. Each branch
 * ends in finish(), so the Activity does not stay open.
 */
package com.meituan.banma.router.banma;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.router.base.BanmaRouter;

public class KnbRouterActivity extends Activity {
    private static final String TAG = "KnbRouterActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri uri = getIntent().getData();

        // Comparing against the literal first means a missing extra (null) just fails the check
        // instead of throwing.
        if (uri != null && "openSchemeJsHandler".equals(getIntent().getStringExtra("referer_source"))) {
            String schema = uri.toString();
            Logger.info(TAG, "schema:" + schema);
            if (TextUtils.isEmpty(schema)) {
                finish();
                return;
            }
            if (schema.startsWith("ipeisong://peisong.meituan.com")) {
                BanmaRouter.jumpUrl(schema, null);
                finish();
            } else {
                finish();
            }
        } else {
            Logger.info(TAG, "uri == null？" + (uri == null) + ",referer_source:" + getIntent().getStringExtra("referer_source"));
            finish();
        }
    }
}
