package com.renvomex.jiefuzi.ui;

import android.os.Bundle;
import android.support.v7.a.w;
import android.view.MenuItem;

import com.renvomex.jiefuzi.R;

public class ApplyInfoActivity extends w {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_info);
        if (g() != null) {
            g().a(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
