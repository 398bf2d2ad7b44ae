/*
 * Subclasses the AndroidX FileProvider under this package, adding no members or overrides.
 */
package com.melrerix.android;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
