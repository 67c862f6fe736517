package com.google.zxing.client.android;

/**
 * Scanner screen whose subclasses answer a refused camera permission in h().
 */
public abstract class CaptureActivity extends BaseCaptureActivity {

    @Override
    protected void p() {
        h();
    }

    protected abstract void h();
}
