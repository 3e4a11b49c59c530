/*
 * Switches the theme package's launcher entry on or off through the package manager. It disables
 * that entry when a broadcast with the disable-theme-launcher action arrives.
 */
package com.evrarel.aut.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class DisableLauncherReceiver extends BroadcastReceiver {

    public DisableLauncherReceiver() {
    }

    public static void setLauncherEnabled(Context context, boolean enable) {
        int state = enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
            : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        PackageManager pm = context.getPackageManager();
        ComponentName name = new ComponentName(context, LauncherActivity.class);
        // DONT_KILL_APP keeps this app's process alive while the component state changes, so the
        // running activity is not killed when its launcher entry is hidden.
        pm.setComponentEnabledSetting(name, state, PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.evrarel.applock.ACTION_DISABLE_THEME_LAUNCHER".equals(action)) {
            setLauncherEnabled(context, false);
        }
    }
}
