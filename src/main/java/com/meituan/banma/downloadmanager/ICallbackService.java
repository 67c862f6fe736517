/*
 * The binder interface through which MultiDownloadService sends a client the progress of a
 * download. Stub is the client-side receiver and turns incoming transactions back into method
 * calls. Proxy is the caller side: it writes the interface token and the arguments into a Parcel
 * and sends it one-way. A DownloadException travels behind an int flag that marks whether one
 * follows. asInterface returns the local object within one process and a Proxy across processes.
 */
package com.meituan.banma.downloadmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.meituan.banma.downloadmanager.model.DownloadException;

/**
 * The progress callback a client registers with MultiDownloadService for a key (the binder
 * interface AIDL would generate from ICallbackService.aidl; all calls are oneway).
 */
public interface ICallbackService extends IInterface {
    void onLoadStart(long totalSize) throws RemoteException;

    void onLoadProgress(long progress, long fileLength) throws RemoteException;

    void onLoadComplete(String path) throws RemoteException;

    void onLoadFailure(DownloadException e) throws RemoteException;

    void onLoadTimeOut(DownloadException e) throws RemoteException;

    abstract class Stub extends Binder implements ICallbackService {
        /**
         * Both sides must use this same string: Proxy writes it as the interface token, and
         * onTransact checks it with enforceInterface.
         */
        private static final String DESCRIPTOR = "com.meituan.banma.downloadmanager.ICallbackService";
        /**
         * The codes follow the method order from FIRST_CALL_TRANSACTION; the range check in
         * onTransact relies on them staying contiguous.
         */
        static final int TRANSACTION_onLoadStart = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onLoadProgress = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onLoadComplete = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onLoadFailure = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onLoadTimeOut = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            // attachInterface lets queryLocalInterface return this object, so same-process callers
            // skip marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        public static ICallbackService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from this process gives back the Stub itself, and its methods run directly
            // on the caller's thread.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICallbackService) {
                return (ICallbackService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION answers a descriptor query from the system without an
            // interface token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Unknown codes fall back to Binder's default handling instead of reaching
            // enforceInterface.
            if (code < TRANSACTION_onLoadStart || code > TRANSACTION_onLoadTimeOut) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onLoadStart:
                    onLoadStart(data.readLong());
                    // No reply is written because every Proxy call is one-way and passes a null
                    // reply Parcel.
                    return true;
                case TRANSACTION_onLoadProgress:
                    // Reads follow Proxy's write order: progress first, then fileLength.
                    onLoadProgress(data.readLong(), data.readLong());
                    return true;
                case TRANSACTION_onLoadComplete:
                    onLoadComplete(data.readString());
                    return true;
                case TRANSACTION_onLoadFailure:
                    // A leading 1 means a DownloadException follows and 0 means null, matching
                    // Proxy.writeException.
                    onLoadFailure(data.readInt() != 0 ? DownloadException.CREATOR.createFromParcel(data) : null);
                    return true;
                // After the range check, onLoadTimeOut is the only code left.
                default:
                    onLoadTimeOut(data.readInt() != 0 ? DownloadException.CREATOR.createFromParcel(data) : null);
                    return true;
            }
        }

        private static class Proxy implements ICallbackService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * FLAG_ONEWAY returns without waiting for the receiver; the Parcel is recycled in
             * finally even if transact throws.
             */
            private void call(int code, Parcel data) throws RemoteException {
                try {
                    remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            private Parcel start() {
                Parcel data = Parcel.obtain();
                // The token must be written first, because enforceInterface reads it before any
                // argument.
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            private static void writeException(Parcel data, DownloadException e) {
                if (e != null) {
                    data.writeInt(1);
                    // writeToParcel writes the fields that DownloadException.CREATOR reads back on
                    // the receiving side.
                    e.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }

            @Override
            public void onLoadStart(long totalSize) throws RemoteException {
                Parcel data = start();
                data.writeLong(totalSize);
                call(TRANSACTION_onLoadStart, data);
            }

            @Override
            public void onLoadProgress(long progress, long fileLength) throws RemoteException {
                Parcel data = start();
                data.writeLong(progress);
                data.writeLong(fileLength);
                call(TRANSACTION_onLoadProgress, data);
            }

            @Override
            public void onLoadComplete(String path) throws RemoteException {
                Parcel data = start();
                data.writeString(path);
                call(TRANSACTION_onLoadComplete, data);
            }

            @Override
            public void onLoadFailure(DownloadException e) throws RemoteException {
                Parcel data = start();
                writeException(data, e);
                call(TRANSACTION_onLoadFailure, data);
            }

            @Override
            public void onLoadTimeOut(DownloadException e) throws RemoteException {
                Parcel data = start();
                writeException(data, e);
                call(TRANSACTION_onLoadTimeOut, data);
            }
        }
    }
}
