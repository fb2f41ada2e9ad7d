/*
 * Hosts the login and registration fragments in one container. The intent extra chooses which one
 * shows first. switchFragment swaps between them by replacing the fragment and playing a circular
 * reveal from the view that was tapped.
 */
package com.renvomex.jiefuzi.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.renvomex.jiefuzi.R;
import com.renvomex.jiefuzi.ui.fragment.LoginFragment;
import com.renvomex.jiefuzi.ui.fragment.RegisterFragment;

import android.animation.Animator;
import android.view.ViewAnimationUtils;

public class LoginActivity extends AppCompatActivity{

    private void revealFrom(View come, View from) {
        // The reveal starts at the center of the tapped view, in its parent's coordinates, and its
        // final radius reaches the container's farthest corner: for a 1080x1920 container and
        // center (200, 1700), the legs are max(200, 880) = 880 and max(1700, 220) = 1700, so the
        // radius is about 1914.
        int centerX = (from.getLeft() + from.getRight()) / 2;
        int centerY = (from.getTop() + from.getBottom()) / 2;
        float finalRadius = (float) Math.hypot(Math.max(centerX, come.getWidth() - centerX),
                Math.max(centerY, come.getHeight() - centerY));
        Animator anim = ViewAnimationUtils.createCircularReveal(come, centerX,centerY,0f, finalRadius);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        // Grows from radius 0 over 800 milliseconds, easing in and out.
        anim.setDuration(800);
        anim.start();
    }

    private void replaceFragment(Fragment fragment){
        // Replaces, so only the new fragment stays in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_come_container, fragment).commit();
    }

    public void switchFragment(View who, Fragment fragment){
        replaceFragment(fragment);
        // The reveal plays on the container once the replace transaction has been committed.
        revealFrom(findViewById(R.id.activity_come_container), who);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_test);

        // Extra "flag" defaults to 110, which opens login; any other value opens registration.
        // After a recreation the fragment manager has already restored the fragment shown before.
        int flag = getIntent().getIntExtra("flag",110);
        if (savedInstanceState != null) {
            return;
        }
        if(flag == 110){
            getSupportFragmentManager().beginTransaction().add(R.id.activity_come_container, new LoginFragment()).commit();
        }else{
            getSupportFragmentManager().beginTransaction().add(R.id.activity_come_container, new RegisterFragment()).commit();
        }
    }
}
