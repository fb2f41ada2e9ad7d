package com.renvomex.jiefuzi;

/**
 * 啥都不做
 */
class NoOpHandler implements io.a.c.b {
    final MainService service;

    NoOpHandler(MainService s) {
        service = s;
    }

    @Override
    public void a(Object... args) {

    }

}
