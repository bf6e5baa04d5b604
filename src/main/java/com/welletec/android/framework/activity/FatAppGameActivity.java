/*
 * An empty subclass that inherits FatAppBaseActivity's behaviour unchanged.
 */
package com.welletec.android.framework.activity;

public class FatAppGameActivity extends FatAppBaseActivity {
}
