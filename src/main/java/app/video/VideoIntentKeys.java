/*
 * String constants used as keys; all values but one are the constant's name in lower case, and
 * SHOW_COMMENT maps to param_show_comment.
 */
package app.video;

public class VideoIntentKeys {

    public static final String PARAM_VIDEO_ID = "param_video_id";
    public static final String PARAM_VIDEO = "param_video";
    public static final String DETAIL_VIDEO_COVER = "detail_video_cover";
    public static final String DETAIL_VIDEO_COVER_URL = "detail_video_cover_url";
    public static final String FROM = "from";
    public static final String PLAY_LIST_INFO = "play_list_info";
    public static final String FULL_DETAIL = "full_detail";

    public static final String ACTION_ID = "action_id";
    public static final String SHOW_COMMENT = "param_show_comment";

}
