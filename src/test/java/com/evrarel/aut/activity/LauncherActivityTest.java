/*
 * Robolectric tests of the launcher screen. If the watcher app is not installed, the screen shows
 * a dialog in a popup window offering a download. If the watcher is installed, the screen opens
 * the watcher, disables its own launcher component and finishes. The tests also cover the dialog's
 * fallback colours, the download chain from store to web page to nothing, the back key playing an
 * animation before finishing, the watcher being installed while the dialog shows, a newer launch
 * finishing an older one, and the receiver that hides the launcher. launch() gives each test a
 * set-up screen whose animations have settled, and find() reads views from the latest popup's
 * content.
 */
package com.evrarel.aut.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import app.anim.dialog.CustomDialog;
import com.evrarel.aut.theme.R;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
  /**
   * Package of the watcher app, used in the store URIs and in the component that is opened.
   */
  private static final String WATCHER = "com.evrarel.applockwatcher";

  private final Application app = RuntimeEnvironment.getApplication();

  /** Starts the screen as a phone's launcher does, from the manifest's MAIN/LAUNCHER entry. */
  private ActivityController<LauncherActivity> launch() {
    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    // setup() takes the activity through create, start, resume and making it visible.
    ActivityController<LauncherActivity> screen = Robolectric.buildActivity(LauncherActivity.class, intent).setup();
    idle();
    return screen;
  }

  private static void idle() {
    // One second of simulated time, longer than the 300 ms panel animation checked below.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }

  private PopupWindow popup() {
    // The dialog is shown in a popup window, so its views are reached through the latest popup the
    // shadow recorded.
    return shadowOf(app).getLatestPopupWindow();
  }

  private View find(int id) {
    return popup().getContentView().findViewById(id);
  }

  private int enabledState() {
    // Reads DEFAULT until the component has been explicitly enabled or disabled.
    return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, LauncherActivity.class));
  }

  @Test
  public void launchWithoutWatcherShowsTheDialog() {
    Activity activity = launch().get();

    List<Intent> sent = shadowOf(app).getBroadcastIntents();
    // The first broadcast sent by a launch is the finish-launcher action.
    assertEquals("com.evrarel.aut.ACTION_FINISH_LAUNCHER", sent.get(0).getAction());
    assertFalse(activity.isFinishing());
    assertTrue(popup().isShowing());
    TextView message = (TextView) find(R.id.message);
    assertEquals(app.getString(R.string.themes_need_update_applock_message), message.getText().toString());
    assertEquals(0xFF212121, message.getCurrentTextColor());
    TextView ok = (TextView) find(R.id.ok);
    assertEquals(app.getString(R.string.download_theme), ok.getText().toString());
    // The single-button background, because the cancel and middle buttons are hidden.
    assertEquals(R.drawable.dialog_btn_single_holo_light, shadowOf(ok.getBackground()).getCreatedFromResId());
    for (int id : new int[] {R.id.cancel, R.id.mid_button, R.id.ok_divider, R.id.mid_divider}) {
      assertEquals(View.GONE, find(id).getVisibility());
    }
    // The dim comes only once the appear animation has ended.
    View panel = find(R.id.panelLayout);
    // Translucent black with alpha 0x70.
    assertEquals(0x70000000, ((ColorDrawable) panel.getBackground()).getColor());
    assertEquals(300, shadowOf(panel).getAnimations().get(0).getDuration());
    assertEquals(1, shadowOf(find(R.id.animView)).getAnimations().size());
  }

  @Test
  public void styleWithoutTextColorsFallsBackToBlackAndHoloBlue() {
    // The dialog is built directly on the launched activity with a platform style that defines
    // none of its text colours. Message and buttons fall back to black and the title falls back to
    // holo blue.
    CustomDialog dialog = new CustomDialog(launch().get());
    dialog.applyStyle(android.R.style.TextAppearance);
    dialog.show();
    idle();
    for (int id : new int[] {R.id.message, R.id.ok, R.id.cancel, R.id.mid_button}) {
      assertEquals(Color.BLACK, ((TextView) find(id)).getCurrentTextColor());
    }
    assertEquals(app.getColor(R.color.holo_blue_1), ((TextView) find(R.id.title)).getCurrentTextColor());
  }

  @Test
  public void downloadOpensTheStoreThenTheWebPageThenNothing() {
    launch();
    find(R.id.ok).performClick();
    Intent market = shadowOf(app).getNextStartedActivity();
    assertEquals(Uri.parse("market://details?id=" + WATCHER), market.getData());
    // NEW_TASK is set on the store intent.
    assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    idle();
    assertTrue(popup().isShowing());

    // No store app: the web page, when a browser takes it.
    shadowOf(app).checkActivities(true);
    ComponentName browser = new ComponentName("browser", "browser.Main");
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
    IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
    web.addCategory(Intent.CATEGORY_DEFAULT);
    web.addDataScheme("https");
    // The browser handles only https VIEW intents, so it can take the web page but not the market
    // URI.
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
    find(R.id.ok).performClick();
    assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + WATCHER),
        shadowOf(app).getNextStartedActivity().getData());

    // Neither: nothing happens.
    shadowOf(app.getPackageManager()).removeActivity(browser);
    find(R.id.ok).performClick();
    assertNull(shadowOf(app).getNextStartedActivity());
    // The dialog stays open after the click that started nothing.
    assertTrue(popup().isShowing());
  }

  @Test
  public void backPlaysTheDisappearAnimationThenFinishes() {
    Activity activity = launch().get();
    View content = popup().getContentView();
    // Neither MENU nor a repeated BACK (repeat count 1) closes the dialog.
    content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
    content.dispatchKeyEvent(KeyEvent.changeTimeRepeat(
        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK), 0, 1));
    idle();
    assertTrue(popup().isShowing());

    // Only a first, non-repeated BACK press is consumed.
    assertTrue(content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    // Frames now come only as the clock is moved, so the animation takes its time.
    ShadowChoreographer.setPaused(true);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    // After 100 ms the disappear animation has started on animView as its second animation, while
    // the popup is still showing.
    assertEquals(2, shadowOf(find(R.id.animView)).getAnimations().size());
    assertTrue(popup().isShowing());
    assertFalse(activity.isFinishing());
    ShadowChoreographer.setPaused(false);
    // Once frames run again the animation ends, the popup is dismissed and the activity finishes.
    idle();
    assertFalse(popup().isShowing());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void watcherInstalledWhileTheDialogShowsStartsTheTheme() {
    Activity activity = launch().get();
    // An added package that is not the watcher leaves the screen open.
    app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other.app")));
    idle();
    assertFalse(activity.isFinishing());

    // An upper-case package name still matches, so the comparison ignores case.
    app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:COM.EVRAREL.APPLOCKWATCHER")));
    idle();
    assertTrue(activity.isFinishing());
    Intent startup = last(shadowOf(app).getBroadcastIntents());
    assertEquals("com.evrarel.applock.ACTION_STARTUP_THEME", startup.getAction());
    // -1 is only a default, so a missing version extra would fail here instead of matching.
    assertEquals(app.getResources().getInteger(R.integer.minimum_applock_version),
        startup.getIntExtra("com.evrarel.applock.EXTRA_APPLOCK_VERSION", -1));
    assertEquals("com.evrarel.aut.theme", startup.getStringExtra("com.evrarel.applock.EXTRA_THEME_PKGNAME"));
    assertEquals(app.getString(R.string.app_name),
        startup.getCharSequenceExtra("com.evrarel.applock.EXTRA_THEME_APPNAME").toString());
    assertTrue((startup.getFlags() & Intent.FLAG_INCLUDE_STOPPED_PACKAGES) != 0);
  }

  @Test
  public void newerLaunchFinishesTheOlderAndDestroyUnregisters() {
    Activity older = launch().get();
    // A second launch of the same screen finishes the first.
    ActivityController<LauncherActivity> newer = launch();
    assertTrue(older.isFinishing());
    assertFalse(newer.get().isFinishing());

    // Counted while the newer screen is alive, so the difference shows that destroying it
    // unregisters two receivers.
    int before = shadowOf(app).getRegisteredReceivers().size();
    newer.destroy();
    assertEquals(before - 2, shadowOf(app).getRegisteredReceivers().size());
  }

  @Test
  public void launchWithWatcherOpensItAndHidesTheIcon() {
    PackageInfo watcher = new PackageInfo();
    watcher.packageName = WATCHER;
    // A PackageInfo with only the watcher's name is enough for launch to find the watcher
    // installed.
    shadowOf(app.getPackageManager()).installPackage(watcher);
    Activity activity = launch().get();

    assertTrue(activity.isFinishing());
    assertTrue(shadowOf(app).getBroadcastIntents().stream()
        .anyMatch(i -> "com.evrarel.applock.ACTION_DISABLE_THEME_LAUNCHER".equals(i.getAction())));
    // An explicit VIEW intent to the watcher's MainActivity that carries the open_applock_fragment
    // string.
    Intent open = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, open.getAction());
    assertEquals(new ComponentName(WATCHER, WATCHER + ".MainActivity"), open.getComponent());
    assertEquals(app.getString(R.string.open_applock_fragment),
        open.getStringExtra("com.evrarel.applock.EXTRA_OPEN_ACTIVITY"));
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, enabledState());
  }

  @Test
  public void disableReceiverHidesTheLauncherOnlyForItsAction() {
    // An explicit intent with another action reaches the receiver but leaves the component in its
    // default state.
    app.sendBroadcast(new Intent("com.other.ACTION").setClass(app, DisableLauncherReceiver.class));
    idle();
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, enabledState());

    // An implicit broadcast, delivered through the manifest filter registered for this action.
    app.sendBroadcast(new Intent("com.evrarel.applock.ACTION_DISABLE_THEME_LAUNCHER"));
    idle();
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, enabledState());
  }

  private static Intent last(List<Intent> intents) {
    // Throws IndexOutOfBoundsException on an empty list.
    return intents.get(intents.size() - 1);
  }
}
