package com.dianping.titans.js;

import org.json.JSONObject;

/**
 * A KNB answer as JSON, for results the app builds itself (location, events).
 */
public class JsResult extends JSONObject {
}
