/*
 * Binder interface with a single call, onNotify, carrying a title and a message.
 */
package com.renvomex.jiefuzi;

import android.os.IInterface;
import android.os.RemoteException;

public interface ServiceCallback extends IInterface {

    void onNotify(String title, String message) throws RemoteException;

}
