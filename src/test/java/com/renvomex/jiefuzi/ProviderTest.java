/*
 * Robolectric tests of PacketProvider through the application's ContentResolver. Each of the three
 * table URIs must insert, update, delete and query rows, and any path the provider does not route
 * must throw. Rows of the system table must reach the notification list that the main menu opens.
 * values builds a row from a body and a type, and text reads one view of the list's first child.
 */
package com.renvomex.jiefuzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.renvomex.jiefuzi.provider.PacketProvider;
import com.renvomex.jiefuzi.ui.NotifyListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void eachTableInsertsQueriesUpdatesAndDeletes() {
        for (Uri uri : new Uri[]{PacketProvider.askUri, PacketProvider.ackUri, PacketProvider.systemUri}) {
            // An insert returns the table URI with the new row id appended. Ids start at 1 in each
            // of the three tables, so every table counts on its own.
            assertEquals(uri + "/1", resolver.insert(uri, values("甲", "chat")).toString());
            assertEquals(uri + "/2", resolver.insert(uri, values("乙", "chat")).toString());
            // update and delete return the number of matched rows, one each here. Only row 1 is
            // left, now with body 丙.
            assertEquals(1, resolver.update(uri, values("丙", "chat"), "body=?", new String[]{"甲"}));
            assertEquals(1, resolver.delete(uri, "body=?", new String[]{"乙"}));
            try (Cursor c = resolver.query(uri, new String[]{"_id", "body"}, null, null, null)) {
                assertEquals(1, c.getCount());
                c.moveToFirst();
                assertEquals(1, c.getInt(0));
                assertEquals("丙", c.getString(1));
            }
        }
    }

    @Test
    public void unknownUrisThrow() {
        // The authority is the provider's own, but the path is one it does not route. Each of the
        // four operations must throw IllegalArgumentException.
        Uri unknown = Uri.parse("content://com.renvomex.jiefuzi.provider.PacketProvider/roster");
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(unknown, values("甲", "chat")));
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.update(unknown, values("甲", "chat"), null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
    }

    @Test
    public void notifyActionListsSystemRows() {
        ContentValues row = values("今晚十点维护", "system");
        row.put("title", "系统通知");
        // time is stored as a string of epoch milliseconds. The list must show it formatted by
        // JieFuZi.formatTime.
        row.put("time", "1486400000000");
        resolver.insert(PacketProvider.systemUri, row);
        resolver.insert(PacketProvider.systemUri, values("第二条", "system"));
        // Setting flag "100" makes App.start reach MainActivity without launching the guide first,
        // as StartTest shows.
        JieFuZi.getInstance().markFlag("100");
        MainActivity main = App.start();
        assertTrue(main.onOptionsItemSelected(new RoboMenuItem(R.id.action_notify)));
        NotifyListActivity notify = Robolectric.buildActivity(NotifyListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = App.list(notify.findViewById(android.R.id.content), R.id.activity_notify_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // Child 0 must show the first inserted row, the only one with a title and a time.
        assertEquals("系统通知", text(list, R.id.activity_notify_list_item_title));
        assertEquals("今晚十点维护", text(list, R.id.activity_notify_list_item_body));
        assertEquals(JieFuZi.getInstance().formatTime(1486400000000L), text(list, R.id.activity_notify_list_item_time));
    }

    private static ContentValues values(String body, String type) {
        ContentValues values = new ContentValues();
        values.put("body", body);
        values.put("type", type);
        return values;
    }

    private static String text(RecyclerView list, int id) {
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }
}
