/*
 * Fetches a URL with HttpURLConnection's default GET and returns the body as one string.
 */
package com.melrerix.uniform.utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class BRMUHttpUtils {
    public static String WGetHtml(String url, String coding){
        StringBuilder builder = new StringBuilder();
        try {
            URL pageUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) pageUrl.openConnection();
            InputStream inputStream = connection.getInputStream();
            // The response's Content-Encoding header, or coding when that is absent, is passed to
            // InputStreamReader as the charset name. An unsupported name throws and is caught
            // below.
            String encoding = connection.getContentEncoding();
            if (encoding == null) {
                encoding = coding;
            }
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(inputStream, encoding));
            String line = null;
            while ((line = reader.readLine())!=null){
                // readLine strips line terminators, so the lines are joined with no separators.
                builder.append(line);
            }
        }catch (Exception e){
            // Errors only print a stack trace; the text read so far, possibly empty, is returned.
            e.printStackTrace();
        }
        return builder.toString();
    }
}
