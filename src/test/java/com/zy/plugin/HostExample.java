/*
 * Replays a script against one plugin under Robolectric, echoing each line before the page calls
 * and log lines it causes. The main looper is drained after each line, and an activity the plugin
 * started becomes the page for later lines.
 */
package com.zy.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.zywx.wbpalmstar.engine.EBrowserActivity;
import org.zywx.wbpalmstar.engine.EBrowserView;

/**
 * The start: plays the engine's part and no more. It loads the plug-in into a page, then runs the
 * file named by -Dcalls a line at a time: METHOD|param... is a page call, ACTION_NAME|EXTRA_NAME=value...
 * a push broadcast as the push SDK sends it.
 * mvn -q test -Dtest=HostExample -Dcalls=example/calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

	private Activity activity;
	private UexJPush plugin;

	// The engine opens a page on the activity and loads the plug-in into it.
	private void open(Intent intent) {
		activity = Robolectric.buildActivity(EBrowserActivity.class, intent).create().get();
		plugin = new UexJPush(activity, new EBrowserView(activity));
	}

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		open(null);
		// Without -Dcalls the path falls back to example/calls.txt, relative to the working
		// directory.
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			// split drops trailing empty fields, so setAlias| gives an empty params array, not one
			// empty string.
			String[] fields = line.split("\\|");
			String[] params = Arrays.copyOfRange(fields, 1, fields.length);
			if (fields[0].startsWith("ACTION_")) {
				// The action and each extra key name JPushInterface constants read by reflection;
				// an unknown name throws and fails the run.
				Intent intent = new Intent((String) JPushInterface.class.getField(fields[0]).get(null));
				for (String param : params) {
					// Limit 2 keeps any further = in the value, so EXTRA_EXTRA=a=b stores a=b.
					String[] extra = param.split("=", 2);
					String key = (String) JPushInterface.class.getField(extra[0]).get(null);
					if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
						// A non-numeric notification id throws NumberFormatException.
						intent.putExtra(key, Integer.parseInt(extra[1]));
					} else {
						intent.putExtra(key, extra[1]);
					}
				}
				activity.sendBroadcast(intent.setPackage(activity.getPackageName()));
			} else {
				// Every page method is looked up as name(String[]); the cast passes params as that
				// one array instead of spreading it as varargs.
				UexJPush.class.getMethod(fields[0], String[].class).invoke(plugin, (Object) params);
			}
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
			if (started != null) {
				open(started);
			}
		}
	}
}
