/*
 * Calls a ServiceCallback that lives in another process. onNotify sends a title and a message
 * through the callback's binder and waits for the reply.
 */
package com.renvomex.jiefuzi;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class ServiceCallbackProxy implements ServiceCallback {

    private IBinder remote;

    ServiceCallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public void onNotify(String title, String message) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.renvomex.jiefuzi.IServiceCallback");
            _data.writeString(title);
            _data.writeString(message);
            // Flag 0 makes this a blocking two-way call, so the reply can carry back an exception,
            // which readException rethrows.
            remote.transact(ServiceCallbackStub.TRANSACTION_onNotify, _data, _reply, 0);
            _reply.readException();
        } finally {
            // Both parcels are recycled whether the call succeeds or throws.
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
