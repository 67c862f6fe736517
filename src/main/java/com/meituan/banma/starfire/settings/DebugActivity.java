package com.meituan.banma.starfire.settings;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dianping.base.push.pushservice.PushTokenProvider;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.mrn.debug.UploadStrategy;
import com.meituan.banma.starfire.MainApplication;
import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.analytics.MockCaptureActivity;
import com.meituan.banma.starfire.ui.activity.BaseActivity;
import com.meituan.banma.starfire.ui.activity.CommonKnbWebViewActivity;
import com.meituan.banma.starfire.utility.ToastUtils;

public class DebugActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.mrn_debug_self)
    Button mMrnDebugSelf;
    @BindView(R.id.mrn_debug_panel)
    Button mMrnDebugPanel;
    @BindView(R.id.mrn_debug_upgrade_config)
    Button mMrnDebugUpgrade;
    @BindView(R.id.jump_home_page_rn)
    Button mMrnHomeRnPage;
    @BindView(R.id.jump_fenghnuotai_page_rn)
    Button mMrnFenghuotaiRnPage;
    @BindView(R.id.analyse_mock_debug)
    Button mMrnMock;
    @BindView(R.id.knb_btn)
    Button mKnbDebug;
    @BindView(R.id.knb_url_edit)
    EditText mKnbUrl;
    @BindView(R.id.mrn_biz)
    EditText mMrnBiz;
    @BindView(R.id.mrn_entry)
    EditText mMrnEntry;
    @BindView(R.id.mrn_component)
    EditText mMrnComponent;

    @BindView(R.id.mock_push_mrn_btn)
    Button mPushDebug;

    /**
     * Pairs the startActivityForResult call in the mock-capture branch with the check in
     * onActivityResult.
     */
    private static final int REQUEST_CODE = 10090;

    /**
     * Posts a maximum-priority notification with placeholder texts; tapping it fires the given
     * intent through a PendingIntent.
     */
    private void showTestNotification(Context context, Intent intent) {
        // Masking with 0xfffffff (268435455) keeps the request code a non-negative int; a request
        // code that differs between calls gives each notification its own PendingIntent instead of
        // FLAG_UPDATE_CURRENT reusing an earlier one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, (int) (System.currentTimeMillis() & 0xfffffff), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        String title = "title";
        String message = "message";
        String ticker = "title";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setTicker(ticker)
               .setContentTitle(title)
               .setContentText(message)
               .setSmallIcon(R.mipmap.ic_launcher)
               .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
               .setContentIntent(contentIntent)
               .setVibrate(new long[]{1000, 1000})
               .setPriority(Notification.PRIORITY_MAX);
        builder.setDefaults(Notification.DEFAULT_ALL);

        // Lock-screen visibility and grouping are set only on the API levels that support them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setGroupSummary(false);
            builder.setGroup("group");
        }
        Notification notification = builder.build();

        // Fall back to a plain notification when the builder yields none
        if (notification == null) {
            notification = new Notification();
            notification.icon = R.mipmap.ic_launcher;
            notification.tickerText = ticker;
            notification.contentIntent = contentIntent;
            notification.vibrate = new long[]{1000, 1000};
        }
        // Plain assignment replaces any flags the builder set, leaving only auto-cancel, so a tap
        // removes the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        final NotificationManager notificationManager = (NotificationManager) MainApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // The id is a random number from 0 to 99 (for example 0.537 gives 53), so two test
            // notifications can share an id, and then the later one replaces the earlier.
            int notificationId = ((int) (Math.random() * 100));
            // Cancelling first removes any notification already shown under the same id before the
            // new one is posted.
            notificationManager.cancel(notificationId);
            notificationManager.notify(notificationId, notification);
            PushTokenProvider.log(MainApplication.getInstance(), "message");
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent fields) {
        super.onActivityResult(requestCode, resultCode, fields);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String url = fields.getStringExtra("result_url");
            Statistics.enableMock();
            Statistics.setMockUri(Uri.parse(url));
        }
    }

    @Override
    public void onClick(View v) {
        // All four fields are read on every click, even for buttons that ignore them.
        String biz = mMrnBiz.getText().toString();
        String entry = mMrnEntry.getText().toString();
        String component = mMrnComponent.getText().toString();
        String knbUrl = mKnbUrl.getText().toString();
        String rnUrl;
        switch (v.getId()) {
            case R.id.jump_fenghnuotai_page_rn:
                // The Uri builder encodes each query value before the link is turned back into a
                // string.
                rnUrl = Uri.parse("starfire://delivery.example/mrn?")
                        .buildUpon()
                        .appendQueryParameter("mrn_biz", "banma")
                        .appendQueryParameter("mrn_entry", "fenghuotai")
                        .appendQueryParameter("mrn_component", "fenghuotai")
                        .build().toString();
                // setPackage limits resolution of the VIEW intent to this app's own activities.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(rnUrl)).setPackage(MainApplication.getInstance().getPackageName()));
                break;
            case R.id.mrn_debug_self:
                // An empty biz falls back to "banma"; only entry and component together being
                // empty is rejected, so entry "home" with an empty component yields a link ending
                // in "mrn_component=".
                biz = (TextUtils.isEmpty(biz)) ? "banma" : biz;
                if (!TextUtils.isEmpty(entry) || !TextUtils.isEmpty(component)) {
                    rnUrl = Uri.parse("starfire://delivery.example/mrn?")
                            .buildUpon()
                            .appendQueryParameter("mrn_biz", biz)
                            .appendQueryParameter("mrn_entry", entry)
                            .appendQueryParameter("mrn_component", component)
                            .build().toString();
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(rnUrl)).setPackage(getPackageName()));
                } else {
                    ToastUtils.show(this, "参数不能为空", false);
                }
                break;
            // This button and the upgrade-config button open the same UploadStrategy panel with a
            // null argument.
            case R.id.mrn_debug_panel:
                UploadStrategy.open(this, null);
                break;
            case R.id.mrn_debug_upgrade_config:
                UploadStrategy.open(this, null);
                break;
            case R.id.jump_home_page_rn:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("starfire://delivery.example/mrn?mrn_biz=banma&mrn_entry=starfire-mrn&mrn_component=starfire"))
                        .setPackage(MainApplication.getInstance().getPackageName()));
                break;
            case R.id.analyse_mock_debug:
                // The chosen URL comes back in onActivityResult under REQUEST_CODE.
                Intent intent = new Intent(this, MockCaptureActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.knb_btn:
                // An empty URL field falls back to a fixed page.
                if (TextUtils.isEmpty(knbUrl)) {
                    knbUrl = "https://pages.example/page/40";
                }
                CommonKnbWebViewActivity.start(this, knbUrl);
                break;
            case R.id.mock_push_mrn_btn:
                // Builds the same link as the mrn_debug_self branch, but hands the intent to a
                // test notification instead of starting it now.
                biz = (TextUtils.isEmpty(biz)) ? "banma" : biz;
                if (!TextUtils.isEmpty(entry) || !TextUtils.isEmpty(component)) {
                    rnUrl = Uri.parse("starfire://delivery.example/mrn?")
                            .buildUpon()
                            .appendQueryParameter("mrn_biz", biz)
                            .appendQueryParameter("mrn_entry", entry)
                            .appendQueryParameter("mrn_component", component)
                            .build().toString();
                    Intent pushIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(rnUrl)).setPackage(getPackageName());
                    showTestNotification(this, pushIntent);
                } else {
                    ToastUtils.show(this, "参数不能为空", false);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_mrn);
        // Binding fills the view fields used below; the edit texts get no listener because onClick
        // reads them directly.
        ButterKnife.bind(this);
        mMrnDebugSelf.setOnClickListener(this);
        mMrnDebugPanel.setOnClickListener(this);
        mMrnDebugUpgrade.setOnClickListener(this);
        mMrnHomeRnPage.setOnClickListener(this);
        mMrnFenghuotaiRnPage.setOnClickListener(this);
        mMrnMock.setOnClickListener(this);
        mKnbDebug.setOnClickListener(this);
        mPushDebug.setOnClickListener(this);
    }


}
