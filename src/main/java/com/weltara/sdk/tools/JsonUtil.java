/*
 * Converts org.json trees into plain Java maps and lists, and serialises a String map into a JSON
 * object string with URL-encoded values. jsonToHashMap and jsonToList call each other for nested
 * objects and arrays, so a whole tree becomes HashMaps and ArrayLists. An entry whose read throws
 * is logged and skipped instead of aborting the conversion.
 */
package com.weltara.sdk.tools;

import android.util.Log;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil
{
    /**
     * A JSON null value comes back from get as the JSONObject.NULL sentinel, which is neither a
     * JSONArray nor a JSONObject. It is stored as-is, because the null check below drops only Java
     * null.
     */
    public static HashMap<String, Object> jsonToHashMap(JSONObject json) {
        if (json == JSONObject.NULL) {
            return null;
        } else {
            HashMap<String, Object> map = new HashMap<String, Object>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try
                {
                    Object value = json.get(key);

                    if (value instanceof JSONArray) {
                        value = jsonToList((JSONArray) value);
                    }
                    else if (value instanceof JSONObject) {
                        value = jsonToHashMap((JSONObject) value);
                    }

                    if(value != null) {
                        map.put(key, value);
                    }
                }
                catch(Throwable t)
                {
                    Log.e("JsonUtil", "jsonToHashMap, Throwable: " + t.toString());
                }
            }
            return map;
        }
    }

    /**
     * Elements keep their array order, but a skipped element shifts every later element down one
     * index.
     */
    public static List<Object> jsonToList(JSONArray array) {
        if (array == JSONObject.NULL) {
            return null;
        } else {
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                try
                {
                    Object value = array.get(i);

                    if (value instanceof JSONArray) {
                        value = jsonToList((JSONArray) value);
                    }
                    else if (value instanceof JSONObject) {
                        value = jsonToHashMap((JSONObject) value);
                    }

                    if(value != null) {
                        list.add(value);
                    }
                }
                catch(Throwable t)
                {
                    Log.e("JsonUtil", "jsonToList, Throwable: " + t.toString());
                }
            }
            return list;
        }
    }

    /**
     * Returns "" for a null or empty map. Every value except the one under "rank" is URL-encoded
     * with the platform default charset, and then "+" becomes "%20": "a b&c" becomes "a+b%26c" and
     * then "a%20b%26c". A null value is first turned into the text "null".
     */
    public static String MapToJson(HashMap<String, String> mapValue)
    {
        String sValue = "";

        try
        {
            if(mapValue != null && mapValue.isEmpty() != true) {
                JSONObject jsonObject = new JSONObject();
                Iterator iteraor = mapValue.keySet().iterator();

                while (iteraor.hasNext()) {
                    try {
                        String key = String.valueOf(iteraor.next());
                        String value = String.valueOf(mapValue.get(key));

                        // "rank" is stored without URL encoding
                        if (!key.contentEquals("rank")) {
                             value = URLEncoder.encode(value);
                            if (value != null) {
                                value = value.replace("+", "%20");
                            }
                        }
                        jsonObject.put(key, value);
                    } catch (Throwable t) {
                        Log.e("JsonUtil", "MapToJson, JSONString  Throwable: " + t.toString());
                    }
                }

                sValue = jsonObject.toString();
            }
        }
        catch(Throwable t)
        {
            Log.e("JsonUtil", "MapToJson, Throwable: " + t.toString());
        }

        if (sValue == null)
        {
            sValue = "";
        }
        return sValue;
    }
}
