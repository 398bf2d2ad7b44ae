// Stand-in for the Facebook SDK's ShareLinkContent (sign-in service, not rebuilt here): only the members this app calls.
package com.facebook.share.model;

import android.net.Uri;

/** Nothing is shared from it here, so it keeps nothing. */
public final class ShareLinkContent {

    public static class Builder {
        public Builder setContentUrl(Uri contentUrl) {
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent();
        }
    }
}
