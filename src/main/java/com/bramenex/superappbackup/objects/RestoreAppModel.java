/*
 * Plain holder for one backed-up APK, filled through setters. It carries the icon, name and date
 * that FragmentAppRestore shows, and the File it hands to the installer.
 */
package com.bramenex.superappbackup.objects;

import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * A backed-up APK file in the backup folder.
 */
public class RestoreAppModel {
    private Drawable icon;
    private File file;
    private String path;
    private String appname;
    /**
     * Milliseconds, formatted by DateFormat for the row's date.
     */
    private long date;

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
