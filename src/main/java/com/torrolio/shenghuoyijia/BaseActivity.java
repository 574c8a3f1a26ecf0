/*
 * Shared base type for the app's screens; it adds no behaviour to Activity.
 */
package com.torrolio.shenghuoyijia;

import android.app.Activity;

public class BaseActivity extends Activity {
}
