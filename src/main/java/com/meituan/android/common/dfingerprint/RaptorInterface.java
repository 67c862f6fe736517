/*
 * Callback taking a function tag and integer codes; raptorFakeAPI drops item and storeOrRead.
 */
package com.meituan.android.common.dfingerprint;

public interface RaptorInterface {
    void raptorAPI(String funcTag, int type, int apiClass, int item, int storeOrRead);

    void raptorFakeAPI(String funcTag, int type, int apiClass);
}
