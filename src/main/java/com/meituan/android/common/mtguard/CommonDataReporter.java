/*
 * Sends plain-text data through the base reporter. Its builder overrides only narrow the return
 * type, so chained builder calls keep this subclass's type and build returns a CommonDataReporter.
 */
package com.meituan.android.common.mtguard;

import android.content.Context;

import com.meituan.android.common.utils.mtguard.network.BaseReporter;
import com.meituan.android.common.utils.mtguard.network.IResponseParser;
import com.meituan.android.common.utils.mtguard.network.MTGContentType;

public class CommonDataReporter extends BaseReporter {
    private CommonDataReporter(Builder builder) {
        super(builder);
    }

    @Override
    public boolean report(String data) {
        // A null payload returns false without reaching the base reporter; any other string is
        // sent with the plain-text content type.
        return data == null ? false : super.report(data, MTGContentType.plain_text);
    }

    public static final class Builder extends BaseReporter.Builder {
        @Override
        public Builder addContext(Context context) {
            super.addContext(context);
            return this;
        }

        @Override
        public Builder addResponseParser(IResponseParser responseParser) {
            super.addResponseParser(responseParser);
            return this;
        }

        @Override
        public CommonDataReporter build() {
            // The base build's return value is discarded; this builder's own state is what the
            // private constructor receives.
            super.build();
            return new CommonDataReporter(this);
        }
    }
}
