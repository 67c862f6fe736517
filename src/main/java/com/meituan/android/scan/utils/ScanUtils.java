/*
 * Holds stateless helpers for the scan flow: a code-type filter, a lenient query-parameter reader
 * and a launcher that opens links inside this app.
 */
package com.meituan.android.scan.utils;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.meituan.android.edfu.mbar.util.CodeType;

import java.util.ArrayList;

public class ScanUtils {


    /**
     * With filtering off, every type passes; with it on, a null type or an empty list rejects all.
     * QR, Data Matrix and PDF417 each need their own name in codes, and every other type is
     * matched against "barCode".
     */
    public static boolean isTypeAllowed(boolean allowFilter, ArrayList<String> codes, CodeType type) {
        if (!allowFilter) {
            // 不需要做过滤
            return true;
        }
        if (type == null || codes == null || codes.size() == 0) {
            return false;
        }
        switch (type) {
            case QR_CODE:
                return codes.contains("qrCode");
            case DATA_MATRIX:
                return codes.contains("datamatrix");
            case PDF_417:
                return codes.contains("pdf417");
            default:
                return codes.contains("barCode");
        }
    }

    public static String getQueryParam(String url, String qs) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(qs)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        String ret = "";
        try {
            // The result is null, not "", when the key is absent. Opaque URIs make this call
            // throw, which leaves "".
            ret = uri.getQueryParameter(qs);
        } catch (Exception e) {
        }

        return ret;
    }

    public static void openUrl(FragmentActivity activity, String url) {
        if (TextUtils.isEmpty(url) || activity == null) {
            return;
        }
        Uri link = null;
        // Links already in the app's own scheme open as is. Any other URL is decoded and set as
        // the url parameter of the in-app web route, which encodes it once, so ?a=b%20c is not
        // encoded twice.
        if (url.startsWith("imeituan://")) {
            link = Uri.parse(url);
        } else {
            try {
                Uri.Builder webUrl = Uri.parse("imeituan://www.meituan.com/web").buildUpon();
                url = Uri.decode(url);
                link = webUrl.appendQueryParameter("url", url).build();
            } catch (Exception e) {
            }
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, link);
        intent.setPackage(activity.getPackageName());
        try {
            activity.startActivity(intent);

        } catch (Exception e) {
        }
    }
}
