/*
 * Exposes two page-result bridge calls that run on the UI thread. setPageResult packs the
 * requested code and string data into an Intent and sets it as the current activity's result.
 * getPageResult reads the PageResult that PageResultCache holds for the current activity. Both
 * calls fail with the same error info when no activity is attached.
 */
package com.meituan.msi.api.result;

import android.app.Activity;
import android.content.Intent;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.ApiResultSender;
import com.meituan.msi.bean.ApiContext;

public class PageResultApi implements IMsiApi {

  @MsiApiMethod(name = "setPageResult", onUiThread = true, request = PageResult.class)
  public void setPageResult(PageResult params, final ApiContext apiContext) {
    final Activity activity = apiContext.getActivity();
    // Without an activity there is nothing to set a result on, so the call fails before building
    // the Intent.
    if (activity == null) {
      apiContext.onFail("", ApiResultSender.createError(58999));
      return;
    }
    Intent intent = new Intent();
    int resultCode;
    if (params.resultCode == Activity.RESULT_OK) {
      resultCode = Activity.RESULT_OK;
    } else if (params.resultCode == Activity.RESULT_CANCELED) {
      resultCode = Activity.RESULT_CANCELED;
    } else {
      resultCode = params.resultCode;
    }
    // The code is stored both as an extra and as the activity result code, so a receiver can read
    // it from either place.
    intent.putExtra("resultCode", resultCode);
    intent.putExtra("resultData", params.resultData);
    activity.setResult(resultCode, intent);
    apiContext.onSuccess("");
  }

  @MsiApiMethod(name = "getPageResult", onUiThread = true, response = PageResult.class)
  public void getPageResult(final ApiContext apiContext) {
    Activity activity = apiContext.getActivity();
    if (activity == null) {
      apiContext.onFail("activity is null",
          ApiResultSender.createError(58999));
      return;
    }
    // The cache is keyed by the activity instance, so only a result saved for this same activity
    // is found.
    PageResult result = PageResultCache.getInstance().getResult(activity);
    // When nothing was cached, the caller still gets a well-formed result: code 0 and empty data.
    apiContext.onSuccess(result == null ? new PageResult(0, "") : result);
  }
}
