package com.bramenex.superappbackup.objects;

/**
 * A kind of personal data (Contacts, Call logs) with its number of rows.
 */
public class BackupPersonalModel {
    private String appName;
    private int number;
    private int icon;

    public BackupPersonalModel(String appName, int number, int icon) {
        this.appName = appName;
        this.number = number;
        this.icon = icon;
    }

    public String getAppName() {
        return appName;
    }

    public int getNumber() {
        return number;
    }

    public int getIcon() {
        return icon;
    }
}
