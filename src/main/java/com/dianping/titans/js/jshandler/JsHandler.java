package com.dianping.titans.js.jshandler;

import android.content.Intent;

import com.dianping.titans.js.JsCallback;

/**
 * A KNB bridge handler as its container drives it.
 */
public interface JsHandler {

    void setJsCallback(JsCallback callback);

    void doExec();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
