/*
 * Identifiers of ten color resources for foreground text and blue shades, including disabled
 * variants.
 */
package app.res;

public final class TextColors {
    /**
     * Values are consecutive from 2130903040, one per color. They are compile-time constants, so
     * they are inlined into any code that reads them.
     */
    public static final int bright_foreground_light = 2130903040;
    public static final int bright_foreground_light_disabled = 2130903041;
    public static final int dim_foreground_dark = 2130903042;
    public static final int dim_foreground_light = 2130903043;
    public static final int dim_foreground_light_disabled = 2130903044;
    public static final int holo_blue_1 = 2130903045;
    public static final int holo_blue_2 = 2130903046;
    public static final int holo_blue_3 = 2130903047;
    public static final int primary_text_light = 2130903048;
    public static final int secondary_text_light = 2130903049;
}
