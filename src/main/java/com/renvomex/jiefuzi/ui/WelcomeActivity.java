/*
 * Splash screen that opens MainActivity one second after confirming it may write to external
 * storage. On API 23 and later it asks for that permission when it is missing and moves on only
 * after a grant. On older releases the permission is granted at install, so it moves on at once.
 */
package com.renvomex.jiefuzi.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.renvomex.jiefuzi.MainActivity;
import com.renvomex.jiefuzi.R;

public class WelcomeActivity extends Activity {

    public void openMainActivity() {
        // The Handler binds to the calling thread's looper, which is the main thread here. Calling
        // finish after startActivity keeps this screen off the back stack.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                finish();
            }
        }, 1000);
    }


    public boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, and both window changes come first
        // so the layout appears with no title and in full screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        //判断当前是否是6以上，
        if (isMarshmallowOrLater()) {
            int permission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            //当前访问sd卡权限手否允许

            if (permission != PackageManager.PERMISSION_GRANTED) {
                boolean show = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // shouldShowRequestPermissionRationale is false on a first request and after the
                // user chose not to be asked again, so the toast appears in those cases.
                if (!show)
                    Toast.makeText(this, "求你了", Toast.LENGTH_SHORT).show();
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);
            } else {
                openMainActivity();
            }
        } else {
            openMainActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 110:
                // An empty grantResults means the request was interrupted. That case and a denial
                // both leave the user on this screen with a toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openMainActivity();
                } else {
                    Toast.makeText(this, "没有获得权限,去设置里给我权限吧", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
