/*
 * Reports whether device preview is on by reading a flag kept in the nested PreviewContext.
 * PreviewContext also holds a shared Gson, a volatile message sequence counter and BaseMessage, a
 * type-and-path message whose predicates classify it by comparing the type against fixed strings.
 */
package com.meituan.msc.dev.devicepreview;

import android.support.annotation.Keep;

import com.google.gson.Gson;

public class DevicePreviewManager {

    /**
     * The outer class can read the private static field directly because PreviewContext is nested
     * inside it.
     */
    public static boolean isPreviewEnabled() {
        return PreviewContext.previewEnabled;
    }

    static class PreviewContext {
        private final static Gson gson = new Gson();
        private static boolean previewEnabled = false;
        private static volatile int messageSeq = 0;

        @Keep
        static class BaseMessage {
            String type;
            String path;

            BaseMessage(String type, String path) {
                this.type = type;
                this.path = path;
            }

            /**
             * The literal is compared first, so a message whose type is null answers false here
             * and in the three predicates below.
             */
            boolean isConnectedSuccessed() {
                return "connected".equals(this.type);
            }

            boolean isLiveReload() {
                return "live-reload".equals(this.type);
            }

            boolean isPinged() {
                return "pong".equals(this.type);
            }

            boolean isCompileStarted() {
                return "compile-start".equals(this.type);
            }

            @Override
            public String toString() {
                return "BaseMessage{" +
                        "type='" + type + '\'' +
                        ", path='" + path + '\'' +
                        '}';
            }
        }
    }
}
