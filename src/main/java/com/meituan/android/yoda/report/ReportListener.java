/*
 * Receives reported events, failures and final results, each keyed by a business id and an event
 * id.
 */
package com.meituan.android.yoda.report;

import java.util.HashMap;

public interface ReportListener {

    void onEvent(String businessId,String eventId,HashMap<String,String> params);

    void onFailure(String businessId,String eventId,HashMap<String,String> params);

    void onResult(String businessId,String eventId,boolean success,int resultCode,String resultMsg);
}
