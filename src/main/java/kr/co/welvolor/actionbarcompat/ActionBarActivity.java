package kr.co.welvolor.actionbarcompat;

import android.app.Activity;

/**
 * Base activity of the app's screens; from API 11 on the platform action bar shows their options
 * menus.
 */
public abstract class ActionBarActivity extends Activity {
}
