/*
 * Client-side half of the acknowledgement interface: forwards onAck to a remote binder as
 * transaction code 1, which the stub side decodes.
 */
package com.renvomex.jiefuzi;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class AckCallbackProxy implements AckCallback {

    private IBinder remote;

    AckCallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public void onAck(String paramString) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.renvomex.jiefuzi.IAckCallback");
            _data.writeString(paramString);
            // Flags 0 makes the call synchronous, so readException can rethrow an error raised in
            // the callee.
            remote.transact(1, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
