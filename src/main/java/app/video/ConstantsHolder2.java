/*
 * Final class with a private constructor and no members, so it can be neither subclassed nor
 * instantiated.
 */
package app.video;

public final class ConstantsHolder2 {
    private ConstantsHolder2() {
    }
}
