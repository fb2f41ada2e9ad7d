/*
 * Socket listener that stores the first argument's string as the service's cid and persists it
 * under cid in the private account preferences.
 */
package com.renvomex.jiefuzi;

import android.content.Context;

/**
 * 保存cid
 */
class CidSaver implements io.socket.emitter.Emitter.Listener {
    final MainService service;

    CidSaver(MainService s) {
        service = s;
    }

    @Override
    public void call(Object... args) {
        service.cid = args[0].toString();
        service.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("cid", service.cid).apply();
    }
}
