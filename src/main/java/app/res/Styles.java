/*
 * Identifiers of four style resources: two button styles and light and dark variants of the custom
 * dialog.
 */
package app.res;

public final class Styles {
    public static final int Widget_Button = 2131427328;
    public static final int Widget_Holo_Button_light = 2131427329;
    public static final int custom_dialog_holo_dark = 2131427330;
    public static final int custom_dialog_holo_light = 2131427331;
}
