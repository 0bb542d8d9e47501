package com.bramenex.superappbackup.objects;

/**
 * A personal backup found in the backup folder: its kind and its number of rows.
 */
public class RestorePersonalModel extends BackupPersonalModel {
    public RestorePersonalModel(String appName, int number, int icon) {
        super(appName, number, icon);
    }
}
