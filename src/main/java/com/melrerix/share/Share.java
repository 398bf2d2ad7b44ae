package com.melrerix.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.melrerix.android.MyFileProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * What ShareImpl reaches by reflection: each public (Activity, String) method is named by the
 * first argument of the game activity's ToShare, and gets its second. DoShare shares through
 * Android's own share sheet.
 */
public class Share {
    private static final String TAG = "Share";
    public static final String AUTHORITY = "com.melrerix.dmmdzz.fileprovider";

    private String mQQAppId;
    private String mWeChatAppId;
    private boolean mIsPermissionGranted;

    public void InitQQshare(Activity activity, String appId) {
        mQQAppId = appId;
    }

    public void InitWeChatshare(Activity activity, String appId) {
        mWeChatAppId = appId;
    }

    /** "true" (in any case) when the game holds the storage permission. */
    public void SetIsPermissionGranted(Activity activity, String granted) {
        mIsPermissionGranted = Boolean.parseBoolean(granted);
    }

    /**
     * json is {"imagePath": path, "title": text}. The image must lie in the app's files or
     * external files folder (res/xml/file_paths.xml); without an existing image the title is
     * shared as text alone.
     */
    public void DoShare(Activity activity, String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        String title = obj.optString("title");
        String imagePath = obj.optString("imagePath");
        Intent send = new Intent(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_TEXT, title);
        File image = new File(imagePath);
        if (image.isFile()) {
            Uri uri = MyFileProvider.getUriForFile(activity, AUTHORITY, image);
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, uri);
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            Log.w(TAG, "DoShare: no image at " + imagePath + ", sharing the title only");
            send.setType("text/plain");
        }
        activity.startActivity(Intent.createChooser(send, title));
    }

    /** The share sheet gives no result to handle. */
    public void OnUnityPlayerActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
