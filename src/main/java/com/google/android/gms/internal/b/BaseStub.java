/*
 * Server-side Binder base for an AIDL-style interface: the constructor registers the object under
 * its descriptor, and onTransact checks the token and then hands the call to dispatchTransaction,
 * which subclasses override.
 */
package com.google.android.gms.internal.b;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BaseStub extends Binder implements IInterface {
    /**
     * attachInterface makes queryLocalInterface with this descriptor return this object, so
     * callers in the same process get it directly.
     */
    protected BaseStub(String interfaceDescriptor) {
        attachInterface(this, interfaceDescriptor);
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean handled;
        // Codes up to LAST_CALL_TRANSACTION (0xFFFFFF, the last user transaction code) must carry
        // this interface's token; enforceInterface throws SecurityException on a mismatch.
        if (code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface(getInterfaceDescriptor());
            handled = false;
        } else {
            handled = super.onTransact(code, data, reply, flags);
        }
        if (handled) {
            return true;
        }
        // Reached for user codes after the token check, and for system codes that Binder itself
        // did not handle.
        return dispatchTransaction(code, data, reply, flags);
    }

    /**
     * Returning false reports the code as unrecognized.
     */
    protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return false;
    }

    public IBinder asBinder() {
        return this;
    }
}
