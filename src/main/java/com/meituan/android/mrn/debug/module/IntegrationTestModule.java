/*
 * Native methods that JS integration tests call to exercise each bridge style: blocking
 * synchronous, callback, fire-and-forget, promise, a promise rejected from a caught exception, and
 * an uncaught throw.
 */
package com.meituan.android.mrn.debug.module;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.ArrayList;

public class IntegrationTestModule extends ReactContextBaseJavaModule {

    public static final String MODULE_NAME = "IntegrationTestModule";

    public IntegrationTestModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * Runs as a blocking synchronous bridge call on the JS thread; it only prints the composed
     * message to standard output.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public void testNativeModuleBridgeBlockingSync(String message) throws Exception {
        String msg = "Hello " + message + " This is Synchronous method";
        System.out.println("这里找个跟NSlog等同的方法" + msg);
    }

    @ReactMethod
    public void testNativeModuleBridgeCallback(String message, Callback successBack, Callback errorBack) throws Exception {
        String msg = "Hello " + message + " This is callback from NativeModule";
        // The literal message "error" invokes the error callback with a fixed text; any other
        // message invokes the success callback with the greeting.
        if (!message.equals("error")) {
            successBack.invoke(msg);
        } else {
            errorBack.invoke("Hello This is callback error from NativeModule");
        }
    }

    @ReactMethod
    public void testNativeModuleBridgeNoCallback(String message) throws Exception {
        String msg = "Hello " + message + " This is from NativeModule NoCallback";
        System.out.println("这里找个跟NSlog等同的方法" + msg);
    }

    @ReactMethod
    public void testNativeModuleBridge(String message, Promise promise) {
        try {
            String msg = String.format("Hi %s, This is from NativeModule message", message);
            promise.resolve(msg);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void testNativeModuleExceptionBridge(String message, Promise promise) {
        try {
            String msg = String.format("Hi %s, This is from NativeModule message", message);

            // Reading index 3 of an empty list throws IndexOutOfBoundsException, so the catch
            // always rejects and resolve is never reached.
            ArrayList intList = new ArrayList();
            int a = (int) intList.get(3);
            promise.resolve(msg);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * Throws with no promise to catch it, so the exception goes to the bridge's own error
     * handling.
     */
    @ReactMethod
    public void testMakeCrash() throws Exception {
        throw new Exception("tester MRN 崩溃测试");
    }
}
