/*
 * Exposes a JavaFunctionsInterface to page script under a global name by calling
 * addJavascriptInterface on the instance's webView. registerJSObject posts it on jsThread, the
 * same queue that script evaluations use, while the constructor registers the instance itself
 * directly.
 */
package com.meituan.msc.modules.service;

import com.meituan.msc.jse.bridge.JavaFunctionsInterface;

final class RegisterJsObjectRunnable implements Runnable {
    private final WebViewCatalystInstance instance;
    private final JavaFunctionsInterface jsFunctions;
    private final String name;

    private RegisterJsObjectRunnable(WebViewCatalystInstance instance, JavaFunctionsInterface jsFunctions, String name) {
        this.instance = instance;
        this.jsFunctions = jsFunctions;
        this.name = name;
    }

    public static Runnable create(WebViewCatalystInstance instance, JavaFunctionsInterface jsFunctions, String name) {
        return new RegisterJsObjectRunnable(instance, jsFunctions, name);
    }

    @Override
    public void run() {
        instance.webView.addJavascriptInterface(jsFunctions, name);
    }
}
