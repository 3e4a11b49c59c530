/*
 * Attribute set for the custom dialog: an array of fourteen attribute identifiers, plus the index
 * of each attribute within that array.
 */
package app.res;

public final class Styleables {
    public static final int[] CustomDialog = new int[]{2130837504, 2130837505, 2130837506, 2130837507, 2130837508, 2130837509, 2130837510, 2130837511, 2130837512, 2130837513, 2130837514, 2130837515, 2130837516, 2130837517};
    /**
     * Each index constant is the position of its attribute in CustomDialog. For example,
     * CustomDialog[CustomDialog_dialogTitleTextColor] is entry 13, the last one. Reordering the
     * array without updating these indexes would read the wrong attribute.
     */
    public static final int CustomDialog_dialogBottomDivider = 0;
    public static final int CustomDialog_dialogButtonDivider = 1;
    public static final int CustomDialog_dialogFullBackground = 2;
    public static final int CustomDialog_dialogLeftButtonBackground = 3;
    public static final int CustomDialog_dialogLeftButtonTextColor = 4;
    public static final int CustomDialog_dialogMessageTextColor = 5;
    public static final int CustomDialog_dialogMiddleButtonBackground = 6;
    public static final int CustomDialog_dialogMiddleButtonTextColor = 7;
    public static final int CustomDialog_dialogRightButtonBackground = 8;
    public static final int CustomDialog_dialogRightButtonTextColor = 9;
    public static final int CustomDialog_dialogSingleButtonBackground = 10;
    public static final int CustomDialog_dialogTitleDivider = 11;
    public static final int CustomDialog_dialogTitleShadowColor = 12;
    public static final int CustomDialog_dialogTitleTextColor = 13;
}
