/*
 * Applies the theme id from the SSO client config, when one exists and is not -1, for subclasses
 * that call super.onCreate.
 */
package com.meituan.ssologin.view.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.meituan.ssologin.SsoManager;

public class BaseActivity extends AppCompatActivity {

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (SsoManager.instance.getClientConfig() != null && SsoManager.instance.getClientConfig().getThemeId() != -1) {
            setTheme(SsoManager.instance.getClientConfig().getThemeId());
        }
        // setTheme has to run before the superclass creates the window and views.
        super.onCreate(savedInstanceState);
    }
}
