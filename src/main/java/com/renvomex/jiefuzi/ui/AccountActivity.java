/*
 * Shows the account settings screen, which is bound to the private "account" SharedPreferences
 * file, and lets the user change their birthday and avatar. The birthday preference opens a date
 * picker seeded from the stored value. The avatar preference opens a bottom sheet with a
 * three-column grid of MediaStore thumbnails supplied by a CursorLoader. Picking a thumbnail
 * resolves the full image's file path, uploads it through ApiClient.updateProfile and shows the
 * server's message in a Snackbar.
 */
package com.renvomex.jiefuzi.ui;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.recyclerkit.ItemClickSupport;
import com.recyclerkit.OnItemClickListener;
import com.renvomex.jiefuzi.R;
import com.renvomex.jiefuzi.api.ApiClient;
import com.renvomex.jiefuzi.api.ResultCallback;
import com.renvomex.jiefuzi.model.Bean;
import com.renvomex.jiefuzi.ui.adapter.ThumbnailAdapter;
import com.renvomex.jiefuzi.ui.preference.BirthdayPreference;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

public class AccountActivity extends ToolbarPreferenceActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * Columns read from the full-image table once a thumbnail is picked; only DATA, the file path,
     * is used.
     */
    static final String[] imageProjection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media._ID};

    static final String[] thumbnailProjection = new String[]{MediaStore.Images.Thumbnails.DATA, MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID};

    BirthdayPreference birthdayPreference;
    ThumbnailAdapter adapter;
    BottomSheetDialog dialog;
    Preference avatarPreference;

    /**
     * With readAgain false, the defaults from R.xml.account are applied only the first time, so
     * values already stored are not overwritten.
     */
    static SharedPreferences getAccountPreferences(Context context) {
        PreferenceManager.setDefaultValues(context, "account", Context.MODE_PRIVATE, R.xml.account, false);
        return context.getSharedPreferences("account", Context.MODE_PRIVATE);
    }


    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // DatePickerDialog months are zero-based, so one is added: year 1993, monthOfYear 2 and
        // day 2 give "1993-3-2". The string is not zero-padded, and the birthday click listener
        // splits it back apart.
        String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        birthdayPreference.setDefaultValue(date);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        Toolbar toolbar = (Toolbar) findViewById(R.id.public_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        dialog = new BottomSheetDialog(this);
        RecyclerView view = new RecyclerView(this);
        view.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new ThumbnailAdapter();
        view.setAdapter(adapter);

        ItemClickSupport.addTo(view)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView parent, int position, View v) {
                        dialog.dismiss();
                        // Converts the grid position to the full image's _id so that the original
                        // file is uploaded rather than the thumbnail.
                        int imageId = adapter.getImageId(position);

                        Cursor avatarCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageProjection, MediaStore.Images.Media._ID + " = ?", new String[]{imageId + ""}, null);
                        String avatarPath = "";
                        // A null cursor, or no row for that id, means the image cannot be read.
                        // The user is asked to pick another image and nothing is uploaded.
                        if (avatarCursor == null || !avatarCursor.moveToFirst()) {
                            if (avatarCursor != null) avatarCursor.close();
                            Snackbar.make(findViewById(android.R.id.list), "图片读取失败,请选择其他图片", Snackbar.LENGTH_LONG).setAction(android.R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                        } else {
                            avatarPath = avatarCursor.getString(avatarCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            avatarCursor.close();
                            ApiClient.getInstance().updateProfile(AccountActivity.this, avatarPath, null, null, null, null, new ResultCallback() {
                                @Override
                                public void onResult(Bean bean) {
                                    dialog.dismiss();
                                    // The avatar preference changes only on status 200 with a user
                                    // in the response, but the Snackbar shows bean.message in
                                    // every case.
                                    if (bean.status == 200 && bean.data != null && bean.data.user != null) {
                                        avatarPreference.setDefaultValue(bean.data.user.avatar);
                                    }
                                    Snackbar.make(findViewById(android.R.id.list), bean.message, Snackbar.LENGTH_LONG).setAction(android.R.string.ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();
                                }
                            });
                        }
                    }
                });

        dialog.setContentView(view);

        // Defaults are written into "account" first, and the manager is pointed at that file
        // before addPreferencesFromResource. Otherwise the preferences would bind to the default
        // shared preferences.
        getAccountPreferences(this);
        getPreferenceManager().setSharedPreferencesName("account");
        addPreferencesFromResource(R.xml.account);

        birthdayPreference = (BirthdayPreference) findPreference("birthday");
        birthdayPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                String date = birthdayPreference.getSharedPreferences().getString(birthdayPreference.getKey(), "");
                Calendar calendar = Calendar.getInstance();
                // Fallback when nothing valid is stored: Calendar months are zero-based, so 2
                // means March, giving 2 March 1993.
                calendar.set(1993, 2, 2);
                String[] parts = date.split("-");
                // A stored "1993-3-2" splits into three parts and becomes month index 2. A
                // non-numeric part makes Integer.parseInt throw NumberFormatException.
                if (parts.length == 3) {
                    calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
                }
                DatePickerDialog birthdayDatePicker = DatePickerDialog.newInstance(AccountActivity.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                birthdayDatePicker.show(getFragmentManager(), "Datepickerdialog");
                return true;
            }
        });

        avatarPreference = findPreference("avatar");
        avatarPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                dialog.dismiss();
                dialog.show();
                return true;
            }
        });

        // Raw LoaderCallbacks are used, so onLoadFinished casts its Object to Cursor and forwards
        // it to onCursorLoaded. onLoaderReset detaches the cursor from the adapter by passing
        // null.
        getLoaderManager().initLoader(0, null, new LoaderManager.LoaderCallbacks() {
            @Override
            public Loader onCreateLoader(int id, Bundle args) {
                // Loads every thumbnail row, with no selection or sort order.
                return new CursorLoader(AccountActivity.this, MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbnailProjection, null, null, null);
            }

            public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
                adapter.swapCursor(AccountActivity.this, data);
            }

            @Override
            public void onLoadFinished(Loader loader, Object data) {
                onCursorLoaded(loader, (Cursor) data);
            }

            @Override
            public void onLoaderReset(Loader loader) {
                adapter.changeCursor(null);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The Up arrow enabled in onCreate behaves like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
