package app.video;

/**
 * One timed line of a subtitle file (a cue): its time range, its text and, for bilingual display,
 * the matching line of the second file.
 */
public class Subtitle {

    /** A point in time of the subtitle file. */
    public static class Time {
        public int milliseconds;

        public Time(int milliseconds) {
            this.milliseconds = milliseconds;
        }
    }

    public Time start;
    public Time end;
    /** The text; lines of a multi-line cue are joined with "\n". */
    public String content;
    /** The second language's line, with its leading line break, or "" when there is none. */
    public String secondaryContent = "";
    /** Index of this cue in its list, written by the lookups in SubtitleUtils. */
    public int playingPos;
    /** Position and style as the file gives them; plain SRT gives none. */
    public String region;
    public String style;
}
