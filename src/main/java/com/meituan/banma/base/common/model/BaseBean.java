/*
 * Gives model classes a toString that renders the object's fields as Gson JSON, so logging a bean
 * shows its contents.
 */
package com.meituan.banma.base.common.model;

import com.google.gson.Gson;
import com.meituan.banma.base.common.NoProguard;
import com.meituan.banma.base.common.log.Logger;

import java.io.Serializable;

public class BaseBean implements NoProguard, Serializable {

    public static final String TAG = "BaseBean";


    private String buildString() {
        try {
            return new Gson().toJson(this);
        } catch (Exception e) {
            Logger.error(TAG, "buildString error,msg:" + e.getMessage());
        }
        // Reached only when Gson throws; falls back to Object's class-name-and-hash-code form.
        return super.toString();
    }

    @Override
    public String toString() {
        return buildString();
    }
}
