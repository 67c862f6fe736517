/*
 * Defines a Binder interface with five commands for a debug slice display, plus the Stub and Proxy
 * pair that carries them between processes. A caller gets an ISlice from asInterface: in the same
 * process it receives the local Stub, otherwise a Proxy. The Proxy writes the interface token and
 * the arguments into a Parcel and calls transact with a per-method code. On the receiving side,
 * Stub.onTransact checks the token, reads the arguments in the same order and calls the matching
 * method on the subclass. Default does nothing, and a process-wide default can be registered for
 * Proxy to use when transact returns false.
 */
package com.meituan.android.common.weaver.dev.debugcenter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISlice extends IInterface {

    public static abstract class Stub extends Binder implements ISlice {

        /**
         * Token written first in every request and checked by enforceInterface on receipt; both
         * sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.meituan.android.common.weaver.dev.debugcenter.ISlice";

        /**
         * Codes start at FIRST_CALL_TRANSACTION and follow declaration order. Proxy and onTransact
         * must agree on every value, or a call reaches the wrong method.
         */
        static final int TRANSACTION_show = (IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_hide = (IBinder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_updateStartEvent = (IBinder.FIRST_CALL_TRANSACTION + 2);

        static final int TRANSACTION_updateGrids = (IBinder.FIRST_CALL_TRANSACTION + 3);

        static final int TRANSACTION_update18Grids = (IBinder.FIRST_CALL_TRANSACTION + 4);

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it within the same process.
            attachInterface(this, DESCRIPTOR);
        }


        /**
         * Cast an IBinder object into an com.meituan.android.common.weaver.dev.debugcenter.ISlice interface,
         * generating a proxy if needed.
         */
        public static ISlice asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A matching local interface means the binder lives in this process, so calls go
            // straight to the object without parcelling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ISlice))) {
                return ((ISlice) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with DESCRIPTOR.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_show: {
                    data.enforceInterface(DESCRIPTOR);
                    this.show();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_hide: {
                    data.enforceInterface(DESCRIPTOR);
                    this.hide();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateStartEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    long ts;
                    ts = data.readLong();
                    this.updateStartEvent(ts);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateGrids: {
                    data.enforceInterface(DESCRIPTOR);
                    int index;
                    index = data.readInt();
                    boolean success;
                    // Booleans travel as ints: Proxy writes 1 or 0, and any non-zero value is read
                    // as true.
                    success = (0 != data.readInt());
                    this.updateGrids(index, success);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_update18Grids: {
                    data.enforceInterface(DESCRIPTOR);
                    // The five ints are read in the order Proxy writes them; position is the only
                    // link between the two sides.
                    int one;
                    one = data.readInt();
                    int two;
                    two = data.readInt();
                    int three;
                    three = data.readInt();
                    int four;
                    four = data.readInt();
                    int five;
                    five = data.readInt();
                    this.update18Grids(one, two, three, four, five);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes go to Binder, which handles the standard system codes and
                    // otherwise returns false.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements ISlice {
            /**
             * Process-wide fallback set through setDefaultImpl and shared by all proxies.
             */
            public static ISlice sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void show() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make a blocking two-way call that waits for the reply. A false
                    // result means the remote did not handle the code; the registered default
                    // implementation, if any, is then called instead.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_show, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().show();
                        return;
                    }
                    // Rethrows an exception that the remote side recorded in the reply; a normal
                    // reply holds only the no-exception marker.
                    _reply.readException();
                } finally {
                    // Both parcels come from a pool and are returned in finally, even when
                    // transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void hide() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_hide, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().hide();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateStartEvent(long ts) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The timestamp is the only argument and is written after the token, as
                    // onTransact expects.
                    _data.writeLong(ts);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_updateStartEvent, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().updateStartEvent(ts);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateGrids(int index, boolean success) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(index);
                    // Encoded as 1 or 0 to match the non-zero test in onTransact.
                    _data.writeInt(((success) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_updateGrids, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().updateGrids(index, success);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void update18Grids(int one, int two, int three, int four, int five) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written in parameter order, one through five, matching the five reads in
                    // onTransact.
                    _data.writeInt(one);
                    _data.writeInt(two);
                    _data.writeInt(three);
                    _data.writeInt(four);
                    _data.writeInt(five);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_update18Grids, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().update18Grids(one, two, three, four, five);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public static boolean setDefaultImpl(ISlice impl) {
            // Only the first non-null implementation is kept; later calls return false and leave
            // it unchanged.
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static ISlice getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    void show() throws RemoteException;

    void hide() throws RemoteException;

    void updateStartEvent(long ts) throws RemoteException;

    void updateGrids(int index, boolean success) throws RemoteException;

    void update18Grids(int onGrid, int twoGrid, int threeGrid, int fourGrid, int fiveGrid) throws RemoteException;

    /**
     * Every command is a no-op and asBinder returns null. It can be passed to setDefaultImpl, or
     * used wherever an ISlice that does nothing is needed.
     */
    public static class Default implements ISlice {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void show() throws RemoteException {

        }

        @Override
        public void hide() throws RemoteException {

        }

        @Override
        public void updateStartEvent(long ts) throws RemoteException {

        }

        @Override
        public void updateGrids(int index, boolean success) throws RemoteException {

        }

        @Override
        public void update18Grids(int onGrid, int twoGrid, int threeGrid, int fourGrid, int fiveGrid) throws RemoteException {

        }
    }
}
