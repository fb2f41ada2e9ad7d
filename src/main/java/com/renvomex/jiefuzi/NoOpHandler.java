/*
 * Socket listener whose call ignores both its arguments and the service it holds.
 */
package com.renvomex.jiefuzi;

/**
 * 啥都不做
 */
class NoOpHandler implements io.socket.emitter.Emitter.Listener {
    final MainService service;

    NoOpHandler(MainService s) {
        service = s;
    }

    @Override
    public void call(Object... args) {

    }

}
