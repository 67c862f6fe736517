/*
 * Carries an exception across a Parcel as plain data: its class name, message and stack frames.
 * The Exception constructor takes the snapshot, writeToParcel and the Parcel constructor move it
 * in a fixed order, and toException rebuilds a live Exception on the receiving side. Each frame is
 * held as a nested Parcelable that converts back into a StackTraceElement.
 */
package com.meituan.banma.downloadmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DownloadException implements Parcelable {
    private List<StackTraceElementCustom> stackTraceElements;
    private String exceptionClass;
    private String message;

    /**
     * Reads the fields in the exact order writeToParcel writes them: frames, class name, then
     * message.
     */
    protected DownloadException(Parcel in) {
        stackTraceElements = in.createTypedArrayList(StackTraceElementCustom.CREATOR);
        exceptionClass = in.readString();
        message = in.readString();
    }

    public DownloadException(Exception e) {
        stackTraceElements = new ArrayList<>();
        exceptionClass = e.getClass().getName();
        message = e.getMessage();
        final StackTraceElement[] elements = e.getStackTrace();
        for (StackTraceElement element : elements) {
            stackTraceElements.add(new StackTraceElementCustom(element));
        }
    }

    /**
     * Rebuilds the exception by loading exceptionClass and calling its public (String)
     * constructor, e.g. java.io.IOException with the saved message. If the class cannot be loaded,
     * has no such constructor, or construction throws, a FallbackException carrying the message is
     * used instead. In both cases the saved frames become its stack trace, in place of the trace
     * of this call.
     */
    public Exception toException() {
        Exception e = null;
        try {
            Class<?> clazz = Class.forName(exceptionClass);
            Class<?>[] parameterTypes = new Class<?>[1];
            parameterTypes[0] = String.class;
            Constructor<?> constructor = clazz.getConstructor(parameterTypes);
            e = (Exception) constructor.newInstance(message);
        }  catch (Throwable e1) {
            e1.printStackTrace();
            e = new FallbackException(message);
        }
        StackTraceElement[] elements = new StackTraceElement[stackTraceElements.size()];
        for (int i = 0; i < stackTraceElements.size(); i++) {
            elements[i] = stackTraceElements.get(i).toStackTraceElement();
        }
        e.setStackTrace(elements);
        return e;
    }

    public static final Creator<DownloadException> CREATOR = new Creator<DownloadException>() {
        @Override
        public DownloadException createFromParcel(Parcel in) {
            return new DownloadException(in);
        }

        @Override
        public DownloadException[] newArray(int size) {
            return new DownloadException[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(stackTraceElements);
        dest.writeString(exceptionClass);
        dest.writeString(message);
    }

    private static class StackTraceElementCustom implements Parcelable {

        private String declaringClass;

        private String methodName;

        private String fileName;

        private int lineNumber;

        protected StackTraceElementCustom(Parcel in) {
            declaringClass = in.readString();
            methodName = in.readString();
            fileName = in.readString();
            lineNumber = in.readInt();
        }

        /**
         * Reads declaringClass through reflection on the platform class's private field. If that
         * fails the value becomes the empty string, because the StackTraceElement constructor
         * rejects a null class name.
         */
        public StackTraceElementCustom(StackTraceElement element) {
            try {
                Field field = element.getClass().getDeclaredField("declaringClass");
                field.setAccessible(true);
                declaringClass = (String) field.get(element);
            } catch (Exception e) {
                e.printStackTrace();
                declaringClass = declaringClass != null ? declaringClass : "";
            }
            methodName = element.getMethodName();
            fileName = element.getFileName();
            // Line numbers are copied unchanged, including the negative values the platform uses
            // for unknown or native frames.
            lineNumber = element.getLineNumber();
        }

        public StackTraceElement toStackTraceElement() {
            return new StackTraceElement(declaringClass, methodName, fileName, lineNumber);
        }

        public static final Creator<StackTraceElementCustom> CREATOR = new Creator<StackTraceElementCustom>() {
            @Override
            public StackTraceElementCustom createFromParcel(Parcel in) {
                return new StackTraceElementCustom(in);
            }

            @Override
            public StackTraceElementCustom[] newArray(int size) {
                return new StackTraceElementCustom[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order must match the Parcel constructor: three strings, then the line number.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(declaringClass);
            dest.writeString(methodName);
            dest.writeString(fileName);
            dest.writeInt(lineNumber);
        }
    }
}
