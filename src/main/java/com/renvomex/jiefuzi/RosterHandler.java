/*
 * Socket listener that parses the first argument's JSON into a Roster and branches on its action:
 * GET reads the list, ACK reads the cid, and other actions do nothing.
 */
package com.renvomex.jiefuzi;

import com.renvomex.jiefuzi.model.im.Roster;

/**
 * 拉取联系人
 */
class RosterHandler implements io.socket.emitter.Emitter.Listener {
    final MainService service;

    RosterHandler(MainService s) {
        service = s;
    }

    @Override
    public void call(Object... args) {
        Roster roster = new com.google.gson.Gson().fromJson(args[0].toString(), Roster.class);
        switch (roster.getAction()) {
            case GET:
                roster.getList();

                break;
            case ACK:
                roster.getCid();

                break;
        }
    }
}
