/*
 * Response parser that only logs: errors go to MTGuardLog and any status other than 200 is logged
 * at info level, with the body never read.
 */
package com.meituan.android.common.utils.mtguard.network;

import com.meituan.android.common.utils.mtguard.MTGLog.MTGuardLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class EmptyResponseParser implements IResponseParser{
    private final String TAG = "MTGuard";

    public EmptyResponseParser(){
    };

    @Override
    public boolean onError(Call call, IOException e){
        MTGuardLog.error(e);
        // Every error is reported as unhandled by returning false.
        return false;
    }

    @Override
    public boolean onResponse(Response response){
        if(null == response){
            return false;
        }
        int code = response.code();
        // A successful 204 is still logged here, yet any non-null response returns true.
        if(200 != code){
            MTGuardLog.info(TAG, "response code = " + code);
        }
        return true;
    }
}
