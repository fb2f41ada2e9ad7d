/*
 * Full-screen intro of five slides, each a transparent-background SimpleSlide with its own layout,
 * run by the intro library's IntroActivity. The back key is ignored and the back button hidden.
 * Whenever the activity is destroyed, it records the flag "100" through JieFuZi.
 */
package com.renvomex.jiefuzi.ui;

import android.os.Bundle;

import com.renvomex.jiefuzi.JieFuZi;
import com.renvomex.jiefuzi.R;
import com.heinrichreimersoftware.materialintro.app.IntroActivity;
import com.heinrichreimersoftware.materialintro.slide.SimpleSlide;

public class GuideActivity extends IntroActivity {

    /**
     * Empty override, so the back key neither leaves the intro nor moves between slides.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the setting is in place while the base class builds its
        // window.
        setFullscreen(true);
        super.onCreate(savedInstanceState);

        setButtonBackVisible(false);

        addSlide(new SimpleSlide.Builder()
                .background(android.R.color.transparent) // Background can be translucent too
                .layout(R.layout.activity_guide_a)
                .build());

        addSlide(new SimpleSlide.Builder()
                .background(android.R.color.transparent) // Background can be translucent too
                .layout(R.layout.activity_guide_b)
                .build());

        addSlide(new SimpleSlide.Builder()
                .background(android.R.color.transparent) // Background can be translucent too
                .layout(R.layout.activity_guide_c)
                .build());

        addSlide(new SimpleSlide.Builder()
                .background(android.R.color.transparent) // Background can be translucent too
                .layout(R.layout.activity_guide_d)
                .build());

        addSlide(new SimpleSlide.Builder()
                .background(android.R.color.transparent) // Background can be translucent too
                .layout(R.layout.activity_guide_e)
                .build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JieFuZi.getInstance().markFlag(String.valueOf(100));
    }
}
