// Stand-in for Firebase Analytics' FirebaseAnalytics (analytics service, not rebuilt here): only the type of an unused field.
package com.google.firebase.analytics;

public final class FirebaseAnalytics {
}
