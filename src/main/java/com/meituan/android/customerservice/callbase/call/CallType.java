package com.meituan.android.customerservice.callbase.call;

/**
 * Kind of call: app to app (VoIP on both ends) or app to a phone number.
 */
public enum CallType {
    APP_TO_APP,
    APP_TO_PHONE
}
