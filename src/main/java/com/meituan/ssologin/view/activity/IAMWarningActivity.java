/*
 * Shows an account-security warning that was raised during login. The warning message is drawn in
 * large text. Below it, optional HTML detail text has clickable links. A single button closes the
 * screen.
 */
package com.meituan.ssologin.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.ssologin.AppResources;

/**
 * The account-security (IAM) warning a login got: its message, and the detail text with its links.
 */
public class IAMWarningActivity extends BaseActivity {

    /**
     * The code, message and HTML text travel as the extras "key_code", "key_msg" and
     * "key_rich_text". onCreate reads back only the message and the HTML text.
     */
    public static void start(Activity activity, int code, String msg, String richWarningTxt) {
        Intent intent = new Intent(activity, IAMWarningActivity.class);
        intent.putExtra("key_code", code);
        intent.putExtra("key_msg", msg);
        intent.putExtra("key_rich_text", richWarningTxt);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        // 16 dp is converted to pixels through the screen density. For example, a density of 2.0
        // gives 32 px of padding on every side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        TextView message = new TextView(this);
        message.setTextSize(18);
        message.setText(getIntent().getStringExtra("key_msg"));
        content.addView(message);
        String richText = getIntent().getStringExtra("key_rich_text");
        // When the detail text is null or empty, no detail view is added at all.
        if (!TextUtils.isEmpty(richText)) {
            TextView detail = new TextView(this);
            // The text is parsed as HTML, so anchor tags become link spans.
            detail.setText(Html.fromHtml(richText));
            // LinkMovementMethod makes those link spans respond to taps. Without it, the links
            // would be drawn but could not be clicked.
            detail.setMovementMethod(LinkMovementMethod.getInstance());
            content.addView(detail);
        }
        Button know = new Button(this);
        know.setText(AppResources.Strings.sso_know);
        know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        content.addView(know);
        setContentView(content);
    }
}
