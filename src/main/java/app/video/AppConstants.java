package app.video;

/**
 * 应用程序常量接口
 * 用于定义全局使用的常量，包括加密相关参数、数据处理常量及默认值等
 */
public interface AppConstants {
    /** 最大条目数量 */
    int MAX_ITEMS = 180;

    /** 数据块大小 */
    int BLOCK_SIZE = 32;

    /** 缓冲区大小 */
    int BUFFER_SIZE = BLOCK_SIZE;

    /** 加密密钥 */
    String SECRET_KEY = "YOUR_KEY";

    /** 字符串编码字符集 */
    String CHARSET_NAME = "UTF-8";

    /** 标记字节 */
    byte MARKER_BYTE = 96;

    /** 通用前缀 */
    String PREFIX = "qch_";

    /** np类特殊前缀 */
    String NP_PREFIX = "qch_np_";

    /** 默认值常量 */
    String DEFAULT_VALUE = "default";

    /** 错误值常量 */
    String ERROR_VALUE = "err";

    /** 字节表A */
    byte[] TABLE_A = new byte[]{-10, -101, 97, 19};

    /** 字节表B */
    byte[] TABLE_B = new byte[]{20, -52, 59, 117};

    /** 字节表C */
    byte[] TABLE_C = new byte[]{-112, -52, -59, 11};

    /** 表A的长度 */
    int LEN_A = TABLE_A.length;

    /** 表B的长度 */
    int LEN_B = TABLE_B.length;

    /** 表C的长度 */
    int LEN_C = TABLE_C.length;
}
