/*
 * Checked exception for values that cannot be carried between processes; formatMessage builds a
 * message with a fixed suffix, and isTransferMessage recognizes it by that suffix alone, whatever
 * class name was inserted.
 */
package com.android.meituan.multiprocess.exception;

/**
 * 异常类型
 *
 */
public class TransferException extends Exception {

    public TransferException() {
    }

    public TransferException(String message) {
        super(message);
    }

    public static TransferException create(String clazzName) {
        return new TransferException(formatMessage(clazzName));
    }

    public static String formatMessage(String clazzName) {
        return String.format("the %s can not transfer!!!, please implement it's TypeTransfer", clazzName);
    }

    public static boolean isTransferMessage(String st) {
        return st != null && st.endsWith("can not transfer!!!, please implement it's TypeTransfer");
    }
}
