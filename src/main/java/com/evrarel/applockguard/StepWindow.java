/*
 * Lazily created singleton that shows a short, centered toast with a step indicator. The step view
 * is inflated once and reused. Each call cancels the previous toast before showing a new one, so
 * rapid calls replace each other instead of queuing.
 */
package com.evrarel.applockguard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class StepWindow {
	/**
	 * Sentinel step values: -1 shows a check mark, and -2 shows a cross in the error color. Any
	 * other number is shown as n/3.
	 */
	private static final int STEP_RIGHT = -1;
	private static final int STEP_ERROR = -2;

	private static StepWindow sharedInstance = null;
	private Toast toast;
	private View stepView;

	private StepWindow() {
	}

	public static StepWindow getInstance() {
		if (sharedInstance == null) {
			sharedInstance = new StepWindow();
		}
		return sharedInstance;
	}

	@SuppressLint("InflateParams")
	public void showStep(Context context, int step) {
		// The application context is used, so the cached view and toast do not keep a reference to
		// the caller's context.
		context = context.getApplicationContext();
		if (stepView == null) {
			stepView = LayoutInflater.from(context).inflate(R.layout.step_window, null);
		}
		TextView textView = stepView.findViewById(R.id.step_window_text);
		// The color is reset to the normal color on every call, because the reused view may still
		// carry the error color from an earlier call.
		textView.setTextColor(context.getResources().getColor(R.color.step_window_right_textcolor));
		String txt;
		if (step == STEP_RIGHT) {
			txt = "✔";
		} else if (step == STEP_ERROR) {
			textView.setTextColor(context.getResources().getColor(R.color.step_window_error_textcolor));
			txt = "✘";
		} else {
			// For example, step 2 shows "2/3", and the default step of 1 shows "1/3".
			txt = step + "/3";
		}
		textView.setText(txt);
		// Cancelling the earlier toast keeps it from staying on screen alongside the new one.
		if (toast != null) {
			toast.cancel();
		}
		toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(stepView);
		toast.show();
	}
}
