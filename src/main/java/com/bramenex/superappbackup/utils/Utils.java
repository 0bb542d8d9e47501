package com.bramenex.superappbackup.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.bramenex.superappbackup.Constants;
import com.bramenex.superappbackup.objects.RestoreAppModel;

import java.io.File;
import java.util.ArrayList;

public class Utils {
    /**
     * Returns an empty list when the backup folder is absent, not a directory or can't be listed.
     */
    public static ArrayList<RestoreAppModel> loadBackupAPK(Context context) {
        ArrayList<RestoreAppModel> restoreApps = new ArrayList<>();
        File rootDir = new File(Constants.BACKUP_FOLDER);
        File[] files = rootDir.listFiles();

        if (rootDir.exists() && rootDir.isDirectory() && files != null) {
            for (File f : files) {
                // Skips empty files and anything not ending in ".apk"; matching is case-sensitive,
                // so ".APK" is ignored.
                if (f.length() > 0 && f.getPath().endsWith(".apk")) {
                    // Get the path of backup apk
                    final String path = f.getPath();
                    // Get package info from backup apk
                    PackageInfo packageInfo = context.getPackageManager()
                            .getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);

                    // Unparsable archives yield null and are left out of the list instead of
                    // failing the scan.
                    if (null != packageInfo) {
                        // Get the ApplicationInfo to get icon and other application info
                        final ApplicationInfo appInfo = packageInfo.applicationInfo;
                        // The archive parser leaves these paths unset, so icon loading needs them
                        // pointed at the apk file.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                            appInfo.sourceDir = path;
                            appInfo.publicSourceDir = path;
                        }
                        final Drawable icon = appInfo.loadIcon(context.getPackageManager());

                        // Add restore app model to restore list
                        RestoreAppModel restore = new RestoreAppModel();
                        restore.setIcon(icon);
                        restore.setFile(f);
                        restore.setPath(path);
                        // The display name is the file name, not the app label.
                        restore.setAppname(f.getName());
                        restore.setDate(f.lastModified());
                        restoreApps.add(restore);
                    }
                }
            }
        }

        return restoreApps;
    }

}
