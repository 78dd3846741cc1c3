// Stand-in for AutoLayout (com.zhy.autolayout, not served by Maven Central): only the members this app uses.
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's BaseActivity. The app's screens use support-library activity members
 * (getSupportFragmentManager, support dialogs) under an AppCompat theme, so this is a plain
 * AppCompatActivity; the app's layouts are given in device units, so nothing is rescaled here.
 */
public class AutoLayoutActivity extends AppCompatActivity {
}
