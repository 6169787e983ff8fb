/*
 * Holds a process-wide H.265 decoding switch, seeded once at class initialization from
 * CloudConfig.getBoolean with a default argument of false. A synchronized getter and setter expose
 * it, and setH265Enabled changes only this in-memory value.
 */
package app.video;

/**
 * H265解码功能配置类
 * 用于管理和控制应用中H265视频解码功能的开关状态，读写均为同步方法。
 */
public class H265Config {

    /**
     * H265解码是否启用的标志位，使用volatile关键字确保多线程间的可见性。
     * 初始值读取自云配置文件"cloud_config_file"中的"h265_switch"开关。
     */
    private static volatile boolean h265Enabled = CloudConfig.getBoolean("cloud_config_file", "h265_switch", false);

    /**
     * 线程安全的获取H265解码启用状态的方法。
     *
     * @return 返回H265解码的启用状态，true表示启用，false表示禁用。
     */
    public static synchronized boolean isH265Enabled() {
        return h265Enabled;
    }

    /**
     * 线程安全的设置H265解码启用状态的方法。
     *
     * @param enabled 用于设置H265解码的启用状态，true表示启用，false表示禁用。
     */
    public static synchronized void setH265Enabled(boolean enabled) {
        h265Enabled = enabled;
    }
}
