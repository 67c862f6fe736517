package com.meituan.android.yoda.data;

import com.meituan.android.yoda.bean.YodaResult;

/**
 * The answer a step keeps in ResultStore for the follow-up verification it hands over to.
 */
public class ResultWrapper {
    public YodaResult yodaResult;
}
