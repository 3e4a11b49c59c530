/*
 * A helper run by hand that launches the manifest's launcher activity on the host and gives the
 * main looper one second of simulated time to finish start-up work and animations. It draws the
 * window's decor view onto a bitmap and prints its visible texts. If a popup is showing, it draws
 * the popup onto the same canvas over the decor and prints the popup's texts as well. The picture
 * is then written out as a PNG.
 */
package com.evrarel.aut;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app on Robolectric as a phone's launcher does, prints the texts that the screen shows
 * and saves a picture of it as target/screen.png. Run by the README's start command, not by the
 * test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartOnHost {

  @Test
  public void start() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    // Without a MAIN/LAUNCHER entry this is null, and the next line throws a NullPointerException.
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    // The class is looked up by the name given in the manifest, so the helper starts whichever
    // activity is declared there.
    Class<? extends Activity> screen =
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

    View decor = activity.getWindow().getDecorView();
    // Sized from the decor view after setup has laid it out; native graphics mode makes draw()
    // produce real pixels.
    Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    decor.draw(canvas);
    printTexts(decor);
    PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    if (popup != null && popup.isShowing()) {
      // The root of the popup's own window is drawn, so the picture includes its frame and
      // background as well as the content.
      View popupRoot = popup.getContentView().getRootView();
      popupRoot.draw(canvas);
      printTexts(popupRoot);
    }
    // The path is relative to the working directory.
    File png = new File("target/screen.png");
    try (FileOutputStream out = new FileOutputStream(png)) {
      // PNG is lossless, so the quality value of 100 has no effect.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screen saved to " + png.getAbsolutePath());
  }

  private static void printTexts(View view) {
    // A view that is invisible or gone is skipped together with its whole subtree.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    // Buttons and other TextView subclasses are printed here. Other views that are not groups
    // print nothing.
    if (view instanceof TextView) {
      System.out.println(((TextView) view).getText());
    } else if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        printTexts(group.getChildAt(i));
      }
    }
  }
}
