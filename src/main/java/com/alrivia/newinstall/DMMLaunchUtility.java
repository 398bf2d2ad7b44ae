/*
 * Sends launch-event reports and works out the platform id from the app's channel meta-data. init
 * must run first. It points HttpUtility at the external files path, which may load a device id
 * from a file. It sets the transform flag from preferences, and it loads or creates a persisted
 * random id. alriViaEventThread then posts the event code, the seconds elapsed since a baseline
 * time and that random id through ReportCommon, and sends nothing while the transform flag is set.
 * The channel code is cached in a static field after a successful meta-data read and is translated
 * through AndroidChannel into a PlatformID value.
 */
package com.alrivia.newinstall;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.melrerix.dmmdzz.CommonApplication;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DMMLaunchUtility {
    /**
     * Set by init when the "share" preferences hold 1 under the current device id; while true,
     * alriViaEventThread returns without reporting.
     */
    public static boolean IsTransformPlayer = false;
    protected static final String DMM_CHANNEL_TYPE_KEY = "CHANNEL_TYPE";
    /**
     * Platform codes returned by AndroidChannel2PlatformID; the numbering is explicit and has
     * gaps, so code must use value rather than ordinal().
     */
    public static enum PlatformID {
        Tourist(0),
        Official(1),
        QQGame(2),
        QQZone(3),
        Huawei(11),
        Oppo(12),
        Vivo(13),
        Meizu(14),
        Gionee(15),
        Coolpad(16),
        Lenovo(17),
        Qihoo(18),
        Mi(19),
        Baidu(20),
        Tmgp(21),
        IOS(22),
        M4399(23),
        Dangle(25),
        Ali(26),
        Anzhi(27),
        Sougou(29),
        Samsung(30),
        XiaoQi(33),
        TapTap(35),
        PC4399(36),
        Hykb(38),
        Bilibili(39),
        TT(40),
        Ypw(41),
        Wufan(42),
        Nubia(43),
        Hlx(44),
        PC7K7K(45),
        NewBaidu(46),
        M233(47),
        ByteDance(48), // 字节跳动
        Kuaishou(49), // 快手
        NewM233(50), // 新的233乐园
        Momoyu(51), // 陌陌鱼
        ;

        int value;
        PlatformID(int value) {
            this.value = value;
        }
    }
    /**
     * Channel codes as stored under the CHANNEL_TYPE manifest meta-data key.
     */
    public enum AndroidChannel{
        NO(0),

        OFFICIAL(1),
        OPPO(2),
        MEIZU(3),
        TMGP(4),
        QIHOO(5),
        VIVO(6),
        BAIDU(7),
        HUAWEI(8),
        M4399(9),
        MI(10),
        QuickSDK(11),
        TAPTAP(12),
        HYKB(13),
        UC(14),
        WDJ(15),
        NEWBAIDU(16),
        BYTEDANCE(17), //字节跳动
        KUAISHOU(18), //快手
        MOMOYU(19),//陌陌鱼
        ;

        int value;
        AndroidChannel(int value) {this.value = value;}
        /**
         * Linear scan over the constants; any unknown code, 0 included, gives NO, which
         * AndroidChannel2PlatformID turns into Official. Example: 7 gives BAIDU, which maps to
         * platform 20.
         */
        public static AndroidChannel fromInt(int v)
        {
            for(AndroidChannel c : AndroidChannel.values()) {
                if(c.value == v) {
                    return c;
                }
            }
            return NO;
        }
    }

    /**
     * Cached meta-data channel code. 0 counts as "not read yet", so getPfID reads the meta-data
     * again on every call while the stored code is 0.
     */
    static int mChannelType;
    public static int DevelopReportType = 0;

    /**
     * Decimal string of the persisted random id; null until init runs, and passed as the third
     * argument of every report.
     */
    static String m_randID;
    /**
     * Baseline in epoch milliseconds for getLastTime; 0 means unset, and the next getLastTime call
     * starts it.
     */
    static long m_lastReportTime = 0;

    public static int m_pfID  = 0;

    /**
     * Moves the elapsed-time baseline; passing 0 makes the next getLastTime call restart the count
     * at 0.
     */
    public static void setLastTime(long time){
        m_lastReportTime = time;
    }

    /**
     * HttpUtility.init must come before the device-id preference lookup, because it may replace
     * the device id with one read from VirtualUniqueDeviceID.txt.
     */
    public static void init(Activity act){
        String targetPath = HttpUtility.tryGetPersistanDataPath(act);
        SharedPreferences prefs = act.getSharedPreferences("share", Context.MODE_PRIVATE);
        HttpUtility.init(targetPath);
        if (prefs.getInt(HttpUtility.getDeviceId(),0) == 1) {
            IsTransformPlayer = true;
        }
        // -1 marks "no id stored". genRandomId gives Math.abs of a long, which is non-negative or
        // Long.MIN_VALUE and so can't be -1; the sentinel therefore can't collide with a real id.
        long randid = prefs.getLong("IconClickRandomNum",-1);
        if (randid == -1) {
            long randomId = HttpUtility.genRandomId();
            m_randID = String.valueOf(randomId);
            // apply() writes in the background, but m_randID is already set, so reports in this
            // session use the new id at once.
            SharedPreferences.Editor  editor = act.getSharedPreferences("share",Context.MODE_PRIVATE).edit();
            editor.putLong("IconClickRandomNum",randomId);
            editor.apply();
        }
        else {
            m_randID = String.valueOf(randid);
        }

        m_pfID = getPfID(act);
    }

    /**
     * Fills the device id only while it is still the initial empty value, so an id loaded from the
     * file by HttpUtility.init is kept. When both hashes succeed the result is two 32-character
     * MD5 hex strings joined, 64 characters in all.
     */
    public static void initDeviceId(Activity act) {
        if (HttpUtility.getDeviceId()  == "") {
            HttpUtility.setDeviceID(getGenerateDeviceID(act) + getSystemDeviceID(act));
        }
    }

    /**
     * NO, OFFICIAL and QuickSDK all fall back to Official (1), and UC and WDJ both map to Ali
     * (26); every other channel maps to the platform of the same name, e.g. HYKB to 38.
     */
    public static int AndroidChannel2PlatformID(AndroidChannel channel) {
        int platfromID = PlatformID.Official.value;
        switch (channel)
        {
            case NO:
                break;
            case OFFICIAL:
                break;
            case OPPO:
                platfromID = PlatformID.Oppo.value;
                break;
            case MEIZU:
                platfromID = PlatformID.Meizu.value;
                break;
            case TMGP:
                platfromID = PlatformID.Tmgp.value;
                break;
            case QIHOO:
                platfromID = PlatformID.Qihoo.value;
                break;
            case VIVO:
                platfromID = PlatformID.Vivo.value;
                break;
            case BAIDU:
                platfromID = PlatformID.Baidu.value;
                break;
            case HUAWEI:
                platfromID = PlatformID.Huawei.value;
                break;
            case M4399:
                platfromID = PlatformID.M4399.value;
                break;
            case MI:
                platfromID = PlatformID.Mi.value;
                break;
            case QuickSDK:
                platfromID = PlatformID.Official.value;
                break;
            case TAPTAP:
                platfromID = PlatformID.TapTap.value;
                break;
            case HYKB:
                platfromID = PlatformID.Hykb.value;
                break;
            case UC:
                platfromID = PlatformID.Ali.value;
                break;
            case WDJ:
                platfromID = PlatformID.Ali.value;
                break;
            case NEWBAIDU:
                platfromID = PlatformID.NewBaidu.value;
                break;
            case BYTEDANCE:
                platfromID = PlatformID.ByteDance.value;
                break;
            case KUAISHOU:
                platfromID = PlatformID.Kuaishou.value;
                break;
            case MOMOYU:
                platfromID = PlatformID.Momoyu.value;
                break;
        }

        return platfromID;
    }
    /**
     * The first call, or the first call after setLastTime(0), records the current time and returns
     * 0. Later calls return the seconds since that baseline without moving it. Example: baseline
     * 1000 ms and now 3500 ms give (3500-1000)/1000.0 = 2.5.
     */
    public static float getLastTime(){
        if (m_lastReportTime == 0){
            m_lastReportTime = System.currentTimeMillis();
            return 0.0f;
        }
        long currentTime = System.currentTimeMillis();  //获取当前系统时间毫秒
        return (float) ((currentTime - m_lastReportTime)/1000.0);
    }

    /**
     * Bundle.getInt returns 0 when the key is absent, and a missing package leaves the code at 0;
     * both cases end as Official.
     */
    public static int getPfID(Activity act) {
        if (mChannelType != 0){
            return AndroidChannel2PlatformID(AndroidChannel.fromInt(mChannelType));
        }
        try {
            ApplicationInfo appInfo = act.getPackageManager()
                    .getApplicationInfo(act.getPackageName(),
                            PackageManager.GET_META_DATA);
            mChannelType = appInfo.metaData.getInt(ConstantConfig.CHANNEL_TYPE_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return AndroidChannel2PlatformID(AndroidChannel.fromInt(mChannelType));

    }
    /**
     * MD5 hex of the ANDROID_ID read through Settings.Secure.
     */
    public static String getSystemDeviceID(Activity act) {
        final String androidId = Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID);
        return toMD5(androidId);
    }

    /**
     * Returns lowercase hex with two digits per byte, or the input unchanged if MD5 is
     * unavailable. getBytes uses the platform default charset, so the same text can hash
     * differently under another charset.
     */
    public static String toMD5(String text)
    {
        MessageDigest msgDigest = null;

        try
        {
            msgDigest = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e)
        {
        }

        if (msgDigest != null)
        {
            byte[] byteArray = text.getBytes();
            byte[] md5Bytes = msgDigest.digest(byteArray);

            StringBuilder hexValue = new StringBuilder(md5Bytes.length * 2);
            for (byte md5Byte : md5Bytes) {
                // Masking turns the signed byte into 0..255 (byte -1 becomes 255, giving "ff"),
                // and the check pads values below 16 with a leading zero (10 becomes "0a").
                int val = md5Byte & 0xFF;
                if (val < 16) {
                    hexValue.append("0");
                }
                hexValue.append(Integer.toHexString(val));
            }

            text = hexValue.toString();
        }

        return text;
    }

    /**
     * The telephony device id is only logged and is not part of the result, and any exception from
     * reading it, such as a missing permission, is swallowed. The returned value hashes the
     * ANDROID_ID read through Settings.System, with the MAC address as a fallback.
     */
    public static String getGenerateDeviceID(Activity act)
    {
        TelephonyManager telephonyManager =  (TelephonyManager)act.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager != null) {
            try {
                Log.e("eventID-tel",telephonyManager.getDeviceId());
            } catch (Exception e) {

            }
        }

        String deviceID = android.provider.Settings.System.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID);

        // The fallback runs only for an exactly empty id; the wlan0 MAC address has its colons
        // removed before hashing. On an IOException deviceID stays as it was.
        if ("".equals(deviceID)) {
            try {
                deviceID = loadFileAsString("/sys/class/net/wlan0/address").replace(":", "");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return  toMD5(deviceID);
    }
    /**
     * Reads the whole file in 1024-character chunks into one string, newlines included.
     */
    private static String loadFileAsString(String fileName) throws java.io.IOException {
        StringBuffer fileData = new StringBuffer(1000);
        BufferedReader reader = new BufferedReader(new FileReader(fileName));
        char[] buf = new char[1024];
        int numRead = 0;
        while ((numRead = reader.read(buf)) != -1) {
            String readData = String.valueOf(buf, 0, numRead);
            fileData.append(readData);
        }
        reader.close();
        return fileData.toString();
    }


    /**
     * checkIsInited only logs a warning and does not stop the report. The event code goes as a
     * decimal string, the elapsed seconds as a float string such as "2.5", and then the random id.
     */
    public static void alriViaEventThread(LaunchEventType eventType){
        if (IsTransformPlayer) {
            return;
        }
        HttpUtility.checkIsInited("若未先调初始化，会造成 Http 上报 deviceId 获取逻辑不准");
        ReportCommon.Post(eventType.value+"",String.valueOf(getLastTime()),m_randID);

    }

    /**
     * The endpoint is chosen by CommonApplication.mChannelName. "MUF" uses the launch.report.url
     * system property, with a built-in fallback address, and every other name uses the fixed HTTPS
     * address.
     */
    public static String GetUrl() {
        if (CommonApplication.mChannelName.equals("MUF")) {return System.getProperty("launch.report.url", "http://203.0.113.10/zgame/?m=snake&a=snake_require");}
        else  {
            return "https://report.example/zgame/?m=snake&a=snake_require";
        }
    }
}
