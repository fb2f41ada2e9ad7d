/*
 * Binder interface with one call delivering a string acknowledgement across processes.
 */
package com.renvomex.jiefuzi;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface AckCallback extends IInterface {

    public abstract void onAck(String paramString) throws RemoteException;

}
