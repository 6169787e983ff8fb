/*
 * Constants for statistics reporting: a display URL and a click URL, plus the short page tag
 * strings in StatPage, such as v_list and v_full. Both classes expose only static constants and
 * public no-argument constructors.
 */
package com.dalvavex.video.player;

public class StatUrls {
    public static final String DISPLAY_STAT_URL = "http://res.stats.example/app/disp.gif";
    public static final String CLICK_STAT_URL = "http://res.stats.example/app/click.gif";

    public StatUrls() {
    }

    public static class StatPage {
        public static final String PAGE_LIST = "v_list";
        public static final String PAGE_HOME = "v_home";
        public static final String PAGE_DETAIL = "v_detail";
        public static final String PAGE_DETAIL2 = "v_detail2";
        public static final String PAGE_RECORD = "v_record";
        public static final String PAGE_SUBJECT = "v_subject";
        public static final String PAGE_FULL = "v_full";
        public static final String PAGE_THEME = "v_theme";

        public StatPage() {
        }
    }
}
