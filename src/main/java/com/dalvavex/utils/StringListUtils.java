package com.dalvavex.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串表操作类, 支持将字符串list转换成"a;b;c"格式的字符串, 也支持相反的过程
 */
public class StringListUtils {

  public final static String SEPARATOR = ";";

  /**
   * 把一个string的列表用separator隔起来
   * @param l 需要转换成字符串的列表
   * @param separator 分隔符
   * @return 以separator隔开的list内容字符串
   */
  public static String join(List<String> l, String separator) {
    // A null or empty list gives "". For example, [a, b, c] with ";" gives "a;b;c".
    StringBuffer s = new StringBuffer();
    if (l != null && !l.isEmpty()) {
      s.append(l.get(0));
      for (int i = 1; i < l.size(); ++ i) {
        s.append(separator);
        s.append(l.get(i));
      }
    }
    return s.toString();
  }

  /**
   * 将由separator隔开的list字符串转成字符串的列表
   * @param text 需要解析的字符串
   * @param separator 分隔符(正则表达式)
   * @return 解析后的字符串列表
   */
  public static List<String> split(String text, String separator) {
    List<String> l = new ArrayList<String>();
    if (!TextUtils.isEmpty(text)) {
      // separator is a regex, so "|" or "." need escaping. Trailing empty items are dropped:
      // "a;;b;;" gives [a, "", b].
      String[] s = text.split(separator);
      for (String i: s) {
        l.add(i);
      }
    }
    return l;
  }

}
