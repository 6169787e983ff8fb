/*
 * An empty holder class whose private constructor stops any instance being created.
 */
package app.video;

public final class PluginConstants {

    private PluginConstants() {
    }
}
