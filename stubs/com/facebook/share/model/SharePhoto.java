// Stand-in for the Facebook SDK's SharePhoto (sign-in service, not rebuilt here): only the members this app calls.
package com.facebook.share.model;

import android.graphics.Bitmap;

/** Nothing is shared from it here, so it keeps nothing. */
public final class SharePhoto {

    public static class Builder {
        public Builder setBitmap(Bitmap bitmap) {
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto();
        }
    }
}
