package com.renvomex.jiefuzi.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.a.y;
import android.support.v7.widget.Toolbar;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

// PreferenceActivity that forwards its lifecycle and content calls to an AppCompat delegate
public abstract class ToolbarPreferenceActivity extends PreferenceActivity{
    private y delegate;
    /**
     * Created on first use, so whichever lifecycle or content call comes first gets a delegate.
     */
    private y getDelegate() {
        if (delegate == null) {
            delegate = y.a(this, null);
        }
        return delegate;
    }

    public void setSupportActionBar(Toolbar toolbar) {
        getDelegate().a(toolbar);
    }

    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().b(view, params);
    }

    public android.support.v7.a.a_2 getSupportActionBar() {
        return getDelegate().a();
    }

    public MenuInflater getMenuInflater() {
        return getDelegate().b();
    }
    public void invalidateOptionsMenu() {
        getDelegate().e();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().a(newConfig);
    }

    /**
     * The delegate calls run before super.onCreate, so the delegate is set up before
     * PreferenceActivity creates its content.
     */
    protected void onCreate(Bundle savedInstanceState) {
        getDelegate().h();
        getDelegate().a(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * The teardown and post-lifecycle forwards run after the super call. Only onCreate forwards
     * before it.
     */
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().f();
    }

    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().b(savedInstanceState);
    }

    protected void onPostResume() {
        super.onPostResume();
        getDelegate().d();
    }

    protected void onStop() {
        super.onStop();
        getDelegate().c();
    }

    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        getDelegate().a(title);
    }

    /**
     * All three setContentView forms and addContentView go through the delegate instead of
     * PreferenceActivity's own content.
     */
    public void setContentView(int layoutResID) {
        getDelegate().b(layoutResID);
    }

    public void setContentView(View view) {
        getDelegate().a(view);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().a(view, params);
    }
}
