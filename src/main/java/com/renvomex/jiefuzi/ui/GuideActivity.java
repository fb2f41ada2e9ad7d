package com.renvomex.jiefuzi.ui;

import android.os.Bundle;

import com.renvomex.jiefuzi.JieFuZi;
import com.renvomex.jiefuzi.R;
import com.heinrichreimersoftware.materialintro.app.IntroActivity;
import com.heinrichreimersoftware.materialintro.b.b;

/**
 * Five-page intro shown once; back is disabled so it can only be left through the intro's own
 * controls.
 */
public class GuideActivity extends IntroActivity {

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the setting is in place when the parent sets up its
        // views.
        b(true);
        super.onCreate(savedInstanceState);

        c(false);

        a(new b()
                .b(android.R.color.transparent) // Background can be translucent too
                .a(R.layout.activity_guide_a)
                .a());

        a(new b()
                .b(android.R.color.transparent) // Background can be translucent too
                .a(R.layout.activity_guide_b)
                .a());

        a(new b()
                .b(android.R.color.transparent) // Background can be translucent too
                .a(R.layout.activity_guide_c)
                .a());

        a(new b()
                .b(android.R.color.transparent) // Background can be translucent too
                .a(R.layout.activity_guide_d)
                .a());

        a(new b()
                .b(android.R.color.transparent) // Background can be translucent too
                .a(R.layout.activity_guide_e)
                .a());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including configuration changes, recording flag "100" so the
        // intro is treated as seen.
        JieFuZi.getInstance().markFlag(String.valueOf(100));
    }
}
