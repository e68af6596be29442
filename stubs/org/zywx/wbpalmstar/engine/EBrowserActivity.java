package org.zywx.wbpalmstar.engine;

import android.app.Activity;

/**
 * Stand-in for the web-app engine's Activity, which hosts the pages.
 */
public class EBrowserActivity extends Activity {
}
