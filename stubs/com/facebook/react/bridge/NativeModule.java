package com.facebook.react.bridge;

/**
 * React Native stand-in (outside code): a module native code exposes to JS under its name.
 */
public interface NativeModule {
    String getName();

    void initialize();

    boolean canOverrideExistingModule();

    void onCatalystInstanceDestroy();
}
