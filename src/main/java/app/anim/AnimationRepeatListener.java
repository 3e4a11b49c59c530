/*
 * Adapter with an empty repeat callback, so subclasses write only start and end.
 */
package app.anim;

import android.view.animation.Animation;

public abstract class AnimationRepeatListener implements Animation.AnimationListener {


  @Override
  public void onAnimationRepeat(Animation animation) {
  }

}
