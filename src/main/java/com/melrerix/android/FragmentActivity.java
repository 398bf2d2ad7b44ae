/*
 * Subclasses the AndroidX FragmentActivity under this package without adding any behavior.
 */
package com.melrerix.android;

public class FragmentActivity extends androidx.fragment.app.FragmentActivity {
}
