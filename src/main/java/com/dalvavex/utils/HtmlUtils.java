/*
 * Turns HTML strings into styled text or plain text. Empty or null input gives null from fromHtml
 * and an empty string from toPlainText.
 */
package com.dalvavex.utils;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

public class HtmlUtils {

    public static Spanned fromHtml(String html) {
        if (TextUtils.isEmpty(html)) return null;

        return Html.fromHtml(html);
    }

    public static String toPlainText(String htmlText) {
        final Spanned spannedHtml = HtmlUtils.fromHtml(htmlText);

        return spannedHtml == null ? "" : spannedHtml.toString();
    }
}
