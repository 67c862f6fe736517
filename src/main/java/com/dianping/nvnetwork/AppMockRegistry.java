package com.dianping.nvnetwork;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Registers this device with an app-mock server: a GET of the registration URL on a background
 * thread; a 2xx answer is a success, anything else (or an IO failure) a failure with its reason.
 */
public final class AppMockRegistry {
    private static final AppMockRegistry INSTANCE = new AppMockRegistry();

    public interface RegisterCallback {
        void onSuccess();

        void onFailure(String error);
    }

    private AppMockRegistry() {
    }

    public static AppMockRegistry getInstance() {
        return INSTANCE;
    }

    public void register(final String url, final RegisterCallback callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    int code = connection.getResponseCode();
                    if (code >= 200 && code < 300) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure("mock register failed, http code " + code);
                    }
                } catch (IOException e) {
                    callback.onFailure("mock register failed: " + e.getMessage());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, "AppMockRegistry");
        thread.setDaemon(true);
        thread.start();
    }
}
