/*
 * Integer resource identifiers for the custom dialog's appear and disappear animations.
 */
package app.res;

public final class DialogAnimations {
    public static final int custom_dialog_appear = 2130771968;
    public static final int custom_dialog_disappear = 2130771969;
}
