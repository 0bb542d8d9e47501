/*
 * Keeps one shared FirebaseRemoteConfig reference in a lazily created singleton; getConfig returns
 * null until some caller has stored a config through setConfig on that same instance.
 */
package com.bramenex.superappbackup.utils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class FbConfigRemote {
    private static FbConfigRemote remoteConfigs;
    private FirebaseRemoteConfig config ;

    public FirebaseRemoteConfig getConfig() {
        return config;
    }

    public void setConfig(FirebaseRemoteConfig config) {
        this.config = config;
    }

    public static FbConfigRemote getInstance() {
        if (remoteConfigs == null) {
            remoteConfigs = new FbConfigRemote();
        }
        return remoteConfigs;
    }
}
