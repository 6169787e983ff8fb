package app.video;

import java.util.List;
import java.util.Map;

/**
 * 曝光记录类（存储单次曝光数据及相关标记）
 */
public class ExposureRecord {
    // 曝光项目列表（每个项目是键值对Map）
    public List<Map<String, String>> items;
    // 上报格式标记（true=使用独立格式上报，false=普通上报）
    public boolean deferred;
    // 曝光发生的时间戳（毫秒级）
    public long timestamp;
}
