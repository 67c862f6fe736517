/*
 * Binder interface with one one-way call that carries two strings to another process. Callers get
 * a Proxy from asInterface. The Proxy writes the interface token and both strings into a Parcel
 * and sends them without waiting for a reply. On the receiving side, Stub.onTransact checks the
 * token, reads the strings back in the same order and calls the implementation's
 * notifyDataChanged.
 */
package com.meituan.banma.module;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 客户端数据变化通知接口
 */
public interface IClientDispatcher extends IInterface {
  void notifyDataChanged(String arg0, String arg1) throws RemoteException;
  public static abstract class Stub extends Binder implements IClientDispatcher {
    private static final String DESCRIPTOR = "com.meituan.banma.module.IClientDispatcher";
    /**
     * The Proxy sends this transaction code and onTransact matches on it, so both sides must agree
     * on it and on DESCRIPTOR.
     */
    static final int TRANSACTION_notifyDataChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    public static IClientDispatcher asInterface(IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      // Within the same process the Binder is the Stub itself, so the local object is returned and
      // calls skip parceling; a Binder from another process gets wrapped in a Proxy.
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof IClientDispatcher))) {
        return ((IClientDispatcher) iin);
      }
      return new IClientDispatcher.Stub.Proxy(obj);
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
        case TRANSACTION_notifyDataChanged: {
          // Rejects parcels whose token does not match DESCRIPTOR; the reads must follow the
          // Proxy's write order, moduleName then key.
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          this.notifyDataChanged(_arg0, _arg1);
          return true;
        }
      }
      return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy implements IClientDispatcher {
      private IBinder mRemote;

      Proxy(IBinder remote) {
        mRemote = remote;
      }

      @Override
      public IBinder asBinder() {
        return mRemote;
      }

      @Override
      public void notifyDataChanged(String moduleName, String key) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(moduleName);
          _data.writeString(key);
          // FLAG_ONEWAY with a null reply means the call returns at once, and exceptions thrown
          // inside the receiver never reach the caller.
          mRemote.transact(Stub.TRANSACTION_notifyDataChanged, _data, null, FLAG_ONEWAY);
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
