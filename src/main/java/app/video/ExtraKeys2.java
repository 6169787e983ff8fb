/*
 * Groups shared string key constants; each value is the constant's name in lowercase, such as
 * PAGE_ID mapping to "page_id".
 */
package app.video;

public class ExtraKeys2 {
    public static final String URL = "url";
    public static final String PAGE_ID = "page_id";
    public static final String SUPPORT_PAGE = "support_page";
    public static final String ID = "id";
    public static final String NAME = "name";//名字
    public static final String RANK = "rank";
    public static final String CHANNEL_URL = "channel_url";
    public static final String CHANNELS = "channels";
    public static final String KEY = "key";
}
