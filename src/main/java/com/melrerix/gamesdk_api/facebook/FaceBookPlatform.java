/*
 * A Facebook channel covering login, a friend-list query and photo sharing. init must run first:
 * it creates the CallbackManager, binds the login results to m_loginCallback and builds the
 * ShareDialog. login stores the listener and opens the Facebook login. The result comes back only
 * when the host forwards onActivityResult, which hands it to m_callbackManager, which in turn
 * fires the callbacks registered in init. getFriendList sends an asynchronous Graph request, and
 * share routes photo requests to the dialog.
 */
package com.melrerix.gamesdk_api.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.melrerix.gamesdk_api.listener.AccountCallBackLister;
import com.melrerix.gamesdk_utils.base.BaseChannel;
import com.melrerix.gamesdk_utils.config.ConstFileds;
import com.melrerix.gamesdk_utils.config.FriendListData;
import com.melrerix.gamesdk_utils.interfaces.SociaInterface;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;

public class FaceBookPlatform extends BaseChannel implements SociaInterface {

    /**
     * getClass().getName() gives the runtime class's fully qualified name, which getChannelID also
     * returns.
     */
    private final String TAG = getClass().getName();
    private CallbackManager m_callbackManager;
    private ShareLinkContent content;
    private ShareDialog shareDialog;
    private FriendListData m_FriendListData;

    @Override
    public void init(Context context, String appId, String appSecret) {
        m_callbackManager = CallbackManager.Factory.create();
        m_FriendListData = new FriendListData(ConstFileds.FB_FRIENDLIST);
        LoginManager.getInstance().registerCallback(m_callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d(TAG, "Facebooke login success");
                // 登录成功,获取用户accesToken
                m_loginCallback.onSuccore(1000, loginResult.getAccessToken().getUserId(), loginResult.getAccessToken().getToken());

            }

            @Override
            public void onCancel() {
                // 登录取消
                m_loginCallback.onFailed(1002, "User canceled login");
            }

            @Override
            public void onError(FacebookException error) {
                // 登录失败,返回失败原因
                m_loginCallback.onFailed(1001, "Facebook login failed,error info : " + error.toString());
            }
        });

        content = new ShareLinkContent.Builder().setContentUrl(Uri.parse("https://developers.facebook.com")).build();

        // The context passed to init must be an Activity, or this cast throws. The same holds for
        // login.
        shareDialog = new ShareDialog((Activity) context);
        shareDialog.registerCallback(m_callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d(TAG, "FaceBook share sucess !!!");
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "FaceBook share sucess !!!");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(TAG, "FaceBook share failed," + "errorInfo : " + error.toString());
            }
        });
    }

    @Override
    public void login(Context context, HashMap<String, Object> loginConfig, AccountCallBackLister callBackLister) {
        m_loginCallback = callBackLister;
        // Asks for the public_profile and user_friends permissions. The outcome arrives later
        // through onActivityResult, not as a return value.
        LoginManager.getInstance().logInWithReadPermissions((Activity) context, Arrays.asList("public_profile", "user_friends"));
    }

    @Override
    public void refreshFriendList() {

    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(context, requestCode, resultCode, data);
        // The base class handles the result first. Without the manager call, none of the login or
        // share callbacks would fire.
        m_callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void switchAccount(Context context, AccountCallBackLister callBackLister) {

    }

    @Override
    public void logout(Context context, AccountCallBackLister callBackLister) {

    }

    @Override
    public String getChannelID() {
        return TAG;
    }

    @Override
    public void getFriendList() {
        m_FriendListData.exists();
        Log.d(TAG, "accesToken : " + AccessToken.getCurrentAccessToken());
        // Uses the current access token at call time, which the earlier login sets.
        GraphRequest request = GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONArrayCallback() {
                    @Override
                    public void onCompleted(JSONArray jsonArray, GraphResponse response) {
                        Log.d(TAG, "json : " + jsonArray);
                        // The results are only logged; nothing is returned or stored.
                        Log.d(TAG, "json : " + jsonArray + ",response : " + response.getJSONArray());
                    }
                });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,picture");
        // Requests id, name and picture per friend, with a limit of 5 entries.
        parameters.putInt("limit", 5);
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void share(Context context, HashMap<String, String> shareData, int shareType) {
        // The base share runs before the type switch. Any type other than photo or video only logs
        // an error.
        super.share(context, shareData, shareType);
        String fileUrl;
        switch (shareType) {
            case ConstFileds.SHARE_PHOTO:
                // Reads the "fileUrl" key; if the key is absent, a null path is passed on.
                fileUrl = shareData.get("fileUrl");
                sharePhoto(context, fileUrl);
                break;
            case ConstFileds.SHARE_VIDEO:
                fileUrl = shareData.get("fileUrl");
                shareVideo(context, fileUrl);
                break;
            default:
                Log.e(TAG, "Not find share type,Please check incoming parametsers !!!");
                break;
        }
    }

    private void sharePhoto(Context context, String filrPath) {
        // decodeFile returns null when the path cannot be decoded, and that null bitmap goes into
        // the photo.
        Bitmap image = BitmapFactory.decodeFile(filrPath);
        SharePhoto photo = new SharePhoto.Builder().setBitmap(image).build();
        shareDialog.show(new SharePhotoContent.Builder().addPhoto(photo).build());
    }

    private void shareVideo(Context context, String filePath) {

    }
}
