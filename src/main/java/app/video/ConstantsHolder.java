/*
 * Non-instantiable final class without members; the private constructor blocks construction.
 */
package app.video;

public final class ConstantsHolder {

    private ConstantsHolder() {
    }
}
