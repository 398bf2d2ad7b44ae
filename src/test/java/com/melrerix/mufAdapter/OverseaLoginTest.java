/*
 * Drives the oversea login flows of MufAdapter and of the SDKAPI facade, and checks what each
 * reports. Each test calls Login, Logout or the facade's login. signIn then reads the sign-in
 * request that call started and answers it, either back into the activity or straight to
 * SDKAPI.onActivityResult. told collects the messages sent to Unity for one adapter method, and
 * listener records the facade's callbacks in sdk. Order matters: signIn consumes the next started
 * activity-for-result, so each call that opens a screen must be answered by its own signIn before
 * the next screen is read.
 */
package com.melrerix.mufAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.melrerix.dmmdzz.TestDevice;
import com.melrerix.gamesdk_api.SDKAPI;
import com.melrerix.gamesdk_api.facebook.FaceBookPlatform;
import com.melrerix.gamesdk_api.listener.AccountCallBackLister;
import com.melrerix.gamesdk_utils.config.FriendListData;

import java.io.File;
import java.io.FileOutputStream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

/** Oversea login, account switch and SDK facade login, called as Unity does. */
@RunWith(RobolectricTestRunner.class)
public class OverseaLoginTest {
    /**
     * Login type codes as the adapter receives them: 7 leads to the Facebook request and 8 to the
     * Google one in signIn. The two result codes play a finished or a cancelled sign-in.
     */
    static final int FB = 7, GOOGLE = 8, OK = Activity.RESULT_OK, CANCEL = Activity.RESULT_CANCELED;
    /**
     * Passed to Initialize as the Google server client id. signIn adds an id token only when the
     * sign-in intent carries this same id, so a token in the answer shows the adapter asked for
     * one with this key.
     */
    static final String KEY = "123-abc.apps.googleusercontent.com";
    MufAdapter game;
    /**
     * Collects each facade callback as a single string, so a test can compare the whole sequence
     * with one list.
     */
    final List<String> sdk = new ArrayList<>();
    final AccountCallBackLister listener = new AccountCallBackLister() {
        // Success is recorded as code&uid&token and failure as code&msg.
        public void onSuccore(int code, String uid, String token) { sdk.add(code + "&" + uid + "&" + token); }
        public void onFailed(int code, String msg) { sdk.add(code + "&" + msg); }
    };

    @Before
    public void startGame() {
        // A fresh resumed activity for each test, initialized with app id 1001 and KEY before any
        // login call.
        game = Robolectric.buildActivity(MufAdapter.class).setup().get();
        game.Initialize(game, "1001", KEY);
    }

    /** Plays the sign-in screen last opened; Google gives an id token only to a client that asks for one. */
    Intent signIn(int resultCode, String uid, boolean toGame) {
        // getNextStartedActivityForResult consumes the request, so the next signIn reads the
        // screen opened after this one.
        IntentForResult asked = shadowOf(game).getNextStartedActivityForResult();
        Intent data = new Intent();
        // Facebook requests are recognised by LoginManager's request code; any other request must
        // be the Google one with code 9002.
        if (asked.requestCode == LoginManager.REQUEST_CODE) {
            assertEquals(LoginManager.ACTION_LOGIN, asked.intent.getAction());
            // A null uid leaves data empty, which plays a cancel or a failure with no account.
            if (uid != null) data.putExtra(LoginManager.EXTRA_USER_ID, uid).putExtra(LoginManager.EXTRA_TOKEN, "t-" + uid);
        } else {
            assertEquals(9002, asked.requestCode);
            assertEquals(GoogleSignIn.ACTION_SIGN_IN, asked.intent.getAction());
            // With KEY sent, uid g1 gives id token t-g1, so OnLogin reads 0&g1&t-g1.
            if (uid != null && KEY.equals(asked.intent.getStringExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID)))
                data.putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "t-" + uid);
            if (uid != null) data.putExtra(GoogleSignIn.EXTRA_ID, uid);
        }
        // With toGame the result goes through the activity's onActivityResult; otherwise it goes
        // directly to the SDKAPI singleton, as the facade tests need.
        if (toGame) shadowOf(game).receiveResult(asked.intent, resultCode, data);
        else SDKAPI.getInstance().onActivityResult(game, asked.requestCode, resultCode, data);
        return data;
    }

    List<String> told(String method) {
        List<String> out = new ArrayList<>();
        for (String m : TestDevice.unityMessages())
            if (m.startsWith("AndroidSDKAdapter." + method + "(")) out.add(m.substring(m.indexOf('(') + 1, m.length() - 1));
        return out;
    }

    @Test
    public void loginAnswersUidAndToken() {
        // Through the adapter a successful login is reported with code 0, followed by the uid and
        // the token.
        game.Login(FB);
        signIn(OK, "fb1", true);
        game.Login(GOOGLE);
        signIn(OK, "g1", true);
        assertEquals(Arrays.asList("0&fb1&t-fb1", "0&g1&t-g1"), told("OnLogin"));
    }

    @Test
    public void logoutSwitchesAccount() {
        // Logout opens a sign-in screen too; each account it brings is reported as code 1003 with
        // loginType 7 and the openId/openKey pair.
        game.Logout(FB);
        signIn(OK, "fb1", true);
        game.Logout(FB);
        signIn(OK, "fb2", true);
        assertEquals(Arrays.asList(
                "{\"code\":1003,\"loginType\":7,\"data\":{\"openKey\":\"t-fb1\",\"openId\":\"fb1\"}}",
                "{\"code\":1003,\"loginType\":7,\"data\":{\"openKey\":\"t-fb2\",\"openId\":\"fb2\"}}"), told("OnLogout"));
    }

    @Test
    public void sdkFacadeLogsIn() {
        // The facade reports the same uid and token with code 1000 instead of the adapter's 0.
        SDKAPI api = new SDKAPI();
        api.init(game, "1001", KEY);
        api.login(game, FB, listener);
        signIn(OK, "fb1", false);
        api.login(game, GOOGLE, listener);
        signIn(OK, "g1", false);
        assertEquals(Arrays.asList("1000&fb1&t-fb1", "1000&g1&t-g1"), sdk);
    }

    /** The same account is no switch; the stored one outlives a restart; a failed sign-in is 1004. */
    @Test
    public void sameAccountIsNoSwitch() {
        // Trace: the login stores g1. Signing in again as g1 gives 1006, and g2 gives 1003 with
        // its id and token.
        game.Login(GOOGLE);
        signIn(OK, "g1", true);
        game.Logout(GOOGLE);
        signIn(OK, "g1", true);
        game.Logout(GOOGLE);
        signIn(OK, "g2", true);
        // Re-initializing stands for a restart. The next Logout with g2 still answers 1006, so the
        // stored account survives Initialize, and the final cancel answers 1004.
        game.Initialize(game, "1001", KEY);
        game.Logout(GOOGLE);
        signIn(OK, "g2", true);
        game.Logout(GOOGLE);
        signIn(CANCEL, null, true);
        assertEquals(Arrays.asList("{\"code\":1006,\"loginType\":0}",
                "{\"code\":1003,\"loginType\":8,\"data\":{\"openKey\":\"t-g2\",\"openId\":\"g2\"}}",
                "{\"code\":1006,\"loginType\":0}", "{\"code\":1004,\"loginType\":0}"), told("OnLogout"));
    }

    /** Facebook tells a cancel (1002) from an error (1001); Google's cancel is an ApiException, 1001. */
    @Test
    public void cancelIsNotError() {
        game.Login(FB);
        signIn(CANCEL, null, true);
        game.Login(FB);
        // Answered by hand because signIn cannot set an error: a RESULT_OK carrying EXTRA_ERROR
        // must be reported as 1001 with the error text.
        IntentForResult asked = shadowOf(game).getNextStartedActivityForResult();
        shadowOf(game).receiveResult(asked.intent, OK, new Intent().putExtra(LoginManager.EXTRA_ERROR, "no network"));
        game.Login(GOOGLE);
        signIn(CANCEL, null, true);
        List<String> login = told("OnLogin");
        assertEquals("1&1002&User canceled login", login.get(0));
        assertEquals(true, login.get(1).startsWith("1&1001&") && login.get(1).contains("no network"));
        assertEquals(true, login.get(2).startsWith("1&1001&"));

        // The facade gives the same codes without the adapter's leading "1&".
        SDKAPI api = new SDKAPI();
        api.init(game, "1001", KEY);
        api.login(game, FB, listener);
        signIn(CANCEL, null, false);
        api.login(game, GOOGLE, listener);
        signIn(CANCEL, null, false);
        assertEquals("1002&User canceled login", sdk.get(0));
        assertEquals(true, sdk.get(1).startsWith("1001&"));
    }

    /** Facebook (SDK facade): a photo share opens the share screen; friend lists answer with or without a token. */
    @Test
    public void facebookSharesPhotoAndAsksFriends() throws Exception {
        // Drives FaceBookPlatform directly rather than through the adapter.
        FaceBookPlatform fb = new FaceBookPlatform();
        fb.init(game, "1001", KEY);
        // An 8x8 PNG in the cache dir gives share a real image file to open.
        File photo = new File(game.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        HashMap<String, String> share = new HashMap<>();
        share.put("fileUrl", photo.getPath());
        fb.share(game, share, 3001);
        assertEquals(ShareDialog.ACTION_SHARE, shadowOf(game).getNextStartedActivityForResult().intent.getAction());

        // getFriendList is called once with no current token and once with one. Idling the main
        // looper then runs whatever each call posted, and the test needs neither to throw.
        AccessToken.setCurrentAccessToken(null);
        fb.getFriendList();
        AccessToken.setCurrentAccessToken(new AccessToken("t-fb1", "fb1"));
        fb.getFriendList();
        ShadowLooper.idleMainLooper();

        // FriendListData for key 3001 is stored, then removed, and must then no longer exist.
        FriendListData friends = new FriendListData(3001);
        friends.set("[]");
        friends.remove();
        assertFalse(friends.exists());
    }

    /** An unknown type fails at once, with no sign-in screen. */
    @Test
    public void unknownTypeFails() {
        // Types 3 and 5 match no platform. No screen is started, the adapter reports 1001 for both
        // Login and Logout, and the facade names the unresolved type.
        game.Login(3);
        game.Logout(3);
        new SDKAPI().login(game, 5, listener);
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        assertEquals(Arrays.asList("1&1001&未知登录类型"), told("OnLogin"));
        assertEquals(Arrays.asList("{\"code\":1001,\"loginType\":0}"), told("OnLogout"));
        assertEquals(Arrays.asList("1001&Could not resolve loginType : 5"), sdk);
    }
}
