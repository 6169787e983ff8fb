/*
 * Aggregates per-video watch time and turns it into feedback uploads. recordStatFromInfo parses a
 * StatInfo whose string fields carry numbers, and recordStat folds the result into a static map
 * keyed by video id plus page. reportAll converts each entry to seconds, drops out-of-range watch
 * times, uploads a type 5 JSON record through FeedbackUtils and empties the map.
 * reportPlayFeedback separately uploads a type 40 record for one PlaylistItem at once.
 */
package com.cj.video.player;

import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.video.FeedbackUtils;
import app.video.StatInfo;

public class VideoStatHelper {
    public static final String DURATION_KEY = "duration";


    private static final String TAG = "VideoStatHelper";
    /**
     * Holds at most one entry: recordStat adds a key only right after reportAll has cleared the
     * map, and repeated calls for the same key update it in place.
     */
    private static final Map<String, Info> statsByKey = new HashMap<>();
    private static final Map<String, ArrayList<Long>> gapsByKey = new HashMap<>();

    /**
     * action becomes the time gap in milliseconds, label the total duration, refer the max
     * progress, ext the start position and topicId the auto-play flag. Any of them that is null or
     * non-numeric throws NumberFormatException before anything is recorded. Repeat count is always
     * passed as 0.
     */
    public static void recordStatFromInfo(StatInfo info, String page) {
        long timeGap = Long.parseLong(info.action);
        long totalDuration = Long.parseLong(info.label);
        long maxProgress = Long.parseLong(info.refer);
        long startPosition = Long.parseLong(info.ext);
        int autoPlay = Integer.parseInt(info.topicId);
        recordStat(info.videoId, timeGap, page, totalDuration, maxProgress, startPosition, autoPlay, 0, info.uid, info.authorId);
    }

    /**
     * One aggregated play record; totalGap accumulates across calls while every other field takes
     * the latest call's value.
     */
    public static class Info {
        //累积时间间隔 app 内 一个视频播放累积时间
        public long totalGap;
        //视频时长
        public long totalDuration;
        //播放进度
        public long maxProgress;
        //起始播放位置
        public long startPosition;
        //page
        public String page;
        //视频id
        public String videoId;
        //是否自播
        public int autoPlay;
        //循环播放次数
        public int repeatCount;
        //uid
        public String userId;
        public String authorId;

        @Override
        public String toString() {
            return "VideoStatInfo{" +
                    "totalGap=" + totalGap +
                    ", totalDur=" + totalDuration +
                    ", maxProgress=" + maxProgress +
                    ", start=" + startPosition +
                    ", page='" + page + '\'' +
                    ", videoId='" + videoId + '\'' +
                    ", auto=" + autoPlay +
                    ", repeat=" + repeatCount +
                    ", uid='" + userId + '\'' +
                    ", qid='" + authorId + '\'' +
                    '}';
        }
    }

    private static void recordStat(String videoId, long timeGap, String page, long totalDuration, long maxProgress, long startPosition, int autoPlay, int repeatCount, String userId, String authorId) {
        LogUtils.debug(TAG, "onStat: videoid" + videoId + " , timeGap:" + timeGap + ", page = " + page + ", totalDur = " + totalDuration + ", maxProgress = " + maxProgress + ",start = " + startPosition);
        // The same video on a different page yields a different key, so switching pages flushes
        // the earlier record.
        String key = videoId + page;
        if (statsByKey.containsKey(key)) {
            Info pre = statsByKey.get(key);
            if (pre == null) {
                pre = new Info();
            }
            // Only the gap accumulates: gaps of 5,000 and 3,000 ms for the same key give totalGap
            // 8,000, while maxProgress is the second call's value even if it is lower.
            pre.totalGap += timeGap;
            pre.totalDuration = totalDuration;
            pre.maxProgress = maxProgress;
            pre.page = page;
            pre.videoId = videoId;
            pre.startPosition = startPosition;
            pre.autoPlay = autoPlay;
            pre.repeatCount = repeatCount;
            pre.userId = userId;
            pre.authorId = authorId;
            statsByKey.put(key, pre);

        } else {
            // Flush before inserting: the previous video's total is uploaded and the map cleared,
            // so a new key always starts alone.
            reportAll();
            LogUtils.debug(TAG, "onStat put : videoid" + videoId + " , timeGap:" + timeGap + ", page = " + page + ", totalDur = " + totalDuration + ", maxProgress = " + maxProgress + ",start = " + startPosition);
            Info info = new Info();
            info.totalGap = timeGap;
            info.totalDuration = totalDuration;
            info.maxProgress = maxProgress;
            info.page = page;
            info.videoId = videoId;
            info.startPosition = startPosition;
            info.autoPlay = autoPlay;
            info.repeatCount = repeatCount;
            info.userId = userId;
            info.authorId = authorId;
            statsByKey.put(key, info);
        }


    }

    /**
     * Also callable directly to flush the pending record. Each entry with a non-zero gap is
     * converted to whole seconds and uploaded only if isValidWatchTime accepts it; the map is
     * cleared whatever happened to each entry.
     */
    public static void reportAll() {
        if (statsByKey.size() > 0) {
            Iterator<Map.Entry<String, Info>> iterator = statsByKey.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Info> next = iterator.next();
                if (next == null) {
                    continue;
                }
                Info info = next.getValue();
                if (info == null || info.totalGap == 0) {
                    continue;
                }
                // Floors to seconds but never below 1: 500 ms becomes 1, and 8,900 ms becomes 8.
                int totalGap = Math.max((int) (info.totalGap / 1000), 1);
                int vlen = Math.max((int) (info.totalDuration / 1000), 0);
                int vplay = Math.max((int) (info.maxProgress / 1000), 0);
                // Example: 3,599,999 ms gives 3599 and is uploaded; 3,600,000 ms gives 3600 and is
                // dropped.
                if (isValidWatchTime(totalGap)) {
                    LogUtils.debug(TAG, "qdas reportAll: videoid : " + next.getKey() + " , value：" + info);
                    LogUtils.debug(TAG, "feedback reportAll: videoid : " + next.getKey() + " , json：" + buildFeedbackJson(info).toString());
                    FeedbackUtils.uploadFeedback(buildFeedbackJson(info).toString(), null);
                }
            }
        }
        statsByKey.clear();
    }

    /**
     * Each put sits in its own try, so one failing field leaves the rest of the record intact.
     * Durations go out as whole seconds with a floor of 1, so a zero duration or progress is
     * reported as 1. vstart is always 0, and auto and repeat are sent as strings.
     */
    private static JSONObject buildFeedbackJson(Info info) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("vid", info.videoId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("type", 5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int totalGap = Math.max((int) (info.totalGap / 1000), 1);
        try {
            obj.put("watch", totalGap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("vstart", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int vlen = Math.max((int) (info.totalDuration / 1000), 1);
        try {
            obj.put("vlen", vlen);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int vplay = Math.max((int) (info.maxProgress / 1000), 1);
        try {
            obj.put("vplay", vplay);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("auto", String.valueOf(info.autoPlay));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("repeat", String.valueOf(info.repeatCount));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("uid", info.userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("page", info.page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("authorid", info.authorId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.debug(TAG, "playFeedback UploadFeedbackUtils.TYPE_5 " + obj);

        return obj;
    }

    /**
     * Uploads a type 40 record at once without touching the aggregation map; a null item sends
     * nothing, and unlike buildFeedbackJson a single JSON failure drops the whole record.
     */
    public static void reportPlayFeedback(PlaylistItem item, String page) {
        if (item == null) {
            return;
        }
        String videoUrl = item.getVid();
        String videoId = item.getVideoId();
        JSONObject object = new JSONObject();
        try {
            object.put("videoid", videoId);
            object.put("vid", videoUrl);
            object.put("page", page);
            object.put("type", 40);
            object.put("uid", item.getUid());
            object.put("authorid", item.getAuthorId());
        } catch (JSONException e) {
            return;
        }
        // 视频播放后上报 反馈
        LogUtils.debug(TAG, "playFeedback UploadFeedbackUtils.TYPE_40： " + object);
        FeedbackUtils.uploadFeedback(object.toString(), null);
    }

    /**
     * Accepts 1 to 3599 seconds inclusive; because reportAll floors the value at 1, only the upper
     * bound can reject a value there.
     */
    private static boolean isValidWatchTime(int watchTime) {
        return watchTime > 0 && watchTime < 3600;
    }
}
