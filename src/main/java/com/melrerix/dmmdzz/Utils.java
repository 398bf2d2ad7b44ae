/*
 * Static helpers for null and empty checks on strings, arrays, lists, maps and JSON fields, along
 * with number parsing, clamping, joining, newline normalising, dp/px conversion and array
 * creation. The JSON checks treat a missing key or a JSONException as "empty".
 */
package com.melrerix.dmmdzz;

import android.content.Context;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class Utils {
    public static final String ENCODING_UTF8 = "UTF-8";
    public static final String LINE_SEPARATOR = "\n";

    public static final boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static final <T> boolean isNullOrEmpty(T[] a) {
        return a == null || a.length == 0;
    }

    public static final <E> boolean isNullOrEmpty(List<E> list) {
        return list == null || list.size() == 0;
    }

    public static final boolean isNullOrEmpty(Map<String, String> map, String key) {
        if (map == null || !map.containsKey(key)) {
            return true;
        }
        // True when the key is present but maps to null or "".
        return isNullOrEmpty(map.get(key));
    }

    public static final boolean isNullOrEmpty(JSONObject jo, String key) {
        if (jo == null || !jo.has(key)) {
            return true;
        }
        try {
            return isNullOrEmpty(jo.getString(key));
        } catch (JSONException e) {
            return true;
        }
    }

    public static final boolean isNullOrZeroOrNegative(JSONObject jo, String key) {
        if (jo == null || !jo.has(key)) {
            return true;
        }
        try {
            // True for a missing key, a value that getInt rejects, or any value of 0 or below.
            return jo.getInt(key) <= 0;
        } catch (JSONException e) {
            return true;
        }
    }

    public static final boolean isNullOrZeroOrNegativeLong(JSONObject jo, String key) {
        if (jo == null || !jo.has(key)) {
            return true;
        }
        try {
            return jo.getLong(key) <= 0;
        } catch (JSONException e) {
            return true;
        }
    }

    public static final <K, V> V getValueOrDefault(Map<K, V> map, K key, V defaultValue) {
        if (map == null || !map.containsKey(key)) {
            return defaultValue;
        }
        return map.get(key);
    }

    public static final String normalizeNewLine(String s) {
        // "\r\n" is replaced first so that each Windows line break becomes one "\n". Otherwise the
        // lone-"\r" pass would leave "\n\n". A null s throws.
        return s.replaceAll("\r\n", LINE_SEPARATOR).replaceAll("\r", LINE_SEPARATOR);
    }

    /**
     * A single static builder shared by both join methods. Each call clears it, so its contents
     * last only until the next join.
     */
    private static final StringBuilder sb = new StringBuilder(1024);

    public static final <T> String join(String glue, T[] pieces) {
        if (isNullOrEmpty(pieces)) {
            return "";
        }
        // Example: join(",", ["a","b"]) appends "a", then ",b", giving "a,b". A null element
        // throws on toString.
        sb.setLength(0);
        for (T p : pieces) {
            if (sb.length() > 0) {
                sb.append(glue);
            }
            sb.append(p.toString());
        }
        return sb.toString();
    }

    public static final <E> String join(String glue, List<E> pieces) {
        if (isNullOrEmpty(pieces)) {
            return "";
        }
        sb.setLength(0);
        for (E p : pieces) {
            if (sb.length() > 0) {
                sb.append(glue);
            }
            sb.append(p.toString());
        }
        return sb.toString();
    }

    public static final int clamp(int value, int min, int max) {
        // Example: clamp(15, 0, 10) takes min(15,10)=10, then max(10,0)=10. If min is greater than
        // max, the result is always min.
        return Math.max(Math.min(value, max), min);
    }

    public static final long clamp(long value, long min, long max) {
        return Math.max(Math.min(value, max), min);
    }

    public static final float clamp(float value, float min, float max) {
        return Math.max(Math.min(value, max), min);
    }

    /**
     * Null, empty or unparsable input all return 0, so "12a" gives 0L.
     */
    public static final long parseLong(String stringValue) {
        if (isNullOrEmpty(stringValue)) {
            return 0L;
        }

        try {
            return Long.parseLong(stringValue);
        } catch (Exception e) {
            return 0L;
        }
    }

    public static final float dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Example: a density of 2.0 turns 16 dp into 32 px.
        return dp * scale;
    }

    public static final float pxToDp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return px / scale;
    }

    @SuppressWarnings("unchecked")
    public static final <T> T[] newArray(int length, T[] array) {
        // The element type comes from the given array's runtime class, so newArray(3, new
        // String[0]) returns a String[3]. The passed array's contents are ignored.
        return (T[]) Array.newInstance(array.getClass().getComponentType(), length);
    }

    public static final int[] toIntArray(List<Integer> list) {
        int size = list.size();
        int[] result = new int[size];
        for (int i = 0; i < size; i++) {
            // A null element throws when it is unboxed.
            result[i] = list.get(i).intValue();
        }
        return result;
    }

}
