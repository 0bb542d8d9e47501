/*
 * Reports whether the activity holds every permission in Constants.ALL_REQUIRED_PERMISSION; below
 * Android M it always returns true, because runtime permission checks start there.
 */
package com.bramenex.superappbackup.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.bramenex.superappbackup.Constants;

public abstract class PermissionUtil {
    public static boolean isAllPermissionGranted(Activity activity) {
        // Runtime permissions only exist from Android M onwards
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On M and later, an empty required-permission list yields false rather than true.
            if (Constants.ALL_REQUIRED_PERMISSION.length == 0) {
                return false;
            }

            for (String permission : Constants.ALL_REQUIRED_PERMISSION) {
                // Returns false at the first permission that is not granted.
                if (ActivityCompat.checkSelfPermission(activity, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
