package com.google.android.gms.internal.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class b_2 extends Binder implements IInterface {
    private static d_2 a;

    protected b_2(String interfaceDescriptor) {
        attachInterface(this, interfaceDescriptor);
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean handled;
        // Codes up to 16777215 (0xFFFFFF) are user calls and must carry this interface's token,
        // else SecurityException.
        if (code <= 16777215) {
            data.enforceInterface(getInterfaceDescriptor());
            handled = false;
        } else {
            // Codes above that range are system transactions handled by Binder itself.
            handled = super.onTransact(code, data, reply, flags);
        }
        if (handled) {
            return true;
        }
        return dispatchTransaction(code, data, reply, flags);
    }

    /**
     * Subclasses override this to decode user calls; false means the code is not recognised.
     */
    protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return false;
    }

    public IBinder asBinder() {
        return this;
    }
}
