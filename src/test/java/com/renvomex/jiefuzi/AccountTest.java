/*
 * Robolectric tests of login, registration, logout and the account screen. They drive the real
 * activities against the stub server behind App.stub. Activities started by a click are rebuilt
 * from the started intent, and asynchronous replies are awaited with App.waitFor or the main
 * looper. Results are checked on screen and in the "account" and "power" preference files.
 */
package com.renvomex.jiefuzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renvomex.jiefuzi.model.Bean;
import com.renvomex.jiefuzi.ui.AccountActivity;
import com.renvomex.jiefuzi.ui.LoginActivity;
import com.renvomex.jiefuzi.ui.fragment.RegisterFragment;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Login, register, logout and the account screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Opens the same private preference file the app writes, so assertions read what the app
     * stored.
     */
    static SharedPreferences prefs(String name) {
        return JieFuZi.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Logs in at the stub as the login screen does and saves the user as it does. */
    static void loginAs(String phone) {
        // Sends the form body the login screen sends to the stub, which replies with the JSON of a
        // Bean.
        String reply = App.stub("http://api.service.example/v1/account/login", "POST",
                "account=" + phone + "&password=123456");
        // The user is in the reply's data, and saving it is meant to update the main screen's
        // header.
        JieFuZi.getInstance().saveUser(new Gson().fromJson(reply, Bean.class).data.user);
        // Runs the work the save posted to the main thread, so the header is updated before the
        // test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first text view under root whose whole text matches the pattern, or null. */
    static TextView find(View root, String regex) {
        // String.matches must match the whole text, so "\\d{6}" finds a view showing exactly six
        // digits and nothing more.
        if (root instanceof TextView && ((TextView) root).getText().toString().matches(regex)) {
            return (TextView) root;
        }
        // Depth-first, in child order, so the first match in layout order wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), regex);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits for a text on the activity's window (a snackbar, say) and returns it. */
    static String shown(Activity activity, String regex) {
        // Polls until the text appears, then searches again to return it.
        App.waitFor(() -> find(activity.getWindow().getDecorView(), regex) != null);
        return find(activity.getWindow().getDecorView(), regex).getText().toString();
    }

    /** Lets the stubs answer for a second: for checking that nothing was sent. */
    static void settle() throws InterruptedException {
        // Twenty rounds of idling the main looper with a 50 ms sleep between them give the stubs
        // about a second to answer.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    static void type(View form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    static LoginActivity openLogin(MainActivity main) {
        // The "more" area starts LoginActivity while no user is logged in. Robolectric only
        // records the intent, so the activity is built from it by hand.
        main.findViewById(R.id.activity_main_more_layout).performClick();
        return Robolectric.buildActivity(LoginActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
    }

    static String header(MainActivity main) {
        return ((TextView) main.findViewById(R.id.activity_main_user_name)).getText().toString();
    }

    @Test
    public void loginShowsServerMessageOrSavesUserAndPowers() {
        JieFuZi.getInstance().markFlag("100");
        MainActivity main = App.start();
        LoginActivity login = openLogin(main);
        type(login.findViewById(R.id.activity_come_container), R.id.fragment_login_input_account, "13800000002");
        type(login.findViewById(R.id.activity_come_container), R.id.fragment_login_input_password, "654321");
        login.findViewById(R.id.fragment_login_btn_commit).performClick();
        // A wrong password shows the server's message and leaves the screen open with no token
        // saved.
        shown(login, "账号或密码错误");
        assertFalse(login.isFinishing());
        assertEquals("", JieFuZi.getInstance().getToken());

        type(login.findViewById(R.id.activity_come_container), R.id.fragment_login_input_password, "123456");
        // Set up before the second click and run after it, around the login request to the https
        // address.
        Runnable overTls = LessonTest.answered("https://api.service.example/v1/account/login");
        login.findViewById(R.id.fragment_login_btn_commit).performClick();
        overTls.run();
        App.waitFor(login::isFinishing);
        assertEquals("13800000002", prefs("account").getString("phone", ""));
        assertEquals("王老师", header(main));
        assertEquals("老师", ((TextView) main.findViewById(R.id.activity_main_user_role)).getText().toString());
        // The user's powers are stored after the screen closes, so the test waits until both
        // entries arrive.
        App.waitFor(() -> prefs("power").getAll().size() == 2);
        assertEquals("lesson/manage", prefs("power").getString("课程管理", ""));
        assertEquals("reply/manage", prefs("power").getString("答疑", ""));
    }

    @Test
    public void blankLoginSendsNothingAndToggleRevealsRegister() throws Exception {
        JieFuZi.getInstance().markFlag("100");
        LoginActivity login = openLogin(App.start());
        View form = login.findViewById(R.id.activity_come_container);
        type(form, R.id.fragment_login_input_account, "13800000001");
        // A password of only spaces counts as blank. After settling, no server error is shown,
        // which means no request went out.
        type(form, R.id.fragment_login_input_password, "   ");
        form.findViewById(R.id.fragment_login_btn_commit).performClick();
        settle();
        assertNull(find(login.getWindow().getDecorView(), "账号或密码错误"));
        assertFalse(login.isFinishing());

        form.findViewById(R.id.activity_come_btn_toggle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = login.getSupportFragmentManager().getFragments();
        // The most recently added fragment is the visible one, so after the toggle it should be
        // the register form.
        Fragment top = fragments.get(fragments.size() - 1);
        assertTrue(top instanceof RegisterFragment);
        assertTrue(top.getView().findViewById(R.id.fragment_register_btn_captcha).isShown());
    }

    /** A login answer that comes after the screen is gone still saves the user, and shows nothing. */
    @Test
    public void loginAnswerAfterLeavingSavesUser() {
        JieFuZi.getInstance().markFlag("100");
        MainActivity main = App.start();
        main.findViewById(R.id.activity_main_more_layout).performClick();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        View form = login.get().findViewById(R.id.activity_come_container);
        type(form, R.id.fragment_login_input_account, "13800000001");
        type(form, R.id.fragment_login_input_password, "123456");
        View commit = form.findViewById(R.id.fragment_login_btn_commit);
        // The activity is destroyed first, and the commit button, still held, is clicked
        // afterwards. The reply must still save the user even with no screen left to update.
        login.pause().stop().destroy();
        commit.performClick();
        App.waitFor(() -> "13800000001".equals(prefs("account").getString("phone", "")));
    }

    static LoginActivity openRegisterFromHint(MainActivity main) {
        // The first item in the home list is the notice that holds a register button.
        RecyclerView home = App.list(main.findViewById(R.id.activity_main_container), R.id.public_list);
        home.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.fragment_home_list_item_notify_btn_register).performClick();
        return Robolectric.buildActivity(LoginActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void registerWithCaptchaSavesUser() {
        JieFuZi.getInstance().markFlag("100");
        MainActivity main = App.start();
        LoginActivity register = openRegisterFromHint(main);
        View form = register.findViewById(R.id.activity_come_container);
        type(form, R.id.fragment_register_input_phone, "13912345678");
        TextView captchaButton = (TextView) form.findViewById(R.id.fragment_register_btn_captcha);
        captchaButton.performClick();
        // The stub's captcha appears on screen as six digits and is captured here so it can be
        // typed back.
        String captcha = shown(register, "\\d{6}");
        assertFalse(captchaButton.isEnabled());
        // The button starts a ten-second countdown, so right after the click it reads 10S, or 9S
        // if a tick has passed.
        assertTrue(captchaButton.getText().toString().matches("(10|9)S"));
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        // Five seconds later it reads 5S or 4S. After ten seconds the label returns and the button
        // is enabled again.
        assertTrue(captchaButton.getText().toString().matches("[45]S"));
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertEquals("获取验证码", captchaButton.getText().toString());
        assertTrue(captchaButton.isEnabled());

        type(form, R.id.fragment_register_input_captcha, captcha);
        type(form, R.id.fragment_register_input_password, "abcdef");
        form.findViewById(R.id.fragment_register_btn_commit).performClick();
        App.waitFor(register::isFinishing);
        assertEquals("13912345678", prefs("account").getString("phone", ""));
        assertFalse(JieFuZi.getInstance().getToken().isEmpty());
        // The stub's state endpoint lists the newly registered phone number, so the registration
        // reached the server.
        assertTrue(App.stub("http://api.service.example/state", "GET", null).contains("\"13912345678\""));
    }

    @Test
    public void registerRejectsShortPhoneAndWrongCaptcha() throws Exception {
        JieFuZi.getInstance().markFlag("100");
        LoginActivity register = openRegisterFromHint(App.start());
        View form = register.findViewById(R.id.activity_come_container);
        // Ten digits is one short of a valid number. The field shows an error, and neither a
        // server message nor a captcha appears.
        type(form, R.id.fragment_register_input_phone, "1391234567");
        form.findViewById(R.id.fragment_register_btn_captcha).performClick();
        settle();
        assertEquals("请输入正确的手机号", ((TextInputLayout) form.findViewById(
                R.id.fragment_register_input_phone_layout)).getError().toString());
        assertNull(find(register.getWindow().getDecorView(), "手机号格式不正确|\\d{6}"));

        type(form, R.id.fragment_register_input_phone, "13912345678");
        // A captcha the stub did not issue is rejected, and no token is saved.
        type(form, R.id.fragment_register_input_captcha, "000000");
        type(form, R.id.fragment_register_input_password, "abcdef");
        form.findViewById(R.id.fragment_register_btn_commit).performClick();
        shown(register, "验证码错误");
        assertFalse(register.isFinishing());
        assertEquals("", JieFuZi.getInstance().getToken());
    }

    @Test
    public void logoutFromDrawerClearsAccount() {
        JieFuZi.getInstance().markFlag("100");
        MainActivity main = App.start();
        loginAs("13800000001");
        assertEquals("小明", header(main));
        main.findViewById(R.id.activity_main_more_layout).performClick();
        NavigationView nav = (NavigationView) main.findViewById(R.id.activity_main_nav_view);
        // The menu handler is called directly, not through a click on the drawer.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_logout));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.public_logout_dialog_btn_exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("点击登陆", header(main));
        assertEquals("", JieFuZi.getInstance().getToken());
        // Logout clears the stored token and the in-memory user's token, removes the phone, and
        // turns the header back into the login prompt.
        assertEquals("", JieFuZi.getInstance().getCurrentUser().token);
        assertFalse(prefs("account").contains("phone"));
        assertTrue(nav.getMenu().findItem(R.id.nav_home) != null);
    }

    /** The device's image store: one image with its thumbnail, a real PNG file. */
    public static class Images extends ContentProvider {
        static final String FILE = new File("stubs/server/img/avatar/2.png").getAbsolutePath();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            boolean thumbs = uri.getPath().contains("thumbnails");
            if (thumbs || (args != null && "7".equals(args[0]))) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    String column = projection[i];
                    // Columns are filled by name. For projection {_id, image_id, _data} on a
                    // thumbnail URI the row is {70, 7, FILE}. On an image URI it is {7, 7, FILE}.
                    // Any other column gets "2.png".
                    row[i] = column.equals("_data") ? FILE : column.equals("_id") ? (thumbs ? 70 : 7)
                            : column.equals("image_id") ? 7 : "2.png";
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void accountShowsProfileStoresBirthdayAndUploadsAvatar() {
        // Registering under "media" routes the app's MediaStore queries to Images.
        Robolectric.setupContentProvider(Images.class, "media");
        JieFuZi.getInstance().markFlag("100");
        MainActivity main = App.start();
        loginAs("13800000001");
        main.findViewById(R.id.activity_main_user_avatar).performClick();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("小明", summary(account, "name"));
        assertEquals("男", summary(account, "gender"));
        assertEquals("学生", summary(account, "role"));
        assertEquals("13800000001", summary(account, "phone"));
        assertEquals("南山分部", summary(account, "worker"));
        assertEquals("1998-5-20", summary(account, "birthday"));

        // The click at list position 3 opens the date picker.
        account.getListView().performItemClick(null, 3, 0);
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) account.getFragmentManager().findFragmentByTag("Datepickerdialog");
        assertTrue(picker.isVisible());
        // The picker's month is zero-based and the stored date is unpadded, so year 2001, month 1,
        // day 3 becomes "2001-2-3".
        account.onDateSet(picker, 2001, 1, 3);
        assertEquals("2001-2-3", prefs("account").getString("birthday", ""));
        assertEquals("2001-2-3", summary(account, "birthday"));

        // The click at position 0 opens a bottom sheet whose first child is the thumbnail grid.
        account.getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = (RecyclerView) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(R.id.design_bottom_sheet)).getChildAt(0);
        // The grid's cursor loads asynchronously; the Images provider yields exactly one thumbnail
        // row.
        App.waitFor(() -> grid.getAdapter().getItemCount() == 1);
        // Robolectric does not lay out views by itself, so the grid is measured and laid out to
        // create the cell that is then clicked.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1080);
        grid.getChildAt(0).performClick();
        // Picking the thumbnail uploads the image. The stored avatar becomes the server's path,
        // and the stub records it as a PNG.
        App.waitFor(() -> prefs("account").getString("avatar", "").startsWith("upload/avatar-1-"));
        String avatar = prefs("account").getString("avatar", "");
        assertTrue(App.stub("http://api.service.example/state", "GET", null)
                .contains("\"path\":\"" + avatar + "\",\"type\":\"image/png\""));
        assertEquals(avatar, summary(account, "avatar"));
    }

    @SuppressWarnings("deprecation")
    static String summary(PreferenceActivity activity, String key) {
        // A preference with no summary comes back as the text "null".
        return String.valueOf(activity.findPreference(key).getSummary());
    }
}
