package com.bramenex.superappbackup;

import android.app.Application;

import com.bramenex.superappbackup.utils.FbConfigRemote;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // The remote settings that BillingActivity reads; "rate" lists no country by default, as a
        // device in a "rate" country is stored as paid.
        Map<String, Object> defaults = new HashMap<>();
        defaults.put("free_key", "superappbackup.trial");
        defaults.put("pay_key", "superappbackup.subscription");
        defaults.put("rate", "");
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.setDefaultsAsync(defaults);
        FbConfigRemote.getInstance().setConfig(config);
    }
}
