// Stand-in for Google Play services' GoogleSignInAccount (sign-in service, not rebuilt here): only the members this app calls.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * Values GoogleSignIn takes from the sign-in result's extras; any but the id may be null.
 */
public final class GoogleSignInAccount {

    private final String id;
    private final String idToken;
    private final String displayName;
    private final String email;
    private final Uri photoUrl;

    GoogleSignInAccount(String id, String idToken, String displayName, String email, Uri photoUrl) {
        this.id = id;
        this.idToken = idToken;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
