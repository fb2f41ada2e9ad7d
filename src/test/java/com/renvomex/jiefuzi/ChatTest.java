/*
 * Robolectric tests of MainService's chat connection to the IM stub: sending through ChatActivity,
 * notifications and stored rows for received messages, offline messages, reconnection when the
 * token changes, shutdown on destroy, and the binder interface reached through MainServiceStub and
 * MainServiceProxy. Tests put a token in the account preferences, reset the IM stub over HTTP,
 * create services, and push incoming messages with the stub's /send endpoint. Results are read
 * from the stored cid, rows in PacketProvider, the shadow NotificationManager, and the stub's
 * /state connected and log arrays. Each service made through service() is recorded so that the
 * @After method disconnects it through its binder.
 */
package com.renvomex.jiefuzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.renvomex.jiefuzi.provider.PacketProvider;
import com.renvomex.jiefuzi.ui.ChatActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Only services created through service() land here; the destroy test builds its own
     * controller and is not tracked.
     */
    private final List<MainService> services = new ArrayList<>();

    @After
    public void disconnect() throws RemoteException {
        // Runs after each test, whether it passed or failed, to close the connection of every
        // tracked service.
        for (MainService service : services) service.binder.disconnect();
    }

    @Test
    public void chatSendsTypedMessageAndNotifiesReceivedOne() throws Exception {
        login("seed-token-1");
        JieFuZi.getInstance().markFlag("100");
        MainActivity main = App.start();
        App.stub("http://im-server.example/reset", "POST", "");
        // The chat button sits in the row at adapter position 1 of the home list; chatButton
        // returns null until that row has been laid out.
        App.waitFor(() -> chatButton(main) != null);
        chatButton(main).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        MainService service = service();
        // Robolectric does not start a service for bindService; registering this service's binder
        // under the MainService component makes ChatActivity's bind receive it.
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), MainService.class), service.onBind(null));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // The stored cid becomes "1", the id for seed-token-1, and the stub records that
        // connection as secure.
        App.waitFor(() -> "1".equals(account().getString("cid", null)));
        assertTrue(imState().getJSONArray("connected").getJSONObject(0).getBoolean("secure"));

        EditText input = (EditText) chat.findViewById(R.id.activity_chat_input);
        // The text is padded with spaces, but the stored body is "你好", so it is trimmed before
        // sending; the input is cleared at once.
        input.setText(" 你好 ");
        chat.findViewById(R.id.activity_chat_btn_send).performClick();
        assertEquals("", input.getText().toString());
        // The stored row is checked straight away, while the IM log entry is waited for, since it
        // arrives over the socket.
        assertEquals("1", stored(PacketProvider.askUri, "你好", "who_id"));
        App.waitFor(() -> imLog("你好") != null);
        assertEquals("1", imLog("你好").getString("from"));

        // Has the stub deliver a message from 2 to client 1, which must produce a notification
        // titled with the sender and a stored row.
        App.stub("http://im-server.example/send?to=1", "POST", "{\"who\":\"2\",\"body\":\"在吗\"}");
        App.waitFor(() -> notification() != null);
        assertEquals("2发来消息", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("在吗", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("2", stored(PacketProvider.askUri, "在吗", "who_id"));
    }

    /** Kept messages come with "offline_message", which is answered with a roster pull. */
    @Test
    public void offlineMessagesAreStoredAndPullTheRoster() throws Exception {
        login("seed-token-1");
        App.stub("http://im-server.example/reset", "POST", "");
        // Sent before any service exists, so the stub holds the message until client 1 connects.
        App.stub("http://im-server.example/send?to=1", "POST", "{\"who\":\"3\",\"body\":\"离线时发的\"}");
        MainService service = service();
        AtomicReference<String> roster = new AtomicReference<>();
        // Captures the first argument of a "roster" event seen on the service's socket client.
        service.socketClient.on("roster", args -> roster.set(args[0].toString()));
        App.waitFor(() -> roster.get() != null);
        assertEquals("3", stored(PacketProvider.askUri, "离线时发的", "who_id"));
        assertEquals("get", new JSONObject(roster.get()).getString("action"));
    }

    /** Without a token the device uuid names the client; a new token reconnects under the new cid. */
    @Test
    public void newTokenReconnects() throws Exception {
        App.stub("http://im-server.example/reset", "POST", "");
        service();
        // With no token, the stored cid has the "u-" prefix.
        App.waitFor(() -> account().getString("cid", "").startsWith("u-"));
        login("seed-token-2");
        App.waitFor(() -> "2".equals(account().getString("cid", null)));
        // Only "2" may remain connected, so the connection under the old cid must be gone.
        App.waitFor(() -> connected().equals("[\"2\"]"));
    }

    /** A destroyed service leaves the IM server and no longer follows the token. */
    @Test
    public void destroyedServiceDisconnectsAndStopsFollowingTheToken() throws Exception {
        login("seed-token-1");
        App.stub("http://im-server.example/reset", "POST", "");
        // Built through a controller so destroy can be called on it; it stays out of services.
        ServiceController<MainService> controller = Robolectric.buildService(MainService.class).create();
        App.waitFor(() -> connected().equals("[\"1\"]"));
        controller.destroy();
        App.waitFor(() -> connected().equals("[]"));
        login("seed-token-2");
        // A fixed wait, because here success means nothing happens: a service still following the
        // token would have reconnected as 2 by then.
        Thread.sleep(1000);
        assertEquals("[]", connected());
    }

    /** A binder that is not local is reached through MainServiceProxy and the stub's transactions. */
    @Test
    public void binderCallsThroughTransactionsActOnTheSocket() throws Exception {
        login("seed-token-1");
        App.stub("http://im-server.example/reset", "POST", "");
        MainService service = service();
        IBinder local = service.onBind(null);
        // This Binder carries no local interface and only forwards transact to the real binder, so
        // asInterface returns a proxy and every call travels as Parcel transactions.
        MainServiceApi api = MainServiceStub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return local.transact(code, data, reply, flags);
            }
        });
        assertTrue(api instanceof MainServiceProxy);
        App.waitFor(() -> "1".equals(api.getCid()));

        AtomicReference<String> ack = new AtomicReference<>();
        api.registerAckCallback(new AckCallbackStub() {
            @Override
            public void onAck(String json) {
                ack.set(json);
            }

            @Override
            public IBinder asBinder() {
                return this;
            }
        });
        AtomicReference<String> system = new AtomicReference<>();
        service.socketClient.on("system", args -> system.set(args[0].toString()));
        // One notice gives two results that are waited for together: an ack carrying the cid, and
        // a "system" event with cmd "ping".
        api.sendNotice("ping", "", "chat");
        App.waitFor(() -> ack.get() != null && system.get() != null);
        assertEquals("1", new JSONObject(ack.get()).getString("cid"));
        assertEquals("ping", new JSONObject(system.get()).getString("cmd"));

        api.disableAutoReconnect();
        App.stub("http://im-server.example/send?to=1", "POST", "{\"who\":\"2\",\"body\":\"一\"}");
        App.waitFor(() -> notification() != null);
        // With auto-reconnect disabled, the notification has the generic title; once it is enabled
        // again the title names the sender.
        assertEquals("你有一条消息", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        api.enableAutoReconnect();
        App.stub("http://im-server.example/send?to=1", "POST", "{\"who\":\"2\",\"body\":\"二\"}");
        // The earlier notification is still present, so the wait checks its text for "二";
        // String.valueOf keeps a missing text from throwing.
        App.waitFor(() -> "二".equals(String.valueOf(notification().extras.getCharSequence(Notification.EXTRA_TEXT))));
        assertEquals("2发来消息", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        api.disconnect();
        App.waitFor(() -> connected().equals("[]"));
        // disconnect keeps the cid, so reconnect comes back as "1"; only logout removes the cid
        // from the preferences and makes getCid null.
        assertEquals("1", api.getCid());
        api.reconnect();
        App.waitFor(() -> connected().equals("[\"1\"]"));
        api.logout();
        App.waitFor(() -> connected().equals("[]") && !account().contains("cid"));
        assertNull(api.getCid());
    }

    private MainService service() {
        // create() runs onCreate, which is enough for the service to connect using the token
        // already in the preferences.
        MainService service = Robolectric.buildService(MainService.class).create().get();
        services.add(service);
        return service;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences account() {
        return app().getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    private static void login(String token) {
        // commit writes synchronously, so the service sees the new token as soon as this returns.
        account().edit().putString("token", token).commit();
    }

    private static View chatButton(MainActivity main) {
        RecyclerView home = App.list(main.findViewById(R.id.activity_main_container), R.id.public_list);
        RecyclerView.ViewHolder jobs = home.findViewHolderForAdapterPosition(1);
        return jobs == null ? null : jobs.itemView.findViewById(R.id.fragment_job_list_item_btn_chat);
    }

    /** The column of the row of the table whose body is given, or null. */
    static String stored(android.net.Uri uri, String body, String column) {
        try (Cursor c = app().getContentResolver().query(uri, null, "body=?", new String[]{body}, null)) {
            // Returns the column from the first row whose body matches, or null when there is
            // none; try-with-resources closes the cursor either way.
            return c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow(column)) : null;
        }
    }

    private static Notification notification() {
        List<Notification> all = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // Returns the first notification posted, or null if none has been posted yet.
        return all.isEmpty() ? null : all.get(0);
    }

    private static JSONObject imState() throws Exception {
        return new JSONObject(App.stub("http://im-server.example/state", "GET", null));
    }

    private static String connected() throws Exception {
        JSONArray list = imState().getJSONArray("connected");
        JSONArray cids = new JSONArray();
        // Reduces the stub's connected entries to a JSON array of cids, e.g. connections for 1 and
        // 2 give ["1","2"], which tests compare as a string.
        for (int i = 0; i < list.length(); i++) cids.put(list.getJSONObject(i).getString("cid"));
        return cids.toString();
    }

    private static JSONObject imLog(String body) throws Exception {
        JSONArray log = imState().getJSONArray("log");
        for (int i = 0; i < log.length(); i++) {
            // Returns the first log entry whose message body matches; entries without a body are
            // skipped.
            if (body.equals(log.getJSONObject(i).getJSONObject("message").optString("body"))) return log.getJSONObject(i);
        }
        return null;
    }
}
