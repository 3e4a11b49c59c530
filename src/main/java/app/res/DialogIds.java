/*
 * Integer identifiers for the views inside the custom dialog layout, one constant per view.
 */
package app.res;

/**
 * Each field is a compile-time constant, so any code that reads it has the number inlined when it
 * is compiled; changing a value here only takes effect in that code after it is rebuilt.
 */
public final class DialogIds {
    public static final int custom_dialog_animView = 2131099648;
    public static final int custom_dialog_bottomDivider = 2131099649;
    public static final int custom_dialog_bottomPanel = 2131099650;
    public static final int custom_dialog_cancel = 2131099651;
    public static final int custom_dialog_icon = 2131099652;
    public static final int custom_dialog_list = 2131099653;
    public static final int custom_dialog_message = 2131099654;
    public static final int custom_dialog_mid_button = 2131099655;
    public static final int custom_dialog_mid_divider = 2131099656;
    public static final int custom_dialog_middlePanel = 2131099657;
    public static final int custom_dialog_ok = 2131099658;
    public static final int custom_dialog_ok_divider = 2131099659;
    public static final int custom_dialog_panelLayout = 2131099660;
    public static final int custom_dialog_parentPanel = 2131099661;
    public static final int custom_dialog_scrollView = 2131099662;
    public static final int custom_dialog_title = 2131099663;
    public static final int custom_dialog_titleDivider = 2131099664;
    public static final int custom_dialog_topPanel = 2131099665;
}
