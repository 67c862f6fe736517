package com.meituan.android.yoda.bean;

import com.meituan.android.yoda.retrofit.Error;

import java.util.Map;

/**
 * An answer of the verification server: status 1 success with its data (the step's "prompt" and
 * the like), 0 failure with its error.
 */
public class YodaResult {
    public int status;
    public Map<String, Object> data;
    public Error error;
}
