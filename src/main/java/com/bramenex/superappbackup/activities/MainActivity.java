/*
 * Serves as the home screen. It asks for every permission in Constants.ALL_REQUIRED_PERMISSION
 * when PermissionUtil reports that not all are granted, and it wires one button to the app restore
 * and one to the personal restore. When started with the "123" extra set to true, it also shows a
 * rate prompt.
 */
package com.bramenex.superappbackup.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.bramenex.superappbackup.Constants;
import com.bramenex.superappbackup.R;
import com.bramenex.superappbackup.utils.PermissionUtil;
import com.bramenex.superappbackup.utils.SharePrefUtils;

/**
 * The home screen: the personal backup (FragmentPersonal) and the ways to the two restores.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (!PermissionUtil.isAllPermissionGranted(this)) {
            // Sends one request for the whole array with request code 1; this class reads no
            // answer to it.
            ActivityCompat.requestPermissions(this, Constants.ALL_REQUIRED_PERMISSION, 1);
        }

        findViewById(R.id.btnRestoreApps).setOnClickListener(v -> startActivity(new Intent(this, RestoreActivity.class)));
        findViewById(R.id.btnRestorePersonal).setOnClickListener(v -> startActivity(new Intent(this, ListRestoreActivity.class)));

        // BillingActivity sends "123" to devices of a "rate" country that have not rated yet
        if (getIntent().getBooleanExtra("123", false)) {
            new AlertDialog.Builder(this)
                    .setTitle("Rate us")
                    .setMessage("Do you like the app? Please rate it on the store.")
                    .setPositiveButton("Rate", (dialog, which) -> {
                        // Stores true under RATE_COUNTRY before leaving for the store, which
                        // MainActivityTest checks. "Later" closes the dialog and stores nothing.
                        SharePrefUtils.INSTANCE.putBooleanValue(SharePrefUtils.INSTANCE.getRATE_COUNTRY(), true, this);
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    })
                    .setNegativeButton("Later", null)
                    .show();
        }
    }
}
