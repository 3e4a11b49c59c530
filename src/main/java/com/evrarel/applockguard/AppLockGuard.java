/*
 * Broadcast receiver that handles package restart and replacement events plus three custom
 * actions. When another package whose name starts with com.evrarel.applockwatcher is restarted or
 * replaced, it broadcasts a start-service request, unless the extra_not_start flag in default
 * shared preferences is set. The START_RECEIVER action writes that same flag, so the two paths
 * share it. The other actions remove this app's device admin or show a progress step through
 * StepWindow.
 */
package com.evrarel.applockguard;

import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class AppLockGuard extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_RESTARTED.equals(action)
                || Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            try {
                Uri data = intent.getData();
                // The intent data is a package: URI. For example, package:Com.Example.App is
                // lowercased and stripped to com.example.app. A missing data URI throws here and
                // is caught below.
                String appPkg = data.toString().toLowerCase();
                String pkg = appPkg.replace("package:", "");
                // Events about this app's own package are ignored.
                if (TextUtils.equals(context.getPackageName(), pkg)) {
                    return;
                }
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                boolean isReceiverEnable = !sp.getBoolean("extra_not_start", false);
                if (isReceiverEnable) {
                    if (pkg.startsWith("com.evrarel.applockwatcher")) {
                        Intent startIntent = new Intent("com.evrarel.applock.ACTION_START_SERVICE");
                        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach receivers in
                        // packages that are in the stopped state.
                        startIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        startIntent.putExtra("com.evrarel.elock.EXTRA_NOT_OPEN_ACTIVITY", true);
                        context.sendBroadcast(startIntent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("com.evrarel.applock.START_RECEIVER".equals(action)) {
            boolean notStart = intent.getBooleanExtra("extra_not_start", false);
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            // commit() writes synchronously, so the flag is stored before onReceive returns.
            sp.edit().putBoolean("extra_not_start", notStart).commit();
        } else if ("com.evrarel.applock.ACTION_REMOVE_DEVICE_ADMIN".equals(action)) {
            DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            ComponentName deviceAdmin = new ComponentName(context, AppLockGuardDeviceAdmin.class);
            dpm.removeActiveAdmin(deviceAdmin);
        } else if ("com.evrarel.applock.ACTION_SHOW_STEP_WINDOW".equals(action)) {
            // The step defaults to 1 when the extra is absent.
            int step = intent.getIntExtra("com.evrarel.applock.EXTRA_STEP", 1);
            StepWindow.getInstance().showStep(context, step);
        }
    }
}
