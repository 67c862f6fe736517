/*
 * Maps the bridge method names of the Titans adapter's features to their handler classes in the g
 * registry.
 */
package com.dianping.titans.js;

import com.dianping.titansadapter.js.BindJsHandler;
import com.dianping.titansadapter.js.ChooseMediaJsHandler;
import com.dianping.titansadapter.js.EditMediaJsHandler;
import com.dianping.titansadapter.js.GetCityInfoJsHandler;
import com.dianping.titansadapter.js.GetFingerprintJsHandler;
import com.dianping.titansadapter.js.GetLocationJsHandler;
import com.dianping.titansadapter.js.JumpToSchemeJsHandler;
import com.dianping.titansadapter.js.LogJsHandler;

/**
 * Registers the KNB handlers that the app's Titans adapter serves.
 */
public class JsInitializer {

    /**
     * Each name is registered without a signature, which clears any signature stored for it. This
     * must run before pages call these methods, or DelegateHandlerFactory finds no registry entry
     * and tries ServiceLoader instead.
     */
    public static void init() {
        g.a("bind", BindJsHandler.class);
        g.a("getCityInfo", GetCityInfoJsHandler.class);
        g.a("getFingerprint", GetFingerprintJsHandler.class);
        g.a("getLocation", GetLocationJsHandler.class);
        g.a("chooseMedia", ChooseMediaJsHandler.class);
        g.a("editMedia", EditMediaJsHandler.class);
        g.a("jumpToScheme", JumpToSchemeJsHandler.class);
        g.a("log", LogJsHandler.class);
    }
}
