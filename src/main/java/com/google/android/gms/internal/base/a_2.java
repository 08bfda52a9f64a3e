package com.google.android.gms.internal.base;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class a_2 implements IInterface {
    private final String b;
    private final IBinder a;

    protected a_2(IBinder remote, String descriptor) {
        this.a = remote;
        this.b = descriptor;
    }

    public IBinder asBinder() {
        return this.a;
    }

    /**
     * Every request must start with the descriptor token so the remote side's enforceInterface
     * check passes.
     */
    protected final Parcel zaa() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.b);
        return parcel;
    }

    /**
     * The request is always recycled; the caller owns the returned reply and must recycle it,
     * except on failure, where it is recycled here.
     */
    protected final Parcel zaa(int code, Parcel request) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.a.transact(code, request, reply, 0);
            // Rethrows any exception the remote side wrote into the reply.
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            request.recycle();
        }
    }

    /**
     * For calls with no result; both parcels are recycled whatever happens.
     */
    protected final void zab(int code, Parcel request) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.a.transact(code, request, reply, 0);
            reply.readException();
        } finally {
            request.recycle();
            reply.recycle();
        }
    }
}
