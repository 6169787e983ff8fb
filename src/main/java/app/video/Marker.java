package app.video;

/**
 * 标记接口（用于标识特定类型的对象）
 */
public interface Marker {
    // 无方法，仅作为标识使用
}
