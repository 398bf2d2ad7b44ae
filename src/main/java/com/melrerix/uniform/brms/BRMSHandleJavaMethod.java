/*
 * Maps numeric action codes to Java helpers and returns each result as an Object, mostly Strings.
 * invokeStaticJavaCall switches on the code. Handlers with a count check return ERROR_ARGUMENT for
 * a wrong count, and most turn exceptions into ERROR_RUNTIME. An unknown code, including
 * HANDLE_NONE, yields ERROR_ACTION. Failures come back as ordinary strings, so a caller tells them
 * apart from data only by comparing with these markers.
 */
package com.melrerix.uniform.brms;

import com.melrerix.uniform.utils.BRMULogger;

import java.io.File;

public class BRMSHandleJavaMethod {
    private static final String ERROR_ACTION = "ERROR_ACTION";
    private static final String ERROR_ARGUMENT = "ERROR_ARGUMENT";
    private static final String ERROR_RUNTIME = "ERROR_RUNTIME";

    // NONE
    private static final int HANDLE_NONE = 0;
    // arguments: boolean - should get filePath
    private static final int HANDLE_SCAN_APKS = 1;
    // arguments: apk file path
    private static final int HANDLE_SCAN_SIGNATURE = 2;
    // arguments: NONE
    private static final int HANDLE_GET_ANDROID_ID = 3;
    // arguments: methodName, key
    private static final int HANDLE_GET_SETTING_INFO = 4;
    // arguments: NONE
    private static final int HANDLE_GET_SERIAL_NUM = 5;
    // arguments: appid, projectUid, versionCode
    private static final int HANDLE_SDK_INIT = 6;
    // arguments: gameUid, gameLevel, zoneId, serverTag
    private static final int HANDLE_SET_USER_INFO = 7;
    // arguments: NONE
    private static final int HANDLE_GET_GOOGLE_AD_ID = 8;
    // arguments: zipFilePath, outFilePath
    private static final int HANDLE_EXTRACT_ZIP_FILE = 9;
    // arguments: infoFilePath
    private static final int HANDLE_SET_UPDATE_LOCK_STATUS = 10;
    // arguments: NONE
    private static final int HANDLE_SET_UPDATE_CLOSE_STATUS = 11;
    // arguments: NONE
    private static final int HANDLE_FETCH_ENV_CODE = 12;

    public static Object invokeStaticJavaCall(int action, Object ... params)
    {
        switch (action)
        {
            case HANDLE_SCAN_APKS:
                return scanApks(params);
            case HANDLE_SCAN_SIGNATURE:
                return scanSignature(params);
            case HANDLE_GET_ANDROID_ID:
                return getAndroidID();
            case HANDLE_GET_SERIAL_NUM:
                return getSerialNum();
            case HANDLE_GET_SETTING_INFO:
                return getSettingInfo(params);
            case HANDLE_SDK_INIT:
                return sdkInit(params);
            case HANDLE_SET_USER_INFO:
                return sdkSetUserInfo(params);
            case HANDLE_GET_GOOGLE_AD_ID:
                return getGoogleAdID();
            case HANDLE_EXTRACT_ZIP_FILE:
                return extractCompressedFile(params);
            case HANDLE_SET_UPDATE_LOCK_STATUS:
                return setUpdateStatusLock(params);
            case HANDLE_SET_UPDATE_CLOSE_STATUS:
                return setUpdateStatusCloses(params);
            case HANDLE_FETCH_ENV_CODE:
                return getEnvCode();
            default:
                return ERROR_ACTION;
        }
    }

    private static Object sdkInit(Object ... params) {
        if (params.length != 3)
            return ERROR_ARGUMENT;
        try {
            // A repeat init is ignored inside BRMSEntry.init but still returns "Success" here.
            BRMSEntry.init((String) params[0], (String) params[1], (String) params[2]);
        } catch (Exception e) {
            return ERROR_RUNTIME;
        }
        return "Success";
    }

    private static Object sdkSetUserInfo(Object ... params) {
        if (params.length != 4)
            return ERROR_ARGUMENT;
        try {
            // zoneId arrives as text, so "12" becomes 12. "x" throws NumberFormatException and
            // yields ERROR_RUNTIME, as does a non-String argument.
            BRMSEntry.setUserInfo((String) params[0], (String) params[1], Integer.parseInt((String) params[2]), (String) params[3]);
            return "Success";
        } catch (Exception e) { }
        return ERROR_RUNTIME;
    }

    private static Object scanApks(Object ... params) {
        if (params.length != 1)
            return ERROR_ARGUMENT;
        try {
            // parseBoolean is true only for "true" in any case; "1" or null gives false.
            return BRMSEnumApps.getApks(Boolean.parseBoolean((String) params[0]));
        } catch (Exception e) {
            return ERROR_RUNTIME;
        }
    }

    private static Object scanSignature(Object ... params) {
        if (params.length != 1)
            return ERROR_ARGUMENT;
        try {
            return BRMSSignatureParser.getSignatureInfos((String) params[0]);
        } catch (Exception e) {
            return ERROR_RUNTIME;
        }
    }

    private static Object getAndroidID() {
        // No argument check; any parameters are ignored.
        return BRMSDeviceInfoUtils.getAndroidID(BRMSContext.getContext());
    }

    private static Object getSerialNum() {
        return BRMSDeviceInfoUtils.getSerialNum();
    }

    private static Object getSettingInfo(Object ... params) {
        if (params.length != 2)
            return ERROR_ARGUMENT;
        try {
            return BRMSDeviceInfoUtils.getSettingInfo((String) params[0], (String) params[1], BRMSContext.getContext());
        } catch (Exception e) {
            return ERROR_RUNTIME;
        }
    }

    private static Object getGoogleAdID() {
        try {
            return BRMSAdvertisingIdClient.getGoogleAdID();
        } catch (Exception e) {
            BRMULogger.LoggerPrint(e.getMessage());
            return ERROR_RUNTIME;
        }
    }

    private static Object extractCompressedFile(Object ... params) {
        try {
            // No count check: fewer than two arguments throw ArrayIndexOutOfBoundsException, which
            // yields ERROR_RUNTIME. Success and failure come back as the strings "TRUE" and
            // "FALSE".
            if (BRMSUpdate.extractLibrary((String) params[0], (String) params[1])) {
                return "TRUE";
            } else {
                return "FALSE";
            }
        } catch (Exception e) {
            BRMULogger.LoggerPrint(e.getMessage());
            return ERROR_RUNTIME;
        }
    }

    private static Object setUpdateStatusLock(Object ... params) {
        try {
            String infoFilePath = (String) params[0];
            // The checksum is the name of the directory that holds the info file, so
            // "/x/y/abc123/info" gives "abc123". A path without a parent makes getParentFile
            // return null, and the resulting exception yields ERROR_RUNTIME.
            String checksum = new File(infoFilePath).getParentFile().getName();
            BRMSUpdate.setCurrentStatus(BRMSUpdate.sUpdateStatusLock, checksum);
            return "TRUE";
        } catch (Exception e) {
            BRMULogger.LoggerPrint(e.getMessage());
            return ERROR_RUNTIME;
        }
    }

    private static Object setUpdateStatusCloses(Object ... params) {
        try {
            // Parameters are ignored for this action.
            BRMSUpdate.setCurrentStatus(BRMSUpdate.sUpdateStatusClose);
            return "TRUE";
        } catch (Exception e) {
            BRMULogger.LoggerPrint(e.getMessage());
            return ERROR_RUNTIME;
        }
    }

    private static String getEnvCode() {
        try {
            // "" comes back only when this throws, such as on a bad cast. A failed native call
            // gives null, because invokeNativeMethod catches it.
            return BRMSCallNativeMethod.fetchRuntimeEnvCode();
        } catch (Exception e) {
            return "";
        }
    }

}
