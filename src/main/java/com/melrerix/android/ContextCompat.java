/*
 * Subclasses the AndroidX ContextCompat helper under this package, adding no members.
 */
package com.melrerix.android;

public class ContextCompat extends androidx.core.content.ContextCompat {
}
