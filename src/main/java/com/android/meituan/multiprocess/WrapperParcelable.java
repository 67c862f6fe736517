/*
 * Wraps one value so it can cross processes as a Parcelable. The Parcel holds the writing
 * transfer's class name, then that transfer's own data. Reading takes the name first and lets
 * TransferRegistry read the rest.
 */
package com.android.meituan.multiprocess;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.meituan.multiprocess.exception.TransferException;
import com.android.meituan.multiprocess.transfer.TransferRegistry;
import com.android.meituan.multiprocess.transfer.TypeTransfer;

/**
 * Carries one value across processes: it is written with the type transfer that matches it.
 */
public class WrapperParcelable implements Parcelable {
    private final Object data;

    public WrapperParcelable(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    /**
     * Fails when no transfer can write the value.
     */
    public static WrapperParcelable wrap(Object data) throws TransferException {
        // Checked here so that a value no transfer can write fails as a TransferException before
        // anything is written.
        if (TransferRegistry.findTransfer(data) == null) {
            throw TransferException.create(data.getClass().getName());
        }
        return new WrapperParcelable(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Looked up again because the constructor accepts any value; a missing transfer here
        // throws an unchecked IllegalArgumentException.
        TypeTransfer transfer = TransferRegistry.findTransfer(data);
        if (transfer == null) {
            Logger.log("writeToParcel, transfer not found " + data.getClass().getName());
            throw new IllegalArgumentException(TransferException.formatMessage(data.getClass().getName()));
        }
        // The name must come first, because createFromParcel reads it before the transfer's data.
        dest.writeString(transfer.getClass().getName());
        transfer.write(data, dest);
    }

    public static final Creator<WrapperParcelable> CREATOR = new Creator<WrapperParcelable>() {
        @Override
        public WrapperParcelable createFromParcel(Parcel source) {
            return new WrapperParcelable(TransferRegistry.readValue(source.readString(), source));
        }

        @Override
        public WrapperParcelable[] newArray(int size) {
            return new WrapperParcelable[size];
        }
    };
}
