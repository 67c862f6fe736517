package com.meituan.android.customerservice.callkefuuisdk;

import android.app.Application;
import android.content.res.TypedArray;

/**
 * Look of the customer-service call screens: the CSCallKFCustomeUI attributes the app's theme sets
 * (snackbar margins...).
 */
public class KefuUIManager {

    private static volatile KefuUIManager instance;
    private final Application application;

    private KefuUIManager(Application application) {
        this.application = application;
    }

    public static KefuUIManager getInstance(Application application) {
        if (instance == null) {
            synchronized (KefuUIManager.class) {
                if (instance == null) {
                    instance = new KefuUIManager(application);
                }
            }
        }
        return instance;
    }

    /**
     * The theme's values of CSCallKFCustomeUI; an attribute the theme leaves out reads as its default.
     */
    public TypedArray getCustomUIAttributes() {
        return application.getTheme().obtainStyledAttributes(R.styleable.CSCallKFCustomeUI);
    }
}
