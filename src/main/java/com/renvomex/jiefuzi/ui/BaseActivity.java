/*
 * An AppCompatActivity subclass whose onCreate only calls the superclass, adding no behavior.
 */
package com.renvomex.jiefuzi.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
