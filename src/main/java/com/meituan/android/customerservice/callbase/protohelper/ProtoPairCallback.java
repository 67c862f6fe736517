/*
 * Callback that receives a source and a destination proto string in one onResult call.
 */
package com.meituan.android.customerservice.callbase.protohelper;

public interface ProtoPairCallback {

    void onResult(String protoSrc, String protoDest);
}
