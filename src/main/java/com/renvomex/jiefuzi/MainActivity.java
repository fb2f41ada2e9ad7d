/*
 * Main screen: a navigation drawer whose header shows the signed-in user and whose menu switches
 * content fragments or opens other screens. onCreate wires the drawer, selects the home entry,
 * looks up the header views and registers for changes to the account preferences. After that,
 * refreshUser redraws the header on every account change. The header's more button swaps the
 * drawer between two menus, and checkedMenuId lets the main menu restore its highlight after
 * swapping back. Back presses close the drawer first, then require a second press within two
 * seconds to exit.
 */
package com.renvomex.jiefuzi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvomex.jiefuzi.ui.AccountActivity;
import com.renvomex.jiefuzi.ui.FeedbackActivity;
import com.renvomex.jiefuzi.ui.GuideActivity;
import com.renvomex.jiefuzi.ui.LoginActivity;
import com.renvomex.jiefuzi.ui.MyArticleActivity;
import com.renvomex.jiefuzi.ui.MyCouponActivity;
import com.renvomex.jiefuzi.ui.MyDownloadActivity;
import com.renvomex.jiefuzi.ui.MyLessonActivity;
import com.renvomex.jiefuzi.ui.NotifyListActivity;
import com.renvomex.jiefuzi.ui.SettingsActivity;
import com.renvomex.jiefuzi.ui.fragment.ArticleListFragment;
import com.renvomex.jiefuzi.ui.fragment.CategoryFragment;
import com.renvomex.jiefuzi.ui.fragment.LessonListFragment;
import com.renvomex.jiefuzi.ui.widget.LogoutDialog;
import com.renvomex.jiefuzi.ui.widget.OnToggleListener;
import com.renvomex.jiefuzi.ui.widget.ToggleImageButton;
import com.renvomex.jiefuzi.api.UpdateChecker;

public class MainActivity extends AppCompatActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener,
        NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {


    /**
     * Last content entry shown (home, lesson or article); starts as home because onCreate selects
     * it.
     */
    int checkedMenuId;
    NavigationView navigationView;
    private View headerView;
    private ImageView avatarView;
    private TextView nameView;
    private TextView roleView;
    private ToggleImageButton moreButton;
    private View moreLayout;

    /**
     * Time of the last back press that showed the exit prompt; 0 means none yet, so the first
     * press always falls outside the window.
     */
    private long lastBackPressTime = 0L;


    /**
     * A non-empty token counts as signed in, the same test used to gate the personal menu entries.
     */
    private void refreshUser() {
        if (!TextUtils.isEmpty(JieFuZi.getInstance().getToken())) {
            JieFuZi.getInstance().loadImage(
                    JieFuZi.getInstance().getCurrentUser().avatar, avatarView);
            moreButton.setVisibility(View.VISIBLE);
            roleView.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.VISIBLE);
            roleView.setText(JieFuZi.getInstance().getCurrentUser().role.toName());
            nameView.setText(JieFuZi.getInstance().getCurrentUser().name);
        } else {
            moreButton.setVisibility(View.INVISIBLE);
            roleView.setVisibility(View.INVISIBLE);
            avatarView.setVisibility(View.INVISIBLE);
            nameView.setText("点击登陆");
            // Signing out puts back the main menu in case the more button had swapped in the other
            // one.
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.main_drawer);
        }
    }

    /**
     * Routes a programmatic selection through the same handler as a tap, then marks the item
     * checked.
     */
    public void selectMenuItem(int id) {
        MenuItem item = navigationView.getMenu().findItem(id);
        onNavigationItemSelected(item);
        navigationView.setCheckedItem(id);

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean isCheck = true;
        switch (id) {
            case R.id.nav_home:
                // Fragments are added into the container, not replaced, so each selection puts
                // another instance there alongside earlier ones.
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.activity_main_container, new CategoryFragment())
                        .commit();

                checkedMenuId = id;
                navigationView.setCheckedItem(id);
                break;
            case R.id.nav_lesson:
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.activity_main_container, new LessonListFragment())
                        .commit();
                setTitle("课程");
                checkedMenuId = id;
                navigationView.setCheckedItem(id);
                break;
            case R.id.nav_article:

                getSupportFragmentManager().beginTransaction()
                        .add(R.id.activity_main_container, ArticleListFragment.newInstance(120))
                        .commit();
                setTitle("社区");
                checkedMenuId = id;
                navigationView.setCheckedItem(id);
                break;
            case R.id.nav_my_lesson:
                // Personal entries open the login screen when no token is stored, otherwise the
                // requested screen.
                if (TextUtils.isEmpty(JieFuZi.getInstance().getToken())) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {

                    startActivity(new Intent(this, MyLessonActivity.class));
                }
                break;
            case R.id.nav_my_article:
                if (TextUtils.isEmpty(JieFuZi.getInstance().getToken())) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    startActivity(new Intent(this, MyArticleActivity.class));
                }
                break;

            case R.id.nav_my_coupon:
                if (TextUtils.isEmpty(JieFuZi.getInstance().getToken())) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    startActivity(new Intent(this, MyCouponActivity.class));

                }
                break;
            case R.id.nav_my_download:
                if (TextUtils.isEmpty(JieFuZi.getInstance().getToken())) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    startActivity(new Intent(this, MyDownloadActivity.class));

                }
                break;
            case R.id.nav_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.nav_feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.nav_account:
                startActivity(new Intent(this, AccountActivity.class));
                break;
            case R.id.nav_logout:
                new LogoutDialog(this).show();
                break;

        }


        // Every selection, including ones that open another activity, closes the drawer.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.activity_main_drawer_layout);
        drawer.closeDrawer(Gravity.START);
        // Always true, so the tapped item is shown as selected.
        return isCheck;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.activity_main_drawer_layout);
        // An open drawer consumes the back press; otherwise the default handling applies.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {

        if (v == avatarView) {
            startActivity(new Intent(this, AccountActivity.class));
        } else if (v == moreLayout) {
            // Signed-out users tapping the more area go to login instead of toggling the menu.
            if (TextUtils.isEmpty(JieFuZi.getInstance().getToken())) {
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                moreButton.toggle();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Checked before super.onCreate, so the guide launches ahead of this screen when flag
        // "100" has not been set; this activity still finishes creating beneath it.
        if (!JieFuZi.getInstance().getFlag(String.valueOf(100))) {
            startActivity(new Intent(this, GuideActivity.class));
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.public_toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.activity_main_drawer_layout);

        // The toggle keeps the toolbar's drawer icon in step with the drawer; syncState sets its
        // initial state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.activity_main_nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        MenuItem item = navigationView.getMenu().findItem(R.id.nav_home);
        // Home is selected before the header views are looked up; that path only touches
        // navigationView and the drawer, which already exist.
        onNavigationItemSelected(item);
        headerView = navigationView.getHeaderView(0);

        avatarView = (ImageView) headerView.findViewById(R.id.activity_main_user_avatar);
        avatarView.setOnClickListener(this);
        nameView = (TextView) headerView.findViewById(R.id.activity_main_user_name);
        roleView = (TextView) headerView.findViewById(R.id.activity_main_user_role);
        moreButton = (ToggleImageButton) headerView.findViewById(R.id.activity_main_btn_more);
        moreLayout = headerView.findViewById(R.id.activity_main_more_layout);
        moreLayout.setOnClickListener(this);
        moreButton
                .setOnToggleListener(new OnToggleListener() {
                    @Override
                    public void onToggle(boolean checked, ToggleImageButton button) {
                        // Clearing first keeps the two menus from being merged into one.
                        navigationView.getMenu().clear();

                        if (!checked) {
                            navigationView.inflateMenu(R.menu.main_drawer);
                            // Inflating resets the checked state, so the last content entry is
                            // re-checked from checkedMenuId.
                            MenuItem checkedItem = navigationView.getMenu().findItem(checkedMenuId);
                            checkedItem.setChecked(true);
                        } else {
                            navigationView.inflateMenu(R.menu.main_drawer_other);
                        }
                    }
                });

        // This is the same file JieFuZi writes in saveUser, so signing in or out refreshes the
        // header.
        SharedPreferences sharedPreferences = getSharedPreferences("account", MODE_PRIVATE);
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        // Runs after the header views are assigned, which refreshUser needs.
        refreshUser();
        // The update check runs on each creation of this screen; the false argument is passed
        // through to UpdateChecker unchanged.
        UpdateChecker.getInstance().checkUpdate(this, false);
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate, so no change events reach a destroyed activity.
        getSharedPreferences("account", MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated action items visible.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Key handling intercepts back before onBackPressed; with the drawer open it only
            // closes the drawer.
            if (((DrawerLayout) findViewById(R.id.activity_main_drawer_layout)).isDrawerOpen(Gravity.START)) {
                onBackPressed();
            } else if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                lastBackPressTime = System.currentTimeMillis();
                Snackbar.make(findViewById(android.R.id.content), "再按一次退出", Snackbar.LENGTH_SHORT).show();
            } else {
                onBackPressed();
                // Ends the whole process after the activity's own back handling.
                System.exit(0);
            }
            // Returning true stops the default back handling for this key event.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the notification action is handled here; other items fall through to the default.
        if (id == R.id.action_notify) {
            startActivity(new Intent(this, NotifyListActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any key change, not only the token, triggers a full header refresh.
        refreshUser();
    }
}
