/*
 * Web-view screen opened through start, which passes the page address in the "url" extra. It
 * forces the bar hidden whatever callers ask for and sets further window flags after the base
 * onCreate.
 */
package com.meituan.banma.starfire.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class LandscapeKnbActivity extends BaseKNBWebViewActivity {
    public static void start(Context context, String uriStr) {
        Intent intent = new Intent(context, LandscapeKnbActivity.class);
        intent.putExtra("url", uriStr);
        context.startActivity(intent);
    }

    @Override
    protected void setBarVisibility(boolean isVisible, boolean isAnimate, int selectedId) {
        super.setBarVisibility(false, isAnimate, selectedId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(1024, 1024);
    }
}
