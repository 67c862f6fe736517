/*
 * Carries a reflective Method as its declaring class name, its method name and its parameter-type
 * array, the last written through whatever transfer the registry finds for Class[]. Read resolves
 * it with getDeclaredMethod, so only methods declared on that class itself are found, and it
 * returns null when the class or method is missing.
 */
package com.android.meituan.multiprocess.transfer;

import android.os.Parcel;

import com.android.meituan.multiprocess.Logger;
import com.android.meituan.multiprocess.exception.TransferException;

import java.lang.reflect.Method;

/**
 * 方法转换类
 *
 */
public class MethodTransfer implements TypeTransfer {
    @Override
    public boolean matches(Object in) {
        return in instanceof Method;
    }

    @Override
    public void write(Object in, Parcel dest) {
        if (in == null) {
            // The "null" sentinel takes the place of the class name, and read checks for it before
            // reading anything else.
            dest.writeString("null");
            return;
        }
        Method method = (Method) in;
        dest.writeString(method.getDeclaringClass().getName());
        dest.writeString(method.getName());
        TypeTransfer transfer;
        Class[] classes = method.getParameterTypes();
        transfer = TransferRegistry.findTransfer(classes);
        if (transfer == null) {
            Logger.log("writeToParcel, transfer(%s) not found" + classes.toString());
            throw new IllegalArgumentException(TransferException.formatMessage(classes.toString()));
        }
        dest.writeString(transfer.getClass().getName());
        TransferRegistry.writeValue(classes, dest);
    }

    @Override
    public Object read(Parcel source) {
        try {
            String cName = source.readString();
            if ("null".equals(cName)) {
                return null;
            }
            String mName = source.readString();
            // Parameters are read before the class is loaded, so the parcel is fully consumed even
            // when the lookup fails.
            Class[] params = (Class[]) TransferRegistry.readValue(source.readString(), source);
            Class clazz = Class.forName(cName);
            return clazz.getDeclaredMethod(mName, params);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            return null;
        }
    }
}
