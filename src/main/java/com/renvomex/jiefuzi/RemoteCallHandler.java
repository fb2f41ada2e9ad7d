/*
 * Socket listener that, on any event, calls pullRoster on the service's binder, printing and
 * discarding any RemoteException.
 */
package com.renvomex.jiefuzi;

import android.os.RemoteException;

class RemoteCallHandler implements io.socket.emitter.Emitter.Listener {
    final MainService service;

    RemoteCallHandler(MainService s) {
        service = s;
    }

    @Override
    public void call(Object... args) {
        try {
            service.binder.pullRoster();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
