/*
 * Looks up resource ids by name at run time through Resources.getIdentifier in the app's own
 * package, with each method fixing the resource type, so PrivatePolicyActivity finds its layout
 * and views without R constants. A name with no matching resource yields 0 rather than an
 * exception.
 */
package com.melrerix.dmmdzz;

import android.content.Context;

public class ResourceUtil {
    public static int getLayoutId(Context mContext,String key){
        return mContext.getResources().getIdentifier(key,"layout",mContext.getPackageName());
    }

    public static int getStringId(Context mContext,String key){
        return mContext.getResources().getIdentifier(key,"string",mContext.getPackageName());
    }

    public static int getDrawableId(Context mContext,String key){
        return mContext.getResources().getIdentifier(key,"drawable",mContext.getPackageName());
    }

    public static int getStyleId(Context mContext,String key){
        return mContext.getResources().getIdentifier(key,"style",mContext.getPackageName());
    }

    public static int getId(Context mContext,String key){
        return mContext.getResources().getIdentifier(key,"id",mContext.getPackageName());
    }

    public static int getColorId(Context mContext, String key) {
        return mContext.getResources().getIdentifier(key,"color",mContext.getPackageName());
    }
}
