/*
 * Identifiers of two layout resources: the custom dialog and a multiple-choice list row.
 */
package app.res;

public final class Layouts {
    public static final int custom_dialog_holo = 2131230720;
    public static final int simple_list_item_multiple_choice = 2131230721;
}
