/*
 * Binder base for the stub side of a generated interface. The constructor ties the object to its
 * descriptor, and onTransact validates user calls and then delegates to dispatchTransaction.
 */
package com.google.android.gms.internal.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BaseStub extends Binder implements IInterface {
    protected BaseStub(String interfaceDescriptor) {
        // After this, a local queryLocalInterface with the same descriptor returns this instance
        // instead of a proxy.
        attachInterface(this, interfaceDescriptor);
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean handled;
        // Codes up to LAST_CALL_TRANSACTION (0xFFFFFF) are user calls and must carry this
        // interface's token, else SecurityException.
        if (code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface(getInterfaceDescriptor());
            handled = false;
        } else {
            handled = super.onTransact(code, data, reply, flags);
        }
        if (handled) {
            return true;
        }
        // Called for user codes, and for system codes left unhandled by Binder.
        return dispatchTransaction(code, data, reply, flags);
    }

    /**
     * The default handles nothing. Subclasses override this and return true for codes they serve.
     */
    protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return false;
    }

    public IBinder asBinder() {
        return this;
    }
}
