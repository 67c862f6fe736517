/*
 * Acts as a launcher that opens the capture screen for a result and turns the returned URL into
 * navigation. onCreate stores each launch time in the homepage_scan storage and finishes at once
 * if the previous launch was less than a second earlier; otherwise launchScan forwards the
 * incoming query to the capture intent. onActivityResult first restores the saved statistics tag.
 * For a successful result it then opens an ar URL directly or routes other URLs through
 * handleResultUrl by scheme and prefix, and it records a new channel tag. Registered ScanActions
 * in ScanResultHolder are told about the URI, about failures and about cancels, and the list is
 * cleared when the activity is destroyed.
 */
package com.meituan.android.scan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.meituan.android.base.util.ScanResultHandler;
import com.meituan.android.base.util.UriUtils;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageHelper;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.scan.callback.ScanActions;
import com.meituan.android.scan.utils.LogUtils;
import com.meituan.android.scan.utils.ScanResultHolder;
import com.meituan.android.scan.utils.ScanUtils;
import com.sankuai.meituan.android.ui.widget.SnackbarBuilder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScanQRInMeituanActivity extends AppCompatActivity {

    /**
     * Static, so it outlives a single instance: set on each launch and read for the elapsed-time
     * toast and the embedded-result timeout; it is -1 until the first launch.
     */
    private static long lastScanTime = -1;
    /**
     * 180000 ms, that is 180 seconds after launch, after which handleEmbedded ignores results.
     */
    private long timeoutMillis = 180000l;
    /**
     * Snapshot of the statistics channel's group tag, taken in onCreate and put back before each
     * result writes its own tag.
     */
    private Map<String, Object> scanTags;
    private android.support.v7.app.AlertDialog dialog;
    private StorageHelper devModeStorage;
    /**
     * Developer-mode suffix for snackbars; it stays empty unless the time toast flag is on.
     */
    private String timeToast = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is locked to portrait on every API level except 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        devModeStorage = StorageHelper.of(CIPStorageCenter.instance(this, "homepage_devmode"));
        CIPStorageCenter msc = CIPStorageCenter.instance(this, "homepage_scan");
        setContentView(R.layout.scan_qr_layout);
        // The new time is stored before the check, so launches in quick succession keep moving the
        // window forward. Example: a launch at 4500 ms followed by one at 5200 ms differs by 700
        // ms, so the second one finishes at once.
        long preTime = msc.getLong("time", 0);
        long currTime = System.currentTimeMillis();
        msc.setLong("time", currTime);
        if (Math.abs(currTime - preTime) < 1000) {
            finish();
            return;
        }

        // Skipped when the activity is recreated from saved state, so recreation does not start a
        // second capture.
        if (savedInstanceState == null) {
            launchScan();
        }

        try {
            // Any failure reading the tag leaves scanTags null, which makes restoreChannelTag do
            // nothing.
            scanTags = Statistics.getChannel().getTag("group");
        } catch (Throwable ignore) {
        }
    }

    private void launchScan() {
        Uri scheme = Uri.parse("imyapp://www.myapp.example/scanQRCodeForMBarResult");
        // The incoming query is copied as already-encoded text; for example, a launch URI with
        // query a=1&b=2 yields the base URI with ?a=1&b=2.
        if (getIntent().getData() != null && !TextUtils.isEmpty(getIntent().getData().getQuery())) {
            scheme = scheme.buildUpon().encodedQuery(getIntent().getData().getQuery()).build();
        }

        Intent intent = new Intent("com.meituan.android.intent.action.ar_support_mbar_capture_activity");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setData(scheme);
        // Resolution of the implicit action is limited to activities in this app's package.
        intent.setPackage(getPackageName());
        lastScanTime = System.currentTimeMillis();
        // Request code 10000 is the value onActivityResult matches.
        startActivityForResult(intent, 10000);
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        if (request == 10000) {
            if (devModeStorage.getBoolean("enable_qrcode_time_toast", false, "devmode")) {
                // Integer division truncates, so 2750 ms elapsed gives a suffix of 2s.
                timeToast = "  扫描时间" + (System.currentTimeMillis() - lastScanTime) / 1000 + "s";
            } else {
                timeToast = "";
            }

            // The saved tag is restored first, before reportChannelTag may overwrite the group
            // tag.
            restoreChannelTag();
            if (result == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    String type = data.getExtras().getString("result_type");
                    String url = data.getExtras().getString("result_url");
                    // Any type other than ar, including a missing one, goes through URL routing;
                    // an ar result opens its URL directly as a VIEW intent, or does nothing when
                    // the URL is empty.
                    if (!TextUtils.equals("ar", type)) {
                        handleResultUrl(data, url);
                    } else {
                        if (!TextUtils.isEmpty(url)) {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            startActivity(intent);
                        }
                    }
                    // Reported for both branches, with lch set to -999 when the URL carries none.
                    reportChannelTag(url);
                } else {
                    // An OK result without extras counts as a decode failure.
                    new SnackbarBuilder(this, getString(R.string.qrcode_decode_fail) + timeToast, -1).show();
                    dispatchFailure();
                }
            } else if (result == RESULT_CANCELED) {
                // Only RESULT_CANCELED reaches here; any other non-OK code gets no message and no
                // dispatch.
                new SnackbarBuilder(this, getString(R.string.qrcode_decode_cancel) + timeToast, -1).show();

                dispatchCancel();
            }
        }

        // Finishes when there is no dialog, or when the dialog is closed and the activity is not
        // already finishing.
        if ((dialog == null || (!dialog.isShowing() && !isFinishing()))) {
            finish();
        }
    }

    private void reportChannelTag(String url) {
        Map<String, Object> tags = new HashMap<>();
        Map<String, Object> val_lab = new HashMap<>();
        String lch = ScanUtils.getQueryParam(url, "lch");
        val_lab.put("bid", "b_group_8uu3ler5_mv");
        val_lab.put("url", url);
        val_lab.put("lch", TextUtils.isEmpty(lch) ? "-999" : lch);
        tags.put("c_9y81noj", val_lab);
        Statistics.getChannel().updateTag("group", tags);
    }

    private void restoreChannelTag() {
        if (scanTags != null) {
            Statistics.getChannel().updateTag("group", scanTags);
        }
    }

    /**
     * 根据结果url解析并处理二维码扫描结果
     */
    private void handleResultUrl(final Intent data, String resultUrl) {
        // A null URL returns with no snackbar and no listener dispatch.
        if (resultUrl == null)
            return;
        Uri uri = Uri.parse(resultUrl);
        // A URL needs both a scheme and a host; for example, plain text such as abc has no scheme,
        // so the failure is shown to the user and reported to listeners.
        if (uri == null || TextUtils.isEmpty(uri.getScheme()) || TextUtils.isEmpty(uri.toString())
                || TextUtils.isEmpty(uri.getHost())) {
            showDecodeFail();
            dispatchFailure();
            return;
        }
        // Listeners receive the parsed URI before any routing starts.
        dispatchUri(uri);
        String scheme = uri.getScheme();
        String url = uri.toString();
        String host = uri.getHost();

        Bundle extras;
        if (data != null) {
            extras = data.getExtras();
        } else {
            extras = new Bundle();
        }
        Boolean openInWeb = false;
        // The scheme is lowercased before comparison, so upper-case forms of the two app schemes
        // also match.
        if (TextUtils.equals("imyapp", scheme.toLowerCase()) || TextUtils.equals("myapppayment", scheme.toLowerCase())) {
            handleMeituanScan(extras);

        } else if (uri.toString().startsWith("http://www.bike.example/download/app.html?b=")
                || uri.toString().startsWith("http://t8.example")
                || uri.toString().startsWith("http://t9.example")) {
            // Results with these prefixes reach the shared result handler only within the launch
            // timeout checked in handleEmbedded.
            handleEmbedded(extras);

        } else if (openInWeb
                || uri.toString().startsWith("http://weixin.qq.com/q")
                || uri.toString().startsWith("https://qr.95516.com")) {
            openWebUrl(resultUrl);

        } else {
            // Everything else goes to the bicycle partner check, which falls back to the in-app
            // web page.
            openBicycleOrWeb(resultUrl, this, host);
        }
    }

    /**
     * 根据ar返回的结果url判断是否为单车逻辑，不是则交给WebView打开
     */
    private void openBicycleOrWeb(String scanQrResult, Activity activity, String qrHost) {
        CIPStorageCenter msc = CIPStorageCenter.instance(activity, "homepage_bicycle");
        StorageHelper storage = StorageHelper.of(msc);

        // Partners come from the homepage_bicycle storage; with the empty default set, every URL
        // goes to the web page.
        Set<String> bicyclePartners = storage.getStringSet("partner", new HashSet<String>(), "bicycle");

        for (String partner : bicyclePartners) {
            // A partner matches as a substring anywhere in the result, and the first matching
            // partner wins.
            if (scanQrResult.contains(partner)) {
                UriUtils.Builder builder = new UriUtils.Builder("web");
                // Uri.encode turns the whole scan result into a single nested parameter of the map
                // URL.
                builder.appendParam("url", "https://bicycle-map.example/web/bicycle?url=" + Uri.encode(scanQrResult));
                Intent intent = builder.toIntent();
                intent.setPackage(activity.getPackageName());
                activity.startActivity(intent);
                // Either path finishes the activity after starting navigation, unless it is
                // already finishing.
                if (!activity.isFinishing()) {
                    activity.finish();
                }
                return;
            }
        }

        Intent webIntent = buildWebIntent(scanQrResult);
        activity.startActivity(webIntent);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public void handleMeituanScan(Bundle bundle) {
        // Hands the extras to ScanResultHandler and logs a warning pair that names this path.
        ScanResultHandler.handle(bundle, this, false, "");
        LogUtils.logWarnPair("scan_handle_result", "handleMeituanScanResult");
    }

    public void handleEmbedded(Bundle bundle) {
        // Compares against the static launch time, so a result arriving more than 180 seconds
        // after launch is dropped silently.
        if (System.currentTimeMillis() - lastScanTime > timeoutMillis) {
            return;
        } else {
            ScanResultHandler.handle(bundle, this, false, "");
        }
    }

    public void openWebUrl(String scanQrResult) {
        if (!isFinishing()) {
            Intent webIntent = buildWebIntent(scanQrResult);
            startActivity(webIntent);
        }
    }

    public void showDecodeFail() {
        new SnackbarBuilder(this, getString(R.string.qrcode_decode_fail), -1).show();
    }

    private Intent buildWebIntent(String scanQrResult) {
        Intent webIntent = new Intent("android.intent.action.VIEW");
        Uri webUri = Uri.parse("imyapp://www.myapp.example/web");
        Uri.Builder b = webUri.buildUpon();
        // appendQueryParameter encodes the result, so its own query characters stay inside the url
        // parameter.
        b.appendQueryParameter("url", scanQrResult);
        webUri = b.build();
        webIntent.setData(webUri);
        return webIntent;
    }

    private void dispatchUri(Uri uri) {
        // Null entries in the holder list are skipped here and in both dispatch helpers below.
        List<ScanActions> scans = ScanResultHolder.getInstance().getResults();
        for (ScanActions action : scans) {
            if (action != null) {
                action.onImageSelected(uri);
            }
        }
    }

    private void dispatchFailure() {
        List<ScanActions> scans = ScanResultHolder.getInstance().getResults();
        for (ScanActions action : scans) {
            if (action != null) {
                // Failures are reported through each action's onOpenAlbum callback.
                action.onOpenAlbum();
            }
        }
    }

    private void dispatchCancel() {
        List<ScanActions> scans = ScanResultHolder.getInstance().getResults();
        for (ScanActions action : scans) {
            if (action != null) {
                action.onClose();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the list after super.onDestroy keeps actions registered for this scan from
        // receiving events from a later one.
        ScanResultHolder.getInstance().clearResults();
    }
}
