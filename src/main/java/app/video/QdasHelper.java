/*
 * Static wrappers that forward page start, end, show and hide notifications to Common.getQdas().
 * Each prints and swallows any Exception, so a failing report does not interrupt the caller.
 */
package app.video;

import com.qihoo.browser.Common;

public class QdasHelper {

    public static void reportPageStart(String pageName) {
        try {
            Common.getQdas().recordPageStart(pageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportPageEnd(String pageName) {
        try {
            Common.getQdas().recordPageEnd(pageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportPageShow(String pageName) {
        try {
            Common.getQdas().recordPageShow(pageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportPageHide(String pageName) {
        try {
            Common.getQdas().recordPageHide(pageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
