package app.video;

/**
 * What a subtitle view asks its owner about showing lines.
 */
public class SubtitleViewStatus {

    public interface Listener {
        /** True while the line on screen must stay (for example while the user reads it). */
        boolean shouldKeepCurrent();
    }
}
