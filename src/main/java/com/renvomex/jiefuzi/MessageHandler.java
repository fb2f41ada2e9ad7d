/*
 * Socket listener that parses the first argument's JSON into a Message and stores it through the
 * service. If a notification builder exists, it reposts notification 0, which replaces the
 * previous one.
 */
package com.renvomex.jiefuzi;

import com.renvomex.jiefuzi.model.Message;

/**
 * 接收新的消息
 */
class MessageHandler implements io.socket.emitter.Emitter.Listener {
    final MainService service;

    MessageHandler(MainService s) {
        service = s;
    }

    @Override
    public void call(Object... args) {
        Message message = new com.google.gson.GsonBuilder().create().fromJson(args[0].toString(), Message.class);
        service.insertMessage(message);

        if (service.notificationBuilder != null) {
            // With autoReconnect off, only a generic title is set and the text keeps its earlier
            // value.
            if (service.autoReconnect) {
                service.notificationBuilder.setContentText(message.getBody());
                service.notificationBuilder.setContentTitle(message.getWho() + "发来消息");
            } else {
                service.notificationBuilder.setContentTitle("你有一条消息");
            }

            service.notificationManager.notify(0, service.notificationBuilder.build());
        }
    }

}
