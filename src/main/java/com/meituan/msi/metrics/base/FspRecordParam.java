package com.meituan.msi.metrics.base;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class FspRecordParam {
    /**
     * The tags of the record: a JSON object, so a Map once decoded.
     */
    public Object tags;
}
