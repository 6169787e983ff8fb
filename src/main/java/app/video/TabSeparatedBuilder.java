/*
 * Builds a single line of tab-separated key/value pairs through chained addField calls, read out
 * with toString.
 */
package app.video;

public class TabSeparatedBuilder {

    private static final String SEPARATOR = "\t";

    private final StringBuilder builder = new StringBuilder();
    /**
     * Set after the first field so that every later field is preceded by a separator. For example,
     * addField("a","1").addIntField("b",2) yields a, tab, 1, tab, b, tab, 2, with no leading or
     * trailing tab.
     */
    private boolean hasEntries = false;

    /**
     * 添加一个键值对字段
     *
     * @param key   字段名
     * @param value 字段值
     * @return 当前构建器实例
     */
    public TabSeparatedBuilder addField(String key, String value) {
        if (hasEntries) {
            builder.append(SEPARATOR);
        }
        // Keys and values are appended as given: a tab inside them is not escaped, and a null
        // value appears as the text null.
        builder.append(key).append(SEPARATOR).append(value);
        hasEntries = true;
        return this;
    }

    /**
     * int类型的重载方法：键值类型：数字
     */
    public TabSeparatedBuilder addIntField(String key, int value) {
        return addField(key, String.valueOf(value));
    }

    /**
     * long类型的重载方法：键值类型：数字
     */
    public TabSeparatedBuilder addLongField(String key, long value) {
        return addField(key, String.valueOf(value));
    }

    /**
     * 构建并返回最终字符串
     *
     * @return 以tab分隔的字符串
     */
    @Override
    public String toString() {
        return builder.toString();
    }
}
