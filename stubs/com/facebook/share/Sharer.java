// Stand-in for the Facebook SDK's Sharer (sign-in service, not rebuilt here): only the members this app calls.
package com.facebook.share;

public interface Sharer {

    /** A finished share. */
    final class Result {
    }
}
