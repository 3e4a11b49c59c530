/*
 * Identifiers of three string resources, held as compile-time int constants.
 */
package app.res;

public final class Strings {
    public static final int download_theme = 2131361794;
    public static final int open_applock_fragment = 2131361795;
    public static final int themes_need_update_applock_message = 2131361796;
}
