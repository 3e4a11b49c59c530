/*
 * Routes the user from the theme package to the watcher app, or asks them to install it first. On
 * start it checks whether the watcher package is installed. If it is, it asks for this launcher to
 * be disabled, opens the watcher's main activity and finishes. If not, it shows a download dialog
 * and registers one receiver. That receiver finishes the activity when the watcher is installed or
 * when a finish-launcher broadcast arrives. onDestroy unregisters that receiver.
 */
package com.evrarel.aut.activity;

import app.anim.dialog.CustomDialog;
import app.res.IntegerValues;
import app.res.Strings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Entry point of the theme package: hands off to com.evrarel.applockwatcher if installed,
 * otherwise asks the user to install it.
 */
public class LauncherActivity extends Activity {

    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                try {
                    // The data URI has the form package:<name>, so removing the scheme prefix
                    // leaves the bare name; for example, package:com.evrarel.applockwatcher
                    // becomes com.evrarel.applockwatcher. A null URI throws here and is caught
                    // below.
                    String pkg = intent.getData().toString();
                    pkg = pkg.replace("package:", "");
                    String curPkg = context.getPackageName();
                    if ("com.evrarel.applockwatcher".equals(pkg.toLowerCase())) {
                        // The startup broadcast is sent only when this package's name starts with
                        // "com.evrarel.aut.".
                        if (curPkg.startsWith("com.evrarel.aut.")) {
                            sendStartupBroadcast(context);
                        }
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("com.evrarel.aut.ACTION_FINISH_LAUNCHER".equals(action)) {
                finish();
            }
        }
    };

    private void sendStartupBroadcast(Context context) {
        // Carries the integer resource minimum_applock_version, this package's name and its
        // display label to the watcher.
        Intent intent = new Intent("com.evrarel.applock.ACTION_STARTUP_THEME");
        intent.putExtra("com.evrarel.applock.EXTRA_APPLOCK_VERSION",
            getResources().getInteger(IntegerValues.minimum_applock_version));
        intent.putExtra("com.evrarel.applock.EXTRA_THEME_PKGNAME", getPackageName());
        intent.putExtra("com.evrarel.applock.EXTRA_THEME_APPNAME",
            getApplicationInfo().loadLabel(getPackageManager()));
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach a freshly installed package that
        // has never been launched and is still in the stopped state.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }

    /**
     * Any exception from the lookup, such as name-not-found, counts as not installed.
     */
    public static boolean isPackageInstalled(Context context, String pkg) {
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(pkg, 0);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static void openMarketPage(Context context, String pkg) {
        // A null or empty name falls back to this package's own store page.
        if (TextUtils.isEmpty(pkg)) {
            pkg = context.getPackageName();
        }
        try {
            String curSrcUri = "market://details?id=" + pkg;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(curSrcUri));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // If no app handles the market scheme, the same page is opened over https; a failure
            // there is ignored.
            try {
                String curSrcUri = "https://play.google.com/store/apps/details?id=" + pkg;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(curSrcUri));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e1) {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sent first so that any earlier instance of this activity still showing the install
        // dialog finishes; this instance registers its own receiver later in this method.
        sendBroadcast(new Intent("com.evrarel.aut.ACTION_FINISH_LAUNCHER"));
        if (!isPackageInstalled(this, "com.evrarel.applockwatcher")) {
            LinearLayout baseLayout = new LinearLayout(this);
            baseLayout.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            baseLayout.setGravity(Gravity.CENTER);
            setContentView(baseLayout);

            CustomDialog dialog = new CustomDialog(this);
            dialog.setMessage(Strings.themes_need_update_applock_message);
            dialog.setOkButton(Strings.download_theme, null);
            // Dismissing the dialog in any way ends the activity.
            dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    finish();
                }
            });

            dialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openMarketPage(getBaseContext(), "com.evrarel.applockwatcher");
                }
            }, false);
            dialog.setCancelable(true);
            dialog.show();

            // Both filters feed the same receiver. The package-added filter needs the package data
            // scheme because those broadcasts carry a package: URI. The finish action carries no
            // data, so it gets a separate filter.
            IntentFilter ifilter = new IntentFilter();
            ifilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            ifilter.addDataScheme("package");
            registerReceiver(packageReceiver, ifilter);

            ifilter = new IntentFilter();
            ifilter.addAction("com.evrarel.aut.ACTION_FINISH_LAUNCHER");
            registerReceiver(packageReceiver, ifilter);
        } else {
            // The action sent here is the one DisableLauncherReceiver handles. The watcher's main
            // activity is then opened with the open_applock_fragment string as an extra.
            sendBroadcast(new Intent("com.evrarel.applock.ACTION_DISABLE_THEME_LAUNCHER"));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName("com.evrarel.applockwatcher", "com.evrarel.applockwatcher.MainActivity");
            intent.putExtra("com.evrarel.applock.EXTRA_OPEN_ACTIVITY",
                getString(Strings.open_applock_fragment));
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The receiver is registered only on the not-installed path, so on the other path this
            // call throws and the exception is swallowed.
            unregisterReceiver(packageReceiver);
        } catch (Exception e) {
        }
    }
}
