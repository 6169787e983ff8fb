package com.raltezo.subtitle;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131623976;

        private string() {
        }
    }

    public static final class layout {
        public static final int subtitle_layout = 2131427519;
        public static final int subtitle_tip_layout = 2131427520;

        private layout() {
        }
    }

    public static final class id {
        public static final int closeIcon = 2131230871;
        public static final int current = 2131230926;
        public static final int next_1 = 2131231231;
        public static final int next_2 = 2131231232;
        public static final int next_3 = 2131231233;
        public static final int tipText = 2131231496;

        private id() {
        }
    }

    public static final class drawable {
        public static final int subtitle_icon_subtitle_tip_close = 2131165610;
        public static final int subtitle_icon_subtitle_tip_retry = 2131165611;
        public static final int subtitle_tip_bg = 2131165612;

        private drawable() {
        }
    }
}
