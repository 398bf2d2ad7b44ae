/*
 * Forwards requests to native code through the single entry point BRMSEntry.nativeCallMethod,
 * tagging each with a numeric action code. The helpers convert their values to String before
 * passing them, e.g. 2 becomes "2". Any exception from the native call is printed and turned into
 * null.
 */
package com.melrerix.uniform.brms;

public class BRMSCallNativeMethod {
    private static final int Action_None = 1;
    private static final int Action_Notify_App_State = 2;
    private static final int Action_Notify_Net_State = 3;
    private static final int Action_Set_Library_Path = 4;
    private static final int Action_Fetch_Env_Code = 5;

    public static Object invokeNativeMethod(int action, Object ... params)
    {
        try
        {
            return BRMSEntry.nativeCallMethod(action, params);
        }catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public static void notifyNetworkChanged(long value)
    {
        invokeNativeMethod(Action_Notify_Net_State, String.valueOf(value));
    }

    public static void notifyAppStateChanged(long value)
    {
        invokeNativeMethod(Action_Notify_App_State, String.valueOf(value));
    }

    public static void setLibraryPath(String path)
    {
        invokeNativeMethod(Action_Set_Library_Path, path);
    }

    public static String fetchRuntimeEnvCode()
    {
        // A null result, as from a failed native call, casts to null. A non-String result throws
        // ClassCastException to the caller.
        return  (String)invokeNativeMethod(Action_Fetch_Env_Code);
    }
}
