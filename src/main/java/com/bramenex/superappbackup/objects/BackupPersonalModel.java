package com.bramenex.superappbackup.objects;

/**
 * A kind of personal data (Contacts, Call logs) with its number of rows.
 */
public class BackupPersonalModel {
    private String appName;
    private int nummber;
    private int icon;

    public BackupPersonalModel(String appName, int nummber, int icon) {
        this.appName = appName;
        this.nummber = nummber;
        this.icon = icon;
    }

    public String getAppName() {
        return appName;
    }

    public int getNummber() {
        return nummber;
    }

    public int getIcon() {
        return icon;
    }
}
