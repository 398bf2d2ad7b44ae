package com.melrerix.uniform.support;

/**
 * Empty subclass that exposes androidx ActivityCompat and its static helpers under this package.
 */
public class ActivityCompat extends androidx.core.app.ActivityCompat {
}
