/*
 * Holds the runtime permissions that MainActivity requests in one call, and the external-storage
 * folder where the personal backup files are written and read back.
 */
package com.bramenex.superappbackup;

import android.Manifest;
import android.os.Environment;

public class Constants {
    public static final String[] ALL_REQUIRED_PERMISSION = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * This is resolved once, when the class is first loaded. FragmentPersonal.backupFile puts each
     * kind's file directly inside it.
     */
    public static final String BACKUP_FOLDER = Environment.getExternalStorageDirectory().getPath() + "/SuperAppBackup";
}
