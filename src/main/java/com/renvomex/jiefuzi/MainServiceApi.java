/*
 * Declares what a client can ask of the main service: sending messages and notices, connection and
 * auto-reconnect control, roster pulls, and callback registration. Every method may throw
 * RemoteException when MainServiceProxy carries it across processes.
 */
package com.renvomex.jiefuzi;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The interface of MainService's binder, local or through MainServiceProxy.
 */
public interface MainServiceApi extends IInterface {

    void sendMessage(String to, String data, String type) throws RemoteException;

    String getCid() throws RemoteException;

    void sendNotice(String cmd, String data, String type) throws RemoteException;

    void reconnect() throws RemoteException;

    void disconnect() throws RemoteException;

    void logout() throws RemoteException;

    void pullRoster() throws RemoteException;

    /**
     * Only ServiceCallback has a matching unregister; this interface has no call that removes an
     * ack callback.
     */
    void registerAckCallback(AckCallback callback) throws RemoteException;

    void enableAutoReconnect() throws RemoteException;

    void disableAutoReconnect() throws RemoteException;

    void registerCallback(ServiceCallback callback) throws RemoteException;

    void unregisterCallback(ServiceCallback callback) throws RemoteException;

}
