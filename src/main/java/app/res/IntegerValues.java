/*
 * Identifier of an integer resource, held as a compile-time int constant.
 */
package app.res;

public final class IntegerValues {
    public static final int minimum_applock_version = 2131165184;
}
