/*
 * Background service that keeps a socket.io connection open, stores chat messages through a
 * content provider, and exposes its operations to clients through a binder. connect builds the
 * socket and attaches event handlers, each constructed with this service. Most binder operations
 * call ensureConnected first, which creates or opens the socket on demand. Clients register
 * callbacks in a RemoteCallbackList, and a change to the stored token triggers a full reconnect so
 * the server sees the new identity.
 */
package com.renvomex.jiefuzi;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.renvomex.jiefuzi.model.Message;
import com.renvomex.jiefuzi.provider.PacketProvider;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

public class MainService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener {


    /**
     * Namespace passed to the socket manager; every socket this service creates uses it.
     */
    private final String path = "/chat/v1";
    NotificationCompat.Builder notificationBuilder;
    NotificationManagerCompat notificationManager;
    Socket socketClient;
    /**
     * RemoteCallbackList tracks client callbacks and drops the ones whose process dies.
     */
    RemoteCallbackList<ServiceCallback> callbacks = new RemoteCallbackList<ServiceCallback>();
    private Emitter.Listener systemHandler = new NoOpHandler(this);
    private Emitter.Listener messageHandler = new MessageHandler(this);
    private Emitter.Listener offlineHandler = new RemoteCallHandler(this);
    private Emitter.Listener onlineHandler = new CidSaver(this);
    private Emitter.Listener rosterHandler = new RosterHandler(this);

    /**
     * Set by the binder's enable and disable methods; starts true.
     */
    boolean autoReconnect = true;
    /**
     * Cleared by logout, which also removes the stored cid from the account preferences.
     */
    String cid;

    /**
     * who_id and to_id are left out when empty, so the provider receives no value for them rather
     * than an empty string.
     */
    private ContentValues toContentValues(Message message) {
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(message.getWho())) {
            values.put("who_id", message.getWho());
        }

        if (!TextUtils.isEmpty(message.getTo())) {
            values.put("to_id", message.getTo());
        }

        values.put("id", message.getId());
        values.put("body", message.getBody());
        values.put("time", message.getTime());
        values.put("type", message.getType().toName());
        values.put("session_id", message.getSessionId());
        values.put("session_name", message.getSessionName());
        return values;
    }

    final String saveMessage(String id, String to, String who, String body,
                             String time, String type) {
        Message message = new Message();
        message.setId(id);
        message.setWho(who);
        message.setTo(to);
        message.setBody(body);
        message.setTime(time);
        message.setType(Message.Type.field(type));
        // The session is keyed by the recipient, with an empty session name.
        message.setSessionId(to);
        message.setSessionName("");
        ContentResolver resolver = getContentResolver();
        // Written to the provider first; the returned JSON is what the caller sends.
        resolver.insert(PacketProvider.askUri, toContentValues(message));
        return message.toJson();
    }


    /***
     * Create a socket.io connection with server
     */
    final void connect() {
        try {

            String token = JieFuZi.getInstance().getToken();
            IO.Options options = new IO.Options();

            // Signed-in clients identify by token; otherwise the device id from JieFuZi is sent,
            // so the server always receives one of the two.
            if (!TextUtils.isEmpty(token)) {
                options.query = "token=" + token;
            } else {
                options.query = "uuid=" + JieFuZi.getInstance().getDeviceUuid();
            }
            // Creates the socket without opening it; callers must call connect on it afterwards.
            socketClient = IO.socket("https://im-server.example/", options).io().socket(path);
            socketClient.on("online", onlineHandler);
            socketClient.on("system", systemHandler);
            socketClient.on("roster", rosterHandler);
            socketClient.on("offline_message", offlineHandler);
            socketClient.on("message", messageHandler);


        } catch (Exception e) {
            // Errors are logged and swallowed, so socketClient may still be null afterwards;
            // ensureConnected and onCreate check for that.
            com.logkit.core.Logger.log("create socket error :" + e.getMessage());
        }
    }

    private NotificationCompat.Builder buildNotification() {
        Intent notificationIntent = new Intent(this,
                MainActivity.class);
        // Tapping the notification opens MainActivity.
        PendingIntent pendIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        notificationBuilder = new NotificationCompat.Builder(
                this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(),
                        R.mipmap.ic_launcher))
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendIntent)
                .setAutoCancel(true);
        return notificationBuilder;
    }

    /**
     * Same storage path as saveMessage, for a message the caller has already built.
     */
    final String insertMessage(Message message) {
        ContentResolver resolver = getContentResolver();
        resolver.insert(PacketProvider.askUri, toContentValues(message));
        return message.toJson();

    }

    final MainServiceStub binder = new MainServiceStub() {


        @Override
        public String getCid() {
            return MainService.this.cid;
        }

        @Override
        public void sendMessage(String to, String data, String type) {
            // Id and time both come from the current clock, read in two separate calls, and the
            // sender is this service's cid.
            ensureConnected();
            socketClient.send(MainService.this.saveMessage(
                    String.valueOf(System.currentTimeMillis()), to,
                    getCid(), data,
                    String.valueOf(System.currentTimeMillis()), type));
        }

        @Override
        public void ensureConnected() {

            // Lazily creates the socket, then opens it if it exists but is not connected; if
            // creation failed, the socket stays null.
            if (socketClient == null) {
                connect();
            }
            if (socketClient != null && !socketClient.connected()) {
                socketClient.connect();
            }
        }

        @Override
        public void fetchOfflineMessages() {
            ensureConnected();
            socketClient.emit("offline_message", "get");

        }

        @Override
        public void deleteOfflineMessages() {
            ensureConnected();

            socketClient.emit("offline_message", "del");

        }

        @Override
        public void pullRoster() {
            ensureConnected();
            socketClient.emit("roster", "get");
        }

        @Override
        public void registerAckCallback(final AckCallback callback) {
            ensureConnected();
            // The server's first acknowledgement argument is forwarded as text; a RemoteException
            // from a dead client is only printed.
            socketClient.emit("roster", "ack", new Ack() {
                @Override
                public void call(Object... args) {
                    try {
                        callback.onAck(args[0].toString());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        @Override
        public void sendNotice(String cmd, String data, String type) {
            ensureConnected();
            // The event name is caller-chosen, and data and type go out as two arguments.
            socketClient.emit(cmd, data, type);
        }

        @Override
        public void registerCallback(ServiceCallback callback) {
            callbacks.register(callback);
        }

        @Override
        public void unregisterCallback(ServiceCallback callback) {
            callbacks.unregister(callback);
        }

        @Override
        public void disconnect() {
            if (socketClient != null) {
                // off removes every handler from this socket; reconnect then calls connect, which
                // makes a new socket with handlers attached.
                socketClient.off();
                socketClient.disconnect();

            }

        }

        @Override
        public void reconnect() {
            if (socketClient != null) {

                disconnect();

            }
            connect();

            // connect attached handlers to a fresh socket; this opens it.
            socketClient.connect();
        }

        @Override
        public void logout() {
            disconnect();
            cid = null;
            // Removing cid notifies account listeners with key cid, which this service's own
            // listener ignores.
            getSharedPreferences("account", MODE_PRIVATE).edit().remove("cid").apply();
        }

        @Override
        public void enableAutoReconnect() {
            autoReconnect = true;
        }

        @Override
        public void disableAutoReconnect() {
            autoReconnect = false;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky start asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        notificationManager = NotificationManagerCompat.from(getApplicationContext());

        try {

            if (socketClient == null) {
                connect();
            }

            if (socketClient != null) {
                socketClient.connect();
                // Offline messages are requested as soon as the connection is opened.
                binder.fetchOfflineMessages();
            }


        } catch (Exception e) {
            com.logkit.core.Logger.log("create server error：" + e.getMessage());
        }

        // The builder is kept in notificationBuilder with default sound, vibration and lights.
        buildNotification().setDefaults(NotificationCompat.DEFAULT_ALL);
        SharedPreferences sharedPreferences = getSharedPreferences("account", MODE_PRIVATE);
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // kill unregisters every client callback before the socket is shut down.
        callbacks.kill();
        try {
            binder.disconnect();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        getSharedPreferences("account", MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // Only token changes matter: both sign-in and sign-out write it, and the new connection
        // carries the token or the device id accordingly.
        if (TextUtils.equals(key, "token")) {
            try {
                binder.reconnect();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
