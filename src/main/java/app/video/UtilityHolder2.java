/*
 * Has no members, and its final modifier and private constructor keep it from being created or
 * extended.
 */
package app.video;

public final class UtilityHolder2 {

    private UtilityHolder2() {
    }
}
