/*
 * Shows the preference screen from R.xml.settings inside an AppCompat toolbar and stores values in
 * the private shared-preferences file named settings. A click on the update entry starts an update
 * check, and the up arrow acts as back.
 */
package com.renvomex.jiefuzi.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.renvomex.jiefuzi.R;
import com.renvomex.jiefuzi.api.UpdateChecker;

public class SettingsActivity extends ToolbarPreferenceActivity {
    /**
     * Seeds defaults from R.xml.settings and returns that same file. With readAgain false,
     * defaults are applied only once, so values the user already changed are kept.
     */
    static SharedPreferences getSettingsPreferences(Context context) {
        PreferenceManager.setDefaultValues(context, "settings", MODE_PRIVATE, R.xml.settings, false);
        return context.getSharedPreferences("settings", MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.public_toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSettingsPreferences(this);
        // The name must be set before addPreferencesFromResource so the inflated preferences read
        // and write the settings file rather than the default one.
        getPreferenceManager().setSharedPreferencesName("settings");
        addPreferencesFromResource(R.xml.settings);

        // R.xml.settings must define a preference with the key update, or the next line fails on
        // null.
        Preference updatePreference = getPreferenceScreen().findPreference("update");
        updatePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                UpdateChecker.getInstance().checkUpdate(SettingsActivity.this, true);
                return true;
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
