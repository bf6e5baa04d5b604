/*
 * An empty base activity that adds nothing to Activity.
 */
package com.welletec.android.framework.activity;

import android.app.Activity;

public class FatAppBaseActivity extends Activity {
}
