/*
 * Reads values from a String-keyed map as a String or an int, returning "" or 0 when the map is
 * null, the key is missing or conversion fails, and logging a warning on failure.
 */
package com.weltara.sdk.tools;

import android.util.Log;

import java.util.Map;

public class MapUtil
{
    /**
     * A missing key yields null, whose toString throws; the exception is caught and "" is
     * returned.
     */
    public static String getStringValue(Map<String, Object> mapValue, String key)
    {
        String sValue = "";

        try
        {
            if(mapValue != null) {
                sValue = mapValue.get(key).toString();
            }
        }
        catch(Throwable t)
        {
            Log.w("MapUtil", "getStringValue, Throwable: " + t.toString());
        }

        if (sValue == null)
        {
            sValue = "";
        }

        return sValue;
    }

    /**
     * Parses the value's toString, so both Integer 42 and "42" give 42, while "4.5" or a Double
     * 4.0 ("4.0") fail and give 0.
     */
    public static int getIntValue(Map<String, Object> mapValue, String key)
    {
        int iValue = 0;

        try
        {
            if(mapValue != null) {
                iValue = Integer.parseInt(mapValue.get(key).toString());
            }
        }
        catch(Throwable t)
        {
            Log.w("MapUtil", "getIntValue, Throwable: " + t.toString());
        }
        return iValue;
    }
}
