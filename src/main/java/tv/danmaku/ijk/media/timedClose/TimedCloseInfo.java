/*
 * Describes one sleep-timer choice as a kind, a display label and a duration, and builds the
 * shared list of choices shown to the user. The list and the off default are created lazily and
 * reused, so every caller gets the same instances.
 */
package tv.danmaku.ijk.media.timedClose;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TimedCloseInfo {

    private static List<TimedCloseInfo> sInfoList;
    private static TimedCloseInfo defaultInfo;

    @TimedCloseParamType
    public int type;
    public String name;
    public int time;

    public TimedCloseInfo(@TimedCloseParamType int type, String name, int time) {
        this.type = type;
        this.name = name;
        this.time = time;
    }

    /**
     * Fills the list only while it is empty, giving five entries: off, end of current video, and
     * 30, 60 and 90 minutes; callers share and can modify this one list.
     */
    public static List<TimedCloseInfo> getShowData() {
        if (sInfoList == null) {
            sInfoList = new ArrayList<>();
        }

        if (sInfoList.isEmpty()) {
            sInfoList.add(getDefaultInfo());
            sInfoList.add(new TimedCloseInfo(TimedCloseType.TYPE_CURRENT_VIDEO, "播完当前视频", 0));
            sInfoList.add(new TimedCloseInfo(TimedCloseType.TYPE_TIMED, "30分钟", 30));
            sInfoList.add(new TimedCloseInfo(TimedCloseType.TYPE_TIMED, "60分钟", 60));
            sInfoList.add(new TimedCloseInfo(TimedCloseType.TYPE_TIMED, "90分钟", 90));
        }

        return sInfoList;
    }

    public static TimedCloseInfo getDefaultInfo() {
        if (defaultInfo == null) {
            defaultInfo = new TimedCloseInfo(TimedCloseType.TYPE_CLOSE, "不开启", 0);
        }
        return defaultInfo;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // Label is ignored: two timed entries of 30 compare equal whatever their names, while off
        // and end-of-video differ by type although both have time 0.
        TimedCloseInfo that = (TimedCloseInfo)obj;
        return this.type == that.type &&
                this.time == that.time;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, time);
    }

    public static class TimedCloseType {
        public static final int TYPE_CLOSE = 0;
        public static final int TYPE_CURRENT_VIDEO = 1;
        public static final int TYPE_TIMED = 2;
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface TimedCloseParamType {

    }
}
