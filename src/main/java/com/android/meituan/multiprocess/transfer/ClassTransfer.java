/*
 * Carries a Class object as a kind tag plus its name and resolves it back on read. Primitive types
 * are matched by name because Class.forName cannot load names such as "int". Object and array
 * classes, whose names such as "[Ljava.lang.String;" forName accepts, go through Class.forName.
 */
package com.android.meituan.multiprocess.transfer;

import android.os.Parcel;

public class ClassTransfer implements TypeTransfer {

    /**
     * Names of the primitive and void types, such as "int", compared against the name read from
     * the parcel.
     */
    private static final String booleanName = Boolean.TYPE.getName();
    private static final String charName = Character.TYPE.getName();
    private static final String byteName = Byte.TYPE.getName();
    private static final String shortName = Short.TYPE.getName();
    private static final String intName = Integer.TYPE.getName();
    private static final String longName = Long.TYPE.getName();
    private static final String floatName = Float.TYPE.getName();
    private static final String doubleName = Double.TYPE.getName();
    private static final String voidName = Void.TYPE.getName();

    /**
     * Kind tags written before the name; read must use the same values.
     */
    private int KIND_NULL = -1;
    private int KIND_OBJECT = 0;
    private int KIND_PRIMITIVE = 1;
    private int KIND_ARRAY = 2;

    @Override
    public boolean matches(Object in) {
        return in instanceof Class;
    }

    @Override
    public void write(Object in, Parcel dest) {
        Class clazz = (Class) in;
        int clazzKind = KIND_OBJECT;
        if (clazz == null)
            clazzKind = KIND_NULL;
        else if (clazz.isPrimitive())
            clazzKind = KIND_PRIMITIVE;
        else if (clazz.isArray())
            clazzKind = KIND_ARRAY;
        dest.writeInt(clazzKind);
        // A placeholder name is still written for null so every record has the same two fields.
        dest.writeString(clazzKind == KIND_NULL ? "null" : clazz.getName());
    }

    @Override
    public Object read(Parcel source) {
        // Both fields are read before any check, which keeps the parcel aligned even for a null
        // record.
        int clazzKind = source.readInt();
        String name = source.readString();
        if (clazzKind == KIND_NULL) {
            return null;
        }
        if (clazzKind == KIND_PRIMITIVE) {
            if (booleanName.equals(name))
                return boolean.class;
            else if (charName.equals(name))
                return char.class;
            else if (byteName.equals(name))
                return byte.class;
            else if (shortName.equals(name))
                return short.class;
            else if (intName.equals(name))
                return int.class;
            else if (longName.equals(name))
                return long.class;
            else if (floatName.equals(name))
                return float.class;
            else if (doubleName.equals(name))
                return double.class;
            else if (voidName.equals(name))
                return void.class;
        }
        // Reached for the object and array kinds, and for a primitive kind whose name matched none
        // of the names above.
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException("Parcel unable to find class " + name, e);
        }
    }
}
