package com.renvomex.jiefuzi;

import android.os.RemoteException;

class RemoteCallHandler implements io.a.c.b {
    final MainService service;

    RemoteCallHandler(MainService s) {
        service = s;
    }

    @Override
    public void a(Object... args) {
        try {
            service.binder.pullRoster();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
