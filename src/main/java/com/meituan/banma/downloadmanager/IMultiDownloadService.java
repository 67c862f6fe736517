/*
 * Defines a cross-process binder contract for a download service that starts, cancels and reports
 * downloads by string key. The nested Stub runs in the service: onTransact turns each incoming
 * transaction code back into a call on the abstract methods and writes the result into the reply
 * parcel. The nested Proxy runs in the client: each method packs its arguments into a parcel and
 * sends them to the remote binder. The two sides share only the descriptor string, the seven
 * transaction codes and the order of values in each parcel, so a change to any of these must be
 * made on both sides together.
 */
package com.meituan.banma.downloadmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.meituan.banma.downloadmanager.model.Request;

/**
 * The binder interface of MultiDownloadService (what AIDL would generate from
 * IMultiDownloadService.aidl): start, cancel and follow downloads by key.
 */
public interface IMultiDownloadService extends IInterface {
    int getDownloadState(String key) throws RemoteException;

    void download(Request request) throws RemoteException;

    void cancel(String key) throws RemoteException;

    void setCallFactoryType(int type) throws RemoteException;

    void registerCallback(String key, ICallbackService cb) throws RemoteException;

    void unregisterCallback(String key, ICallbackService cb) throws RemoteException;

    int getPid() throws RemoteException;

    abstract class Stub extends Binder implements IMultiDownloadService {
        /**
         * Proxy.call writes this token at the head of every request and onTransact checks it with
         * enforceInterface, so both sides must use exactly this string; asInterface also uses it
         * to find a same-process Stub.
         */
        private static final String DESCRIPTOR = "com.meituan.banma.downloadmanager.IMultiDownloadService";
        /**
         * The codes run consecutively from FIRST_CALL_TRANSACTION to FIRST_CALL_TRANSACTION + 6,
         * so the range check in onTransact covers exactly these seven. A new method needs the next
         * free code, and the upper bound of that check must move with it.
         */
        static final int TRANSACTION_getDownloadState = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_download = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_cancel = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_setCallFactoryType = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getPid = IBinder.FIRST_CALL_TRANSACTION + 6;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it when the
            // client is in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder owned by this process gives back the Stub itself, so
         * calls are direct Java calls with no parceling. Any other binder is wrapped in a Proxy.
         */
        public static IMultiDownloadService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMultiDownloadService) {
                return (IMultiDownloadService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Descriptor queries are answered before the token check, because such queries carry
            // no interface token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the seven go to Binder's own handling before enforceInterface, since
            // only these codes carry the interface token.
            if (code < TRANSACTION_getDownloadState || code > TRANSACTION_getPid) {
                return super.onTransact(code, data, reply, flags);
            }
            // This reads the token that Proxy.call wrote first; if it does not match, the platform
            // throws a SecurityException instead of running the method.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_getDownloadState: {
                    int result = getDownloadState(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_download:
                    // The leading int mirrors Proxy.download: 0 means a null request, and any
                    // other value means the Request fields follow in writeToParcel order.
                    download(data.readInt() != 0 ? Request.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_cancel:
                    cancel(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setCallFactoryType:
                    setCallFactoryType(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerCallback: {
                    String key = data.readString();
                    // The key is read before the binder, in the order the Proxy wrote them. A null
                    // binder turns into a null callback here.
                    registerCallback(key, ICallbackService.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    String key = data.readString();
                    unregisterCallback(key, ICallbackService.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Only TRANSACTION_getPid can reach this branch, because the range check above
                // already removed every other code.
                default: {
                    int pid = getPid();
                    reply.writeNoException();
                    reply.writeInt(pid);
                    return true;
                }
            }
        }

        /**
         * Used when the service lives in another process; each method passes a Writer that fills
         * in the arguments after the interface token.
         */
        private static class Proxy implements IMultiDownloadService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private interface Writer {
                void write(Parcel data);
            }

            /**
             * The call blocks, because the flags are 0. readException rethrows any exception the
             * service wrote in place of writeNoException. On success the caller owns the reply and
             * must read it and recycle it. On failure the reply is recycled here. The data parcel
             * is always recycled in the finally block.
             */
            private Parcel call(int code, Writer writer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writer.write(data);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public int getDownloadState(final String key) throws RemoteException {
                Parcel reply = call(TRANSACTION_getDownloadState, new Writer() {
                    @Override
                    public void write(Parcel data) {
                        data.writeString(key);
                    }
                });
                // The int is read only after readException has used up the no-exception header
                // that onTransact wrote before the result.
                int result = reply.readInt();
                reply.recycle();
                return result;
            }

            @Override
            public void download(final Request request) throws RemoteException {
                call(TRANSACTION_download, new Writer() {
                    @Override
                    public void write(Parcel data) {
                        if (request != null) {
                            // The 1/0 marker lets onTransact tell a null request from one whose
                            // fields follow.
                            data.writeInt(1);
                            request.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                    }
                }).recycle();
            }

            @Override
            public void cancel(final String key) throws RemoteException {
                call(TRANSACTION_cancel, new Writer() {
                    @Override
                    public void write(Parcel data) {
                        data.writeString(key);
                    }
                }).recycle();
            }

            @Override
            public void setCallFactoryType(final int type) throws RemoteException {
                call(TRANSACTION_setCallFactoryType, new Writer() {
                    @Override
                    public void write(Parcel data) {
                        data.writeInt(type);
                    }
                }).recycle();
            }

            @Override
            public void registerCallback(final String key, final ICallbackService cb) throws RemoteException {
                call(TRANSACTION_registerCallback, new Writer() {
                    @Override
                    public void write(Parcel data) {
                        data.writeString(key);
                        // A null callback is sent as a null binder.
                        data.writeStrongBinder(cb == null ? null : cb.asBinder());
                    }
                }).recycle();
            }

            @Override
            public void unregisterCallback(final String key, final ICallbackService cb) throws RemoteException {
                call(TRANSACTION_unregisterCallback, new Writer() {
                    @Override
                    public void write(Parcel data) {
                        data.writeString(key);
                        data.writeStrongBinder(cb == null ? null : cb.asBinder());
                    }
                }).recycle();
            }

            @Override
            public int getPid() throws RemoteException {
                // The request has no arguments; the parcel carries only the interface token.
                Parcel reply = call(TRANSACTION_getPid, new Writer() {
                    @Override
                    public void write(Parcel data) {
                    }
                });
                int pid = reply.readInt();
                reply.recycle();
                return pid;
            }
        }
    }
}
