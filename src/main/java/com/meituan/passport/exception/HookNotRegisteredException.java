/*
 * Checked IOException subclass whose only constructor supplies one fixed message text.
 */
package com.meituan.passport.exception;

import java.io.IOException;

public class HookNotRegisteredException extends IOException {

    public HookNotRegisteredException() {
        super("RestApapterHook not Registed");
    }
}
