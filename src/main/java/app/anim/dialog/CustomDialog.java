/*
 * Builds a dialog as a full-screen PopupWindow over an activity, with a styled panel, a title, a
 * message and up to three buttons, set up through chained setters. show posts the popup onto the
 * activity's decor view and plays an appear animation. One shared animation listener keeps the
 * animating flag; when the appear animation ends it dims the backdrop and carries out any dismiss
 * asked for meanwhile. Buttons, the Back key and outside taps all go through dismiss, which plays
 * the disappear animation; only when that ends is the popup removed and the pressed button's
 * stored listener called.
 */
package app.anim.dialog;

import app.anim.AnimationRepeatListener;
import app.res.DialogAnimations;
import app.res.DialogIds;
import app.res.Drawables;
import app.res.Layouts;
import app.res.Styles;
import app.res.Styleables;
import app.res.TextColors;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

/**
 * Serves as the click listener for its own buttons and panel, so every button press passes through
 * the animated dismiss path.
 */
public class CustomDialog implements OnClickListener {
  private Activity activity;
  private PopupWindow popupWindow;
  /**
   * animView receives the appear and disappear animations, panelLayout is the backdrop that gets
   * dimmed, and parentPanel is the styled dialog box whose width init sets.
   */
  private View decorView, contentView, animView, panelLayout,parentPanel;
  public TextView titleView, messageView;
  private View titleDivider, bottomDivider;// 标题与正文间分割线
  private Button okButton, cancelButton, midButton;
  private View okDivider, midDivider;
  private Animation fadeInAnimation, disappearAnimation,  appearAnimation;
  private boolean dimBackground=true;
  /**
   * True from the start to the end of the appear or disappear animation; while set, dismiss starts
   * no second animation.
   */
  private boolean animating = false;
  private boolean cancelable;
  private OnClickListener okListener, cancelListener, midListener;
  private boolean dismissRequested = false;// 是否已经请求关闭对话框
  private boolean canceledOnTouchOutside = false;// 是否点击空白处可以关闭对话框
  /**
   * Listener of the button last pressed, kept until the disappear animation ends and then called
   * with a null view.
   */
  private OnClickListener pendingClickListener;
  /**
   * Backgrounds that updateButtons assigns by how many buttons are visible; applyStyle may replace
   * them with values from the style.
   */
  private int singleButtonBackground = Drawables.dialog_btn_single_holo_light;
  private int leftButtonBackground = Drawables.dialog_btn_left_holo_light;
  private int rightButtonBackground = Drawables.dialog_btn_right_holo_light;
  private int middleButtonBackground = Drawables.dialog_btn_middle_holo_light;

  public CustomDialog(Activity act) {
    activity = act;
    init();
  }

  /**
   * Scales by display density and truncates, e.g. 360 dp at density 2.75 gives 990 px.
   */
  public static int dpToPx(Context context, float dp) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
  }

  private View findView(int id) {
    return contentView.findViewById(id);
  }

  /**
   * Picks button backgrounds and divider visibility from which buttons are currently not GONE;
   * show calls it each time, so it sees the latest setter results.
   */
  private void updateButtons() {
    boolean okGone = okButton.getVisibility() == View.GONE;
    boolean cancelGone = cancelButton.getVisibility() == View.GONE;
    boolean midGone = midButton.getVisibility() == View.GONE;
    okDivider.setVisibility(okButton.getVisibility());
    midDivider.setVisibility(midButton.getVisibility());
    // Example: ok and cancel visible, mid gone makes a count of 2, so cancel takes the left
    // background and ok the right, and the ok divider stays visible while the mid divider is
    // hidden.
    if ((!okGone ? 1 : 0) + (!cancelGone ? 1 : 0) + (!midGone ? 1 : 0) > 1) {
      cancelButton.setBackgroundResource(leftButtonBackground);
      midButton.setBackgroundResource(middleButtonBackground);
      okButton.setBackgroundResource(rightButtonBackground);
    } else {
      if (!midGone) {
        midButton.setBackgroundResource(singleButtonBackground);
      } else if (!cancelGone) {
        cancelButton.setBackgroundResource(singleButtonBackground);
      } else if (!okGone) {
        okButton.setBackgroundResource(singleButtonBackground);
      }
      midDivider.setVisibility(View.GONE);
      okDivider.setVisibility(View.GONE);
    }
    // Pushes the changes to the popup if it is already showing.
    popupWindow.update();
  }

  /**
   * The content view has a parent only while the popup holds it, so this guards against dismissing
   * twice.
   */
  private boolean isAttached() {
    return contentView != null && contentView.getParent() != null;
  }


  /**
   * Posted so the popup is removed after the current animation callback returns, not from inside
   * it.
   */
  private void dismissDialog() {
    contentView.post(new Runnable() {
      public void run() {
        try {
          if (isAttached()) {
            popupWindow.dismiss();

          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  public CustomDialog setOkButton(int strId, OnClickListener l) {
    setOkButton(getContext().getString(strId), l);
    return this;
  }

  /**
   * With delay false the listener replaces this dialog's own click handler on the ok button, so a
   * click then skips dismiss and the disappear animation.
   */
  public CustomDialog setOkListener(OnClickListener l, boolean delay) {
    if (delay) {
      okListener = l;
    } else {
      okButton.setOnClickListener(l);
    }
    return this;
  }

  public CustomDialog setOnDismissListener(OnDismissListener dismissListener) {
    popupWindow.setOnDismissListener(dismissListener);
    return this;
  }

  /**
   * Empty or null text hides the message view instead of showing a blank line.
   */
  public CustomDialog setMessage(CharSequence msg) {
    if (TextUtils.isEmpty(msg)) {
      messageView.setVisibility(View.GONE);
    } else {
      messageView.setVisibility(View.VISIBLE);
      messageView.setText(msg);
      popupWindow.update();
    }
    return this;
  }

  /**
   * Empty text hides the ok button; the listener is only stored and runs after the disappear
   * animation ends.
   */
  public CustomDialog setOkButton(String text, OnClickListener l) {
    if (!TextUtils.isEmpty(text)) {
      okButton.setText(text);
      okButton.setVisibility(View.VISIBLE);
    } else {
      okButton.setVisibility(View.GONE);
    }
    okListener = l;
    popupWindow.update();
    return this;
  }

  public CustomDialog setCancelable(boolean b) {
    cancelable = b;
    return this;
  }

  /**
   * Marks the request even when it cannot act now, so the appear animation's end callback can call
   * dismiss again.
   */
  public void dismiss() {
    dismissRequested = true;
    // 在未执行动画时才立即启动动画
    if (popupWindow != null && popupWindow.isShowing() && !animating) {
      contentView.post(new Runnable() {
        public void run() {
          animView.startAnimation(disappearAnimation);
          // Drops the dim backdrop as the dialog starts to leave.
          panelLayout.setBackgroundColor(Color.TRANSPARENT);

        }
      });
    }
  }

  /**
   * A resId of 0 only clears the panel background and leaves text colors, dividers and stored
   * button backgrounds as they were.
   */
  public void applyStyle(int resId) {
    if (resId == 0) {
      parentPanel.setBackgroundDrawable(null);
      return;
    }

    TypedArray a = getContext().obtainStyledAttributes(resId, Styleables.CustomDialog);
    int holoBlue = getContext().getResources().getColor(TextColors.holo_blue_1);
    // Each attribute falls back to a holo light drawable or color when the style leaves it
    // undefined.
    parentPanel.setBackgroundResource(a.getResourceId(Styleables.CustomDialog_dialogFullBackground,Drawables.dialog_full_holo_light));
    titleView.setTextColor(a.getColor(Styleables.CustomDialog_dialogTitleTextColor,holoBlue));
    titleView.setShadowLayer(1, 0, 1, a.getColor(Styleables.CustomDialog_dialogTitleShadowColor, holoBlue));
    titleDivider.setBackgroundResource(a.getResourceId(Styleables.CustomDialog_dialogTitleDivider,TextColors.holo_blue_1));
    messageView.setTextColor(a.getColor(Styleables.CustomDialog_dialogMessageTextColor, Color.BLACK));
    bottomDivider.setBackgroundResource(a.getResourceId(Styleables.CustomDialog_dialogBottomDivider,Drawables.list_divider_holo_light));
    // Button backgrounds go into fields as well as onto the buttons, because updateButtons assigns
    // them again on show.
    singleButtonBackground = a.getResourceId(Styleables.CustomDialog_dialogSingleButtonBackground,Drawables.dialog_btn_single_holo_light);
    okDivider.setBackgroundResource(a.getResourceId(Styleables.CustomDialog_dialogButtonDivider,Drawables.dialog_button_divider_light));
    midDivider.setBackgroundResource(a.getResourceId(Styleables.CustomDialog_dialogButtonDivider,Drawables.dialog_button_divider_light));
    leftButtonBackground = a.getResourceId(Styleables.CustomDialog_dialogLeftButtonBackground,Drawables.dialog_btn_left_holo_light);
    cancelButton.setTextColor(a.getColor(Styleables.CustomDialog_dialogLeftButtonTextColor, Color.BLACK));
    cancelButton.setBackgroundResource(leftButtonBackground);
    middleButtonBackground = a.getResourceId(Styleables.CustomDialog_dialogMiddleButtonBackground,Drawables.dialog_btn_middle_holo_light);
    midButton.setTextColor(a.getColor(Styleables.CustomDialog_dialogMiddleButtonTextColor, Color.BLACK));
    midButton.setBackgroundResource(middleButtonBackground);
    rightButtonBackground = a.getResourceId(Styleables.CustomDialog_dialogRightButtonBackground,Drawables.dialog_btn_right_holo_light);
    okButton.setTextColor(a.getColor(Styleables.CustomDialog_dialogRightButtonTextColor, Color.BLACK));
    okButton.setBackgroundResource(rightButtonBackground);
    // The TypedArray must not be read after recycle, so every value is taken first.
    a.recycle();

    popupWindow.update();
  }

  public CustomDialog setMessage(int id) {
    setMessage(getContext().getString(id));
    return this;
  }

  /**
   * decorView is set only in show, so the fallback works only after show has run.
   */
  public Context getContext() {
    return activity != null ? activity : decorView.getContext();
  }

  /**
   * Inflates the layout, wires listeners and animations, creates the popup and applies the default
   * style; the setters need it done first.
   */
  public void init() {
    DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
    float s = Math.min(dm.widthPixels, dm.heightPixels);
    int dw = (int) Math.ceil(s / dm.density);
    contentView = LayoutInflater.from(getContext()).inflate(Layouts.custom_dialog_holo, null);

    animView = findView(DialogIds.custom_dialog_animView);
    panelLayout = findView(DialogIds.custom_dialog_panelLayout);

    parentPanel = findView(DialogIds.custom_dialog_parentPanel);
    View topPanel = findView(DialogIds.custom_dialog_topPanel);
    ImageView iconView = (ImageView) findView(DialogIds.custom_dialog_icon);
    titleView = (TextView) findView(DialogIds.custom_dialog_title);
    titleDivider = findView(DialogIds.custom_dialog_titleDivider);

    // dw is the smaller screen side in dp, rounded up: 1080x1920 at density 3 gives 360 and keeps
    // the layout width, 800x1280 at density 2 gives 400 and sets 360 dp, and 1200x1920 at density
    // 2 gives 600 and sets ceil(1200 * 0.7) = 840 px.
    if (dw > 380 && dw < 514) {
      int w = dpToPx(getContext(), 360);
      parentPanel.getLayoutParams().width = w;
    } else if (dw >= 514) {
      int w = (int) Math.ceil(s * 0.7f);
      parentPanel.getLayoutParams().width = w;
    }
    ListView listView=(ListView) findView(DialogIds.custom_dialog_list);

    messageView = (TextView) findView(DialogIds.custom_dialog_message);
    LinearLayout contentPanel = (LinearLayout) findView(DialogIds.custom_dialog_middlePanel);
    bottomDivider = findView(DialogIds.custom_dialog_bottomDivider);

    okButton = (Button) findView(DialogIds.custom_dialog_ok);
    okDivider = findView(DialogIds.custom_dialog_ok_divider);

    midButton = (Button) findView(DialogIds.custom_dialog_mid_button);
    midDivider = findView(DialogIds.custom_dialog_mid_divider);

    cancelButton = (Button) findView(DialogIds.custom_dialog_cancel);
    // All three buttons route to onClick, which starts dismiss and stores the matching listener.
    okButton.setOnClickListener(this);
    midButton.setOnClickListener(this);
    cancelButton.setOnClickListener(this);
    // Handle Back key events
    contentView.setFocusableInTouchMode(true);
    contentView.setFocusable(true);
    contentView.requestFocus();

    // A click handler makes the panel consume its own taps, so they do not reach the content
    // view's outside-tap handler; onClick ignores them.
    parentPanel.setOnClickListener(this);
    // The content view fills the screen, so a tap reaching it fell outside the panel; it closes
    // the dialog only when the outside-tap flag is set.
    contentView.setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        if (canceledOnTouchOutside) {
          dismiss();
        }
      }
    });
    // Acts only on the first key-down of Back and consumes it only when cancelable; otherwise the
    // event passes on.
    contentView.setOnKeyListener(new OnKeyListener() {
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
          if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (cancelable) {
              dismiss();
              return true;
            }
          }
        }
        return false;
      }
    });
    fadeInAnimation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
    // Fades in the dim backdrop over 300 ms once the dialog has appeared.
    fadeInAnimation.setDuration(300);

    appearAnimation = AnimationUtils.loadAnimation(getContext(), DialogAnimations.custom_dialog_appear);
    disappearAnimation = AnimationUtils.loadAnimation(getContext(), DialogAnimations.custom_dialog_disappear);
    // Only these two animations carry the listener, so the fade never touches the animating flag.
    appearAnimation.setAnimationListener(animationListener);
    disappearAnimation.setAnimationListener(animationListener);
    // The focusable popup lets the content view take key focus, which the Back handling needs.
    popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

    applyStyle(Styles.custom_dialog_holo_light);
  }

  /**
   * Clears any earlier dismiss request so a re-shown dialog is not closed at once by the appear
   * end callback.
   */
  public synchronized CustomDialog show() {
    dismissRequested = false;
    updateButtons();
    if (decorView == null) {
      decorView = activity.getWindow().getDecorView();
    }
    // Reads as (activity set and finishing) or no decor view; either case returns without showing.
    if (activity != null && activity.isFinishing() || decorView == null) {
      return this;
    }
    if (popupWindow == null) {
      init();
    }

    if (!popupWindow.isShowing()) {
      // Posted so the popup is shown once the decor view's queue runs, not during the caller's
      // current pass.
      decorView.post(showRunnable);
    }
    return this;
  }

  /** 先关闭对话框，回调在animationListener.onAnimationEnd中执行 */
  public void onClick(View v) {
    // dismiss is called first; its animation start is posted, so the listener is stored before the
    // disappear animation can end.
    OnClickListener li = null;
    if (v == okButton) {
      dismiss();
      li = okListener;
    } else if (v == cancelButton) {
      dismiss();
      li = cancelListener;
    } else if (v == midButton) {
      dismiss();
      li = midListener;
    } else {
      return;
    }
    // A second press during the disappear animation overwrites the stored listener, so only the
    // latest is called.
    pendingClickListener = li;
  }

  private Runnable showRunnable = new Runnable() {
    public void run() {
      try {
        // Checked again because the activity may start finishing between show and this posted run.
        if (activity != null && activity.isFinishing()) {
          return;
        }
        if (decorView != null) {
          popupWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
          animView.startAnimation(appearAnimation);

        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };
  

  /**
   * Shared by the appear and disappear animations and tells them apart by identity.
   */
  private AnimationRepeatListener animationListener = new AnimationRepeatListener() {
    public void onAnimationStart(Animation animation) {
      if (animation == appearAnimation || animation == disappearAnimation) {
        animating = true;
        
      }
    }

    // Clears the flag first so the dismiss call below is not blocked by it.
    public void onAnimationEnd(Animation animation) {
      animating = false;
      if (animation == appearAnimation) {
        if (dimBackground) {
          // After the dialog has appeared, a translucent black backdrop fades in behind it if
          // dimming is on.
          panelLayout.setBackgroundColor(Color.parseColor("#70000000"));
          panelLayout.startAnimation(fadeInAnimation);
         //invalidate刷新视图
        // 而requestLayout让父视图重新对子视图布局然后调用子视图的layout函数重新布局，这个过程会用到onMeasure和onLayout。
          parentPanel.invalidate();
        }
        // A dismiss asked for during the appear animation did nothing then, so it is carried out
        // here.
        if (dismissRequested) {
          dismiss();
        }
      } else if (animation == disappearAnimation) {
        // The removal is posted but the listener runs at once, so a button's listener runs while
        // the popup is still attached.
        dismissDialog();
        if (pendingClickListener != null) {
          pendingClickListener.onClick(null);
        }
        pendingClickListener = null;
      }
    }
  };
  


}
