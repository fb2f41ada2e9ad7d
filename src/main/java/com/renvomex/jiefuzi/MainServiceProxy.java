/*
 * Client side of the main service's binder. Each method writes its string arguments and, if given,
 * a callback binder into a parcel through the shared call helper. That helper sends the parcel
 * with the transaction code taken from MainServiceStub and hands back the reply. Void methods
 * recycle the reply at once; getCid reads one string from it first.
 */
package com.renvomex.jiefuzi;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

class MainServiceProxy implements MainServiceApi {

    /**
     * The binder of the service; all transactions go through it, and asBinder returns it.
     */
    private IBinder remote;

    MainServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    /**
     * Writes the interface token, then every string in order, then the callback's binder if one is
     * given. It transacts synchronously and returns the reply only after readException has found
     * no remote error. The caller owns the returned reply and must recycle it.
     */
    private Parcel call(int code, IInterface callback, String... args) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            // The token goes first because the receiving side checks the descriptor before it
            // reads any arguments.
            _data.writeInterfaceToken("com.renvomex.jiefuzi.IMainService");
            for (String arg : args) {
                _data.writeString(arg);
            }
            // A null callback writes nothing, so the parcel then holds the strings only.
            if (callback != null) {
                _data.writeStrongBinder(callback.asBinder());
            }
            remote.transact(code, _data, _reply, 0);
            // Rethrows an exception that the service wrote into the reply, so a remote failure
            // surfaces here as an exception.
            _reply.readException();
            return _reply;
        } catch (RemoteException | RuntimeException e) {
            // On failure the caller never receives the reply, so it is recycled here; on success
            // it is returned unrecycled.
            _reply.recycle();
            throw e;
        } finally {
            // The request parcel is no longer needed once transact returns or throws, so it is
            // recycled on every path.
            _data.recycle();
        }
    }

    @Override
    public void sendMessage(String to, String data, String type) throws RemoteException {
        call(MainServiceStub.TRANSACTION_sendMessage, null, to, data, type).recycle();
    }

    @Override
    public String getCid() throws RemoteException {
        Parcel _reply = call(MainServiceStub.TRANSACTION_getCid, null);
        try {
            // The reply holds only the id string; readString yields null if the service wrote a
            // null.
            return _reply.readString();
        } finally {
            _reply.recycle();
        }
    }

    @Override
    public void sendNotice(String cmd, String data, String type) throws RemoteException {
        call(MainServiceStub.TRANSACTION_sendNotice, null, cmd, data, type).recycle();
    }

    @Override
    public void reconnect() throws RemoteException {
        call(MainServiceStub.TRANSACTION_reconnect, null).recycle();
    }

    @Override
    public void disconnect() throws RemoteException {
        call(MainServiceStub.TRANSACTION_disconnect, null).recycle();
    }

    @Override
    public void logout() throws RemoteException {
        call(MainServiceStub.TRANSACTION_logout, null).recycle();
    }

    @Override
    public void pullRoster() throws RemoteException {
        call(MainServiceStub.TRANSACTION_pullRoster, null).recycle();
    }

    @Override
    public void registerAckCallback(AckCallback callback) throws RemoteException {
        call(MainServiceStub.TRANSACTION_registerAckCallback, callback).recycle();
    }

    @Override
    public void enableAutoReconnect() throws RemoteException {
        call(MainServiceStub.TRANSACTION_enableAutoReconnect, null).recycle();
    }

    @Override
    public void disableAutoReconnect() throws RemoteException {
        call(MainServiceStub.TRANSACTION_disableAutoReconnect, null).recycle();
    }

    @Override
    public void registerCallback(ServiceCallback callback) throws RemoteException {
        call(MainServiceStub.TRANSACTION_registerCallback, callback).recycle();
    }

    @Override
    public void unregisterCallback(ServiceCallback callback) throws RemoteException {
        call(MainServiceStub.TRANSACTION_unregisterCallback, callback).recycle();
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
