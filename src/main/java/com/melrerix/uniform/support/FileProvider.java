package com.melrerix.uniform.support;

/**
 * Empty subclass that exposes androidx FileProvider under this package; all behavior is inherited.
 */
public class FileProvider extends androidx.core.content.FileProvider {
}
