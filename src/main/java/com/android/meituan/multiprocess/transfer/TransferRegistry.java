/*
 * Picks the transfer that writes each value into a Parcel, and uses the class name written before
 * the value to pick the one that reads it back. Lookup walks the list in order, and registered
 * transfers go ahead of the built-ins. The list is static per process, so the reading process
 * needs a transfer of the same class name as the writer's.
 */
package com.android.meituan.multiprocess.transfer;

import android.os.Parcel;

import com.android.meituan.multiprocess.registry.TransferRegistrar;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The type transfers that write values into a Parcel and read them back. A value is written with
 * the first transfer that matches it; the reader is told that transfer's class name.
 */
public final class TransferRegistry {
    /**
     * Copy-on-write, so lookups running in other threads are not disturbed by a register call.
     */
    private static final List<TypeTransfer> TRANSFERS = new CopyOnWriteArrayList<>();

    /**
     * Hands register to code that takes a TransferRegistrar.
     */
    public static final TransferRegistrar REGISTRAR = new TransferRegistrar() {
        @Override
        public void accept(TypeTransfer typeTransfer) {
            register(typeTransfer);
        }
    };

    static {
        // This order is the lookup order; moving an entry changes which transfer writes a value
        // that several of them match.
        TRANSFERS.add(new NullTransfer());
        TRANSFERS.add(new PrimitiveTransfer());
        TRANSFERS.add(new ClassTransfer());
        TRANSFERS.add(new MethodTransfer());
        TRANSFERS.add(new ThrowableTransfer());
        TRANSFERS.add(new JsonTransfer());
        TRANSFERS.add(new MapTransfer());
        TRANSFERS.add(new ListTransfer());
        TRANSFERS.add(new ArrayTransfer());
        TRANSFERS.add(new ParcelableTransfer());
    }

    private TransferRegistry() {
    }

    /**
     * A transfer added here is tried before the built-in ones.
     */
    public static void register(TypeTransfer transfer) {
        // Ignores null and a second transfer of a class already present; index 0 puts the latest
        // registration first.
        if (transfer != null && findTransfer(transfer.getClass()) == null) {
            TRANSFERS.add(0, transfer);
        }
    }

    public static TypeTransfer findTransfer(Object value) {
        for (TypeTransfer transfer : TRANSFERS) {
            if (transfer.matches(value)) {
                return transfer;
            }
        }
        return null;
    }

    public static TypeTransfer findTransfer(Class<? extends TypeTransfer> transferClass) {
        for (TypeTransfer transfer : TRANSFERS) {
            // Exact class match, so a subclass of a listed transfer is not found.
            if (transfer.getClass() == transferClass) {
                return transfer;
            }
        }
        return null;
    }

    public static void writeValue(Object value, Parcel dest) {
        TypeTransfer transfer = findTransfer(value);
        if (transfer == null) {
            // Same unchecked failure as WrapperParcelable.writeToParcel when nothing matches.
            throw new IllegalArgumentException(com.android.meituan.multiprocess.exception.TransferException.formatMessage(value.getClass().getName()));
        }
        transfer.write(value, dest);
    }

    public static Object readValue(String transferClassName, Parcel source) {
        for (TypeTransfer transfer : TRANSFERS) {
            if (transfer.getClass().getName().equals(transferClassName)) {
                return transfer.read(source);
            }
        }
        // Reached when this process has no transfer of the written name, such as one registered
        // only in the writer's process.
        throw new IllegalArgumentException("no transfer named " + transferClassName);
    }
}
