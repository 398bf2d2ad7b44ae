package com.melrerix.mufAdapter;

import com.melrerix.dmmdzz.PermissionActivity;

/**
 * The MUF flavour's launcher. Start-up timing counts an activity as the permission screen by its
 * superclass, as it counts MufAdapter as the game activity.
 */
public class MufPermissionActivity extends PermissionActivity {
}
