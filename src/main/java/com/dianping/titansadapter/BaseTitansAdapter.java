/*
 * Abstract base that gives default behaviour for part of the adapter contract. A subclass then
 * only has to implement the remaining callbacks (account, login, device, bind, fingerprint, media,
 * request, operation, city). The callbacks overridden here do nothing and never invoke their
 * jsCallback. The two feature queries return fixed answers.
 */
package com.dianping.titansadapter;

import android.content.Intent;

import com.dianping.titans.js.JsCallback;
import com.dianping.titans.js.JsResult;
import com.dianping.titansmodel.FileAccessInfo;
import com.dianping.titansmodel.TaskScheduler;

import org.json.JSONObject;

@SuppressWarnings({"unused", "NullableProblems"})
public abstract class BaseTitansAdapter implements TitansAdapter
{
    // Empty body, so the jsCallback is never completed from here; a subclass must override this if
    // the page expects an answer.
    @Override
    public void onActivityResult(String performerName, int requestCode, int resultCode, Intent data, JsCallback<? extends FileAccessInfo> jsCallback)
    {

    }

    @Override
    public void onGetLocation(JSONObject jsonObject, JsCallback<JsResult> jsCallback)
    {

    }

    // Reports false for every feature code.
    @Override
    public boolean hasFeature(int feature)
    {
        return false;
    }

    @Override
    public void onReset()
    {

    }

    @Override
    public void onDispatchEvent(int which, JSONObject eventData, JsCallback<JsResult> jsCallback)
    {

    }

    @Override
    public void onLaunch(JSONObject packageData, JsCallback<TaskScheduler> jsCallback)
    {

    }

    // Returns true for every code, so each handler that consults it reports handler type 1 unless
    // a subclass overrides this.
    @Override
    public boolean isFeatureEnabled(int featureCode)
    {
        return true;
    }
}
