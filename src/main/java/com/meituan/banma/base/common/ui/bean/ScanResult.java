/*
 * Wraps a decoded code from one of three sources. result holds the text in every case, and type
 * tells which other field is set: source for type 0, mbarResult for type 1, and neither for type
 * 2.
 */
package com.meituan.banma.base.common.ui.bean;

import android.support.annotation.NonNull;

import com.meituan.android.edfu.mbar.camera.decode.MBarResult;
import com.meituan.android.edfu.mbar.util.DecodeResult;

public class ScanResult {
    public String result;
    // 结果来源：0 DecodeResult，1 MBarResult，2 仅字符串
    public int type;
    public DecodeResult source;
    public MBarResult mbarResult;

    public ScanResult(@NonNull DecodeResult bmaResult) {
        result = bmaResult.getText();
        type = 0;
        source = bmaResult;
    }

    public ScanResult(@NonNull MBarResult bmaResult) {
        result = bmaResult.result;
        type = 1;
        mbarResult = bmaResult;
    }

    public ScanResult(String res) {
        this.result = res;
        type = 2;
    }
}
