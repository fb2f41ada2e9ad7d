/*
 * Base activity that binds to the app's main service and exposes the bound interface to subclasses
 * through mainService. The binding is requested in onStart and released in onDestroy.
 */
package com.renvomex.jiefuzi.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;

import com.renvomex.jiefuzi.MainServiceApi;
import com.renvomex.jiefuzi.MainServiceStub;

public class ServiceBoundActivity extends AppCompatActivity {
    /**
     * An explicit intent: the action plus a fixed package and class name pick one service
     * component.
     */
    protected final Intent serviceIntent = new Intent("com.renvomex.jiefuzi.IMainService")
            .setClassName("com.renvomex.jiefuzi", "com.renvomex.jiefuzi.MainService");
    protected final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mainService = MainServiceStub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mainService = null;
        }
    };
    /**
     * This is null until onServiceConnected runs, which happens asynchronously after bindService,
     * and it becomes null again after a disconnect. Subclasses must check it before each use.
     */
    protected MainServiceApi mainService;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(serviceConnection);
    }

    @Override
    protected void onStart() {
        super.onStart();
        bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
    }
}
