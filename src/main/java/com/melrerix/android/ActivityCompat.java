/*
 * Subclasses the AndroidX ActivityCompat helper under this package, adding nothing.
 */
package com.melrerix.android;

public class ActivityCompat extends androidx.core.app.ActivityCompat {
}
