/*
 * Declares the keys used to read exposure item maps: ListExposureReporter reads vid, list_id and
 * qid to pick each item's dedup key, and copies vid, tid, qid, strategy and list_id into payload
 * arrays.
 */
package app.video;

/**
 * 上报字段常量类（用于数据上报时的JSON字段定义）
 */
public class ReportKeys {
    // 时间戳字段
    public static final String KEY_TIME_STAMP = "time_stamp";
    // 视频ID字段
    public static final String KEY_VID = "vid";
    // 列表ID字段
    public static final String KEY_LIST_ID = "list_id";
    // tid字段
    public static final String KEY_TID = "tid";
    // 内容类型字段（两个常量取值相同）
    public static final String KEY_CONTENT_TYPE = "content_type";
    public static final String KEY_CONTENT_TYPE_ALIAS = "content_type";
    // qid字段（曝光上报时写入authorids）
    public static final String KEY_QID = "qid";
    // ID字段
    public static final String KEY_ID = "id";
    // 策略标识字段
    public static final String KEY_STRATEGY = "strategy";
    // 标题字段
    public static final String KEY_TITLE = "title";
}
