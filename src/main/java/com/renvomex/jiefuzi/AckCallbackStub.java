/*
 * Receiving side of the acknowledgement interface: asInterface hands callers either the local
 * object or a proxy, and onTransact unpacks incoming calls into onAck.
 */
package com.renvomex.jiefuzi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class AckCallbackStub extends Binder implements AckCallback {

     public static AckCallback asInterface(IBinder obj) {
        if (obj == null) return null;
        IInterface iin = obj.queryLocalInterface("com.renvomex.jiefuzi.IAckCallback");
        // A same-process binder returns the implementation itself, which skips parceling; a remote
        // binder gets wrapped in a proxy.
        if ((iin != null) && ((iin instanceof AckCallback))) {
            return (AckCallback) iin;
        }
        return new AckCallbackProxy(obj);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            case IBinder.INTERFACE_TRANSACTION:
                reply.writeString("com.renvomex.jiefuzi.IAckCallback");
                return true;
            case 1:
                // Rejects a parcel whose interface token differs from the descriptor the proxy
                // writes.
                data.enforceInterface("com.renvomex.jiefuzi.IAckCallback");
                onAck(data.readString());
                reply.writeNoException();
                return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
