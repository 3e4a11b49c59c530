/*
 * Robolectric tests of the app's manifest receivers. They cover restarting the watcher app when
 * its package is restarted or replaced, a switch broadcast that stores a preference turning that
 * restart off and on, removing the device admin, the step toast, and the device admin's
 * declaration and disable warning in several locales. The tests deliver broadcasts through send(),
 * which resolves receivers as the platform does and then drains the main looper, so each receiver
 * has run before the asserts. Counts of recorded broadcasts assume each test starts with an empty
 * history, as Robolectric gives every test a fresh application.
 */
package com.evrarel.applockguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DeviceAdminInfo;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppLockGuardTest {
  /**
   * Action of the broadcasts that ask the watcher to start its service; the tests count these to
   * see whether a restart was requested.
   */
  private static final String START_SERVICE = "com.evrarel.applock.ACTION_START_SERVICE";

  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Captured when the test instance is built, and JUnit builds one per test, so it holds the
   * locale from before disableWarning changed it.
   */
  private final Locale locale = Locale.getDefault();

  @After
  public void restoreLocale() {
    Locale.setDefault(locale);
  }

  /**
   * Delivers a broadcast as Android does, to each receiver whose manifest filter matches it.
   * Robolectric registers manifest receivers with their actions alone, so data filters are
   * matched through the package manager here.
   */
  private void send(Intent intent) {
    // A copy made explicit for each match is sent, and the caller's intent stays implicit. A
    // package URI therefore reaches only receivers whose filter also names the package scheme.
    for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
      app.sendBroadcast(new Intent(intent).setClassName(app, r.activityInfo.name));
    }
    // Runs the queued onReceive calls now, before the caller asserts.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void restarted(String pkg) {
    // Package broadcasts carry their package as a package: URI, which is what data-scheme filters
    // match on.
    send(new Intent(Intent.ACTION_PACKAGE_RESTARTED, Uri.parse("package:" + pkg)));
  }

  private List<Intent> startServiceIntents() {
    // The history also holds the broadcasts the test sent itself, so only START_SERVICE ones are
    // kept.
    return shadowOf(app).getBroadcastIntents().stream()
        .filter(i -> START_SERVICE.equals(i.getAction())).collect(Collectors.toList());
  }

  @Test
  public void watcherRestartedOrReplacedIsStartedAgain() {
    // Neither this app's own package nor an unrelated one may trigger a start.
    restarted(app.getPackageName());
    restarted("com.other.app");
    assertEquals(0, startServiceIntents().size());

    restarted("com.evrarel.applockwatcher");
    Intent start = startServiceIntents().get(0);
    assertTrue(start.getBooleanExtra("com.evrarel.elock.EXTRA_NOT_OPEN_ACTIVITY", false));
    // The start request must include stopped packages so that it can still reach a watcher that
    // has been force-stopped.
    assertTrue((start.getFlags() & Intent.FLAG_INCLUDE_STOPPED_PACKAGES) != 0);
    send(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.evrarel.applockwatcher")));
    // The replace adds a second request to the first, so both actions lead to a restart.
    assertEquals(2, startServiceIntents().size());
  }

  @Test
  public void switchTurnsTheRestartOffAndOn() {
    // The switch stores its extra under the same key in the default shared preferences, and the
    // next line reads it back.
    send(new Intent("com.evrarel.applock.START_RECEIVER").putExtra("extra_not_start", true));
    assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("extra_not_start", false));
    restarted("com.evrarel.applockwatcher");
    assertEquals(0, startServiceIntents().size());

    send(new Intent("com.evrarel.applock.START_RECEIVER").putExtra("extra_not_start", false));
    restarted("com.evrarel.applockwatcher");
    // One, not two, because the restart made while the switch was on recorded nothing.
    assertEquals(1, startServiceIntents().size());
  }

  @Test
  public void removeDeviceAdmin() {
    DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
    ComponentName admin = new ComponentName(app, AppLockGuardDeviceAdmin.class);
    // The shadow marks the admin active without the user's confirmation screen.
    shadowOf(dpm).setActiveAdmin(admin);
    send(new Intent("com.evrarel.applock.ACTION_REMOVE_DEVICE_ADMIN"));
    assertFalse(dpm.isAdminActive(admin));
  }

  private TextView showStep(Intent intent) {
    // setAction changes and returns the same intent, and send() resolves receivers by this action.
    send(intent.setAction("com.evrarel.applock.ACTION_SHOW_STEP_WINDOW"));
    Toast toast = ShadowToast.getLatestToast();
    assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
    assertEquals(Gravity.CENTER, toast.getGravity());
    return toast.getView().findViewById(R.id.step_window_text);
  }

  @Test
  public void stepToastShowsTheStepAndCancelsTheLast() {
    int right = app.getColor(R.color.step_window_right_textcolor);
    // Step 2 is shown as "2/3" in the normal text colour.
    TextView text = showStep(new Intent().putExtra("com.evrarel.applock.EXTRA_STEP", 2));
    assertEquals("2/3", text.getText().toString());
    assertEquals(right, text.getCurrentTextColor());
    Toast first = ShadowToast.getLatestToast();

    // Without the extra the toast shows step 1. Showing a new toast cancels the one before it.
    assertEquals("1/3", showStep(new Intent()).getText().toString());
    assertTrue(shadowOf(first).isCancelled());
    // -1 gives a check mark in the normal colour and -2 gives a cross in the error colour.
    text = showStep(new Intent().putExtra("com.evrarel.applock.EXTRA_STEP", -1));
    assertEquals("✔", text.getText().toString());
    assertEquals(right, text.getCurrentTextColor());
    text = showStep(new Intent().putExtra("com.evrarel.applock.EXTRA_STEP", -2));
    assertEquals("✘", text.getText().toString());
    assertEquals(app.getColor(R.color.step_window_error_textcolor), text.getCurrentTextColor());
  }

  /** Asks the device admin to be disabled as Android does and returns its warning. */
  private CharSequence disableWarning(Locale l) {
    Locale.setDefault(l);
    // A one-element array, because the anonymous receiver can only capture effectively final
    // locals.
    CharSequence[] warning = new CharSequence[1];
    // An ordered broadcast is sent so that the result extras set by the admin receiver reach the
    // final receiver, as happens with the platform's disable request.
    app.sendOrderedBroadcast(
        new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLE_REQUESTED)
            .setClass(app, AppLockGuardDeviceAdmin.class),
        null,
        new BroadcastReceiver() {
          @Override
          public void onReceive(Context context, Intent intent) {
            // getResultExtras(true) creates an empty bundle if there is none, so a missing warning
            // comes back as null rather than throwing.
            warning[0] = getResultExtras(true).getCharSequence(DeviceAdminReceiver.EXTRA_DISABLE_WARNING);
          }
        },
        null, 0, null, null);
    shadowOf(Looper.getMainLooper()).idle();
    return warning[0];
  }

  @Test
  public void deviceAdminCanBeActivatedAndWarnsOnDisable() throws Exception {
    // GET_META_DATA is needed so that DeviceAdminInfo can read the admin's policy meta-data. Its
    // constructor throws if that meta-data is absent or invalid.
    List<ResolveInfo> admins = app.getPackageManager().queryBroadcastReceivers(
        new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setPackage(app.getPackageName()),
        PackageManager.GET_META_DATA);
    assertEquals(1, admins.size());
    // The platform only binds device admin receivers that are guarded by this permission.
    assertEquals(android.Manifest.permission.BIND_DEVICE_ADMIN, admins.get(0).activityInfo.permission);
    assertNotNull(new DeviceAdminInfo(app, admins.get(0)));

    assertEquals("Attention! This will greatly reduce the application security.", disableWarning(Locale.CANADA));
    // The disable request also starts the watcher's lock service. getNextStartedService takes it
    // off the queue, so it is checked only after the first request.
    assertEquals(new ComponentName("com.evrarel.applockwatcher", "com.evrarel.applockwatcher.service.LockService"),
        shadowOf(app).getNextStartedService().getComponent());
    assertEquals("Nota: isso reduzirá muito a segurança do aplicativo", disableWarning(new Locale("pt", "BR")));
    assertEquals("Atenção! Isto irá reduzir drasticamente a segurança do aplicativo.",
        disableWarning(new Locale("pt", "PT")));
    assertEquals("注意：这样做会大大降低应用的安全性", disableWarning(Locale.SIMPLIFIED_CHINESE));
    assertEquals("注意：這樣做會大大降低應用的安全性", disableWarning(Locale.TRADITIONAL_CHINESE));
  }
}
