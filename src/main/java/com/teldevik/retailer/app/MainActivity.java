package com.teldevik.retailer.app;

import android.app.Activity;

/**
 * The launcher activity.
 */
public class MainActivity extends Activity {
}
