package com.renvomex.jiefuzi.ui.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * A preference whose value is set from code: setDefaultValue stores the value under the key
 * and shows it as the summary.
 */
public class BirthdayPreference extends Preference {

    public BirthdayPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // When restoring, a missing stored value shows as an empty summary; otherwise the default
        // must be a String or the cast throws.
        setSummary(restorePersistedValue ? getPersistedString("") : (String) defaultValue);
    }

    @Override
    public void setDefaultValue(Object defaultValue) {
        super.setDefaultValue(defaultValue);
        // The value is written at once under the key, so the next onSetInitialValue with restore
        // reads it back.
        persistString((String) defaultValue);
        setSummary((String) defaultValue);
    }
}
