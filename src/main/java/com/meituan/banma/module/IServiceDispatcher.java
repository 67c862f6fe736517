/*
 * Binder interface through which a process registers a callback Binder under a string and reports
 * changes as three strings. asInterface returns the Stub directly when in-process, or wraps a
 * remote Binder in a Proxy. The Proxy writes the arguments into a Parcel after the interface token
 * and sends one-way transactions. Stub.onTransact verifies the token, reads the arguments in the
 * same order and dispatches to the implementation. Both calls are one-way, so neither returns data
 * or waits for the receiver.
 */
package com.meituan.banma.module;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IServiceDispatcher extends IInterface {
  void registerClientDispatcher(String arg0, IBinder arg1) throws RemoteException;
  void notifyDataChanged(String arg0, String arg1, String arg2) throws RemoteException;
  public static abstract class Stub extends Binder implements IServiceDispatcher {
    private static final String DESCRIPTOR = "com.meituan.banma.module.IServiceDispatcher";
    /**
     * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order; if they are reordered on
     * only one side, calls are routed to the wrong method.
     */
    static final int TRANSACTION_registerClientDispatcher = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_notifyDataChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    public static IServiceDispatcher asInterface(IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof IServiceDispatcher))) {
        return ((IServiceDispatcher) iin);
      }
      return new IServiceDispatcher.Stub.Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch (code) {
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_registerClientDispatcher: {
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          _arg0 = data.readString();
          android.os.IBinder _arg1;
          // The Binder arrives as a live reference rather than copied data, so the receiver gets
          // an object it can make calls on.
          _arg1 = data.readStrongBinder();
          this.registerClientDispatcher(_arg0, _arg1);
          return true;
        }
        case TRANSACTION_notifyDataChanged: {
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          // The three strings are read in the Proxy's write order: moduleId, change, key.
          this.notifyDataChanged(_arg0, _arg1, _arg2);
          return true;
        }
      }
      return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy implements IServiceDispatcher {
      private IBinder mRemote;

      Proxy(IBinder remote) {
        mRemote = remote;
      }

      @Override
      public IBinder asBinder() {
        return mRemote;
      }

      @Override
      public void registerClientDispatcher(String moduleId, IBinder dispatcher) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(moduleId);
          // writeStrongBinder passes the dispatcher by reference across processes; a null
          // dispatcher arrives as null.
          _data.writeStrongBinder(dispatcher);
          mRemote.transact(IServiceDispatcher.Stub.TRANSACTION_registerClientDispatcher, _data, null, FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void notifyDataChanged(String moduleId, String change, String key) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(moduleId);
          _data.writeString(change);
          _data.writeString(key);
          // This is one-way, so it returns before the receiver runs and a failure inside the
          // receiver never surfaces here.
          mRemote.transact(IServiceDispatcher.Stub.TRANSACTION_notifyDataChanged, _data, null, FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      public String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }
    }
  }
}
