/*
 * Keeps the device id and the init flag used by the launch reporter, and posts multipart form data
 * over HTTP. init can replace the device id with the contents of VirtualUniqueDeviceID.txt under
 * the persistent data path, and it marks the class initialised; checkIsInited only warns when that
 * has not happened. NetGetDeviceId returns the stored id, or else derives a UUID from
 * build-property string lengths and the device serial. sendHttpPost writes each key/value pair as
 * a form-data part between boundary lines and returns the response body.
 */
package com.alrivia.newinstall;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

public class HttpUtility {
    /**
     * Used both in the Content-Type header and between parts, so the two must stay identical; a
     * field value containing this text would split the body in the wrong place.
     */
    private static final String BOUNDARY = "----------HV2ymHFg03ehbqgZCaKO6jyH";

    static String TIPS = "ReportHttpUtility";
    /**
     * Starts empty. It is set by init from the file, by setDeviceID, or by the fallback branch of
     * NetGetDeviceId.
     */
    static String m_DeviceID ="";
    /**
     * Set only by init; read by checkIsInited.
     */
    static boolean isInited = false;

    /**
     * Lookup table for tryGetChannel, created lazily on its first call.
     */
    static HashMap<Integer,Integer> m_mapping;

    public static void setDeviceID(String deviceID) {
        m_DeviceID = deviceID;
    }

    /**
     * Makes a new Random on each call. Math.abs makes the result non-negative, except that
     * Long.MIN_VALUE stays negative.
     */
    public static long genRandomId(){
        Random gen = new Random();
        return Math.abs(gen.nextLong());
    }

    public static String getDeviceId() {
        return m_DeviceID;
    }

    /**
     * Returns the app-specific external files directory, or "" when it is unavailable or an
     * exception occurs; init skips the file lookup for "".
     */
    public static String tryGetPersistanDataPath(Activity act){
        String targetPath="";
        try{
            if (act.getApplicationContext() != null) {
                if (act.getApplicationContext().getExternalFilesDir(null) != null){
                    targetPath = act.getApplicationContext().getExternalFilesDir(null).getPath();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return targetPath;
    }

    /**
     * An empty or missing file leaves the current id unchanged. isInited becomes true whether or
     * not a path or file was found.
     */
    public static void init(String persistentDataPath)
    {
        if(persistentDataPath != ""){
            String filePath = persistentDataPath + "/VirtualUniqueDeviceID.txt";
            String deviceID = readVirtualDevice(filePath);
            if (!deviceID.equals("")){    // 读取配置文件deviceID 指定
                m_DeviceID = deviceID;
            }
        }
        isInited = true;
    }

    /**
     * The body starts with "--" plus the boundary. Each pair adds a CRLF, the Content-Disposition
     * line, a blank line, the value, a CRLF and another boundary, and "--\r\n" closes it. Example,
     * one pair a=1: --B, CRLF, Content-Disposition: form-data; name="a", CRLF CRLF, 1, CRLF,
     * --B--, CRLF. An empty list sends just --B--. The whole body is built in memory before
     * writing.
     */
    public static String sendHttpPost(String httpUrl, ArrayList<FormFieldKeyValuePair> formData) throws Exception
    {
        String ret = "";

        URL url = new URL(httpUrl);
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

        httpURLConnection.setDoOutput(true); // 设置输出
        httpURLConnection.setDoInput(true); // 设置输入
        httpURLConnection.setUseCaches(false); // 不缓存
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
        httpURLConnection.setRequestProperty("Charset", "UTF-8");
        httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);// 数据类型

        StringBuffer sb = new StringBuffer(); // 传数据
        sb.append("--");
        sb.append(BOUNDARY);

        // Written right after the last boundary, so that boundary becomes the closing "--B--"
        // delimiter.
        String endLine = "--\r\n"; // 最后一个boundary后加--结束，同时在最后一行加上换行

        OutputStream out = httpURLConnection.getOutputStream();

        for(int i = 0; i < formData.size(); i++)
        {
            FormFieldKeyValuePair pair = formData.get(i);
            sb.append("\r\n");
            sb.append("Content-Disposition: form-data; name=\"");
            sb.append(pair.getKey() + "\"");
            sb.append("\r\n");
            sb.append("\r\n");
            sb.append(pair.getValue());
            sb.append("\r\n");
            sb.append("--");
            sb.append(BOUNDARY);
        }

        out.write(sb.toString().getBytes("utf-8"));
        out.write(endLine.getBytes("utf-8"));
        out.flush();
        out.close();

        try {
            // HttpURLConnection throws here for error statuses such as 4xx and 5xx, and the
            // exception reaches the caller after disconnect. Each response line is kept with a
            // trailing "\n", and the platform default charset is used to decode.
            InputStream inNet = httpURLConnection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inNet));
            String line;
            while ((line = reader.readLine()) != null)
            {
                ret += line + "\n";
            }
            reader.close();
        } finally {
            httpURLConnection.disconnect();
        }

        return ret;
    }

    /**
     * Joins all lines with no separator, so line breaks are dropped. Returns "" for a missing file
     * or on any read error.
     */
    public static String readVirtualDevice(String fileName) {
        File file = new File(fileName);
        if (!file.exists()) {
            return "";
        }
        String ret = "";
        InputStream instream = null;
        try
        {
            instream = new FileInputStream(file);
            BufferedReader buffreader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
            String line = "";
            while ((line = buffreader.readLine()) != null)
            {
                ret += line;
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
            ret = "";
        }
        finally
        {
            try
            {
                if (instream != null) instream.close();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * The table holds only 1 to 19, so tryGetChannel(1) gives 19 and any other input gives -1.
     */
    public static int tryGetChannel(int v) {
        if (m_mapping == null) {
            m_mapping = new HashMap<Integer,Integer>();
            m_mapping.put(1,19);
        }
        if (!m_mapping.containsKey(v)) {
            return -1; // 没有找到对应的pfid
        }else {
            return m_mapping.get(v);
        }
    }

    /**
     * Only logs a warning; callers go on either way, and the flag is returned for those that want
     * to check.
     */
    public static boolean checkIsInited(String tips) {
        if (!isInited) {
            Log.w(TIPS,"HttpUtility 没有Init初始化，" + tips + " 请先调用初始化");
        }
        return isInited;
    }

    /**
     * Only the fallback branch stores its result; the success branch returns the UUID without
     * saving it, so it is computed again on each call.
     */
    public static String NetGetDeviceId() {
        checkIsInited("可能导致获取DeviceId不准确，");
        String deviceId = "";
        if (m_DeviceID != "") {
            return m_DeviceID;
        }
        // Because the expression starts with a String, each `% 10` result is appended as a digit
        // rather than added, giving "35" followed by seven digits, one per Build field length. A
        // BOARD of length 7, for example, adds "7".
        String m_szDevIDShort = "35" +
                Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +
                Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10;

        try{
            Class<?> c = Class.forName("android.os.Build");
            Field field = c.getField("SERIAL");
            String serial = field.get(null).toString();
            UUID deviceUuid = new UUID(m_szDevIDShort.hashCode(), serial.hashCode());
            deviceId = deviceUuid.toString();
        }catch(Exception ex){
            // If SERIAL can't be read by reflection, the literal "serial" stands in for it, so
            // devices with the same digit string share one id.
            UUID deviceUuid = new UUID(m_szDevIDShort.hashCode(), "serial".hashCode());
            m_DeviceID = deviceUuid.toString();
            return m_DeviceID;
        }
        return deviceId;
    }

}
