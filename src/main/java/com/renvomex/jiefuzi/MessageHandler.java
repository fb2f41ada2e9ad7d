package com.renvomex.jiefuzi;

import com.renvomex.jiefuzi.model.Message;

/**
 * 接收新的消息
 */
class MessageHandler implements io.a.c.b {
    final MainService service;

    MessageHandler(MainService s) {
        service = s;
    }

    @Override
    public void a(Object... args) {
        Message message = new com.google.gson.GsonBuilder().create().fromJson(args[0].toString(), Message.class);
        service.insertMessage(message);

        if (service.notificationBuilder != null) {
            if (service.autoReconnect) {
                service.notificationBuilder.b(message.getBody());
                service.notificationBuilder.a(message.getWho() + "发来消息");
            } else {
                service.notificationBuilder.a("你有一条消息");
            }

            service.notificationManager.a(0, service.notificationBuilder.a());
        }
    }

}
