// Stand-in for the Facebook SDK's SharePhotoContent (sign-in service, not rebuilt here): only the members this app calls.
package com.facebook.share.model;

/** Nothing is shared from it here, so it keeps nothing. */
public final class SharePhotoContent {

    public static class Builder {
        public Builder addPhoto(SharePhoto photo) {
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent();
        }
    }
}
