/*
 * The common base of the app's screens: it obtains the default MMKV store in onCreate and offers
 * runtime-permission helpers built on the API 23 permission calls.
 */
package com.example.cugxy.vegetationresearch2.base;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mmkv.MMKV;

/**
 * Common base of the app's screens: the key-value store and the permission helpers.
 */
public class BaseActivity extends Activity {

    /**
     * Stays null until onCreate runs, so subclasses may use it only after super.onCreate.
     */
    protected MMKV mmkv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mmkv = MMKV.defaultMMKV();
    }

    public boolean permissionAccept(String permission) {
        return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void checkCameraPermission() {
        // The answer reaches onRequestPermissionsResult with request code 1.
        requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
    }
}
