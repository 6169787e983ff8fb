/*
 * Decides whether a value holds data by checking, one type at a time, the kinds of value that can
 * be empty.
 */
package com.dalvavex.utils;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckUtils {

    /** Present and not empty: null, "", and an empty collection, map or JSON value are not valid. */
    public static boolean isValid(Object data) {
        if (data == null) {
            return false;
        }
        if (data instanceof CharSequence) {
            return ((CharSequence) data).length() > 0;
        }
        if (data instanceof Collection) {
            return !((Collection<?>) data).isEmpty();
        }
        if (data instanceof Map) {
            return !((Map<?, ?>) data).isEmpty();
        }
        if (data instanceof JSONObject) {
            return ((JSONObject) data).length() > 0;
        }
        if (data instanceof JSONArray) {
            return ((JSONArray) data).length() > 0;
        }
        // Any other non-null value counts as valid, numbers and Boolean false included.
        return true;
    }
}
