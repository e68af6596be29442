/*
 * Tests the plugin from the page side and from broadcasts shaped like the push SDK's, then
 * compares the exact script strings the stub page view recorded. Each test gets a fresh activity,
 * view and plugin; broadcasts are delivered only when the main looper is idled, which push() and
 * the init test do before checking.
 */
package com.zy.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.zywx.wbpalmstar.engine.EBrowserActivity;
import org.zywx.wbpalmstar.engine.EBrowserView;

@RunWith(RobolectricTestRunner.class)
public class UexJPushTest {

	private Activity activity;
	private EBrowserView view;
	private UexJPush plugin;

	@Before
	public void setUp() {
		// The shared plugin reference is static and outlives a test, so it is cleared to give each
		// test the before-init state that the notification-opened test relies on.
		ZyUtil.muexJPush = null;
		activity = Robolectric.buildActivity(EBrowserActivity.class).create().get();
		view = new EBrowserView(activity);
		plugin = new UexJPush(activity, view);
	}

	@Test
	public void tagsAndAliasAnswerCodeZero() {
		// Tags come in one comma-separated string; the stub SDK answers code 0 at once, so each
		// call records its int callback, unquoted, in call order.
		plugin.setTag(new String[] {"a,b"});
		plugin.setAlias(new String[] {"bob"});
		plugin.setAliasAndTags(new String[] {"bob", "vip,beta"});
		assertEquals(Arrays.asList("uexJPush.cbSetTag(0,0,0)", "uexJPush.cbSetAlias(0,0,0)",
				"uexJPush.cbSetAliasAndTags(0,0,0)"), view.calls);
	}

	@Test
	public void pushStatusFollowsStopAndResume() {
		plugin.stopPush(null);
		plugin.getPushStatus(null);
		plugin.resumePush(null);
		plugin.getPushStatus(null);
		// Status is a quoted string: '1' while push is stopped, '0' after resuming.
		assertEquals(Arrays.asList("uexJPush.cbGetPushStatus(0,0,'1')", "uexJPush.cbGetPushStatus(0,0,'0')"), view.calls);
	}

	@Test
	public void resumeAndPauseReachTheSdk() {
		plugin.onResume(null);
		plugin.onPause(null);
		// The stub SDK logs one line per onResume and onPause under its tag, so two entries show
		// both calls were forwarded.
		assertEquals(2, ShadowLog.getLogsForTag("JPushInterface").size());
	}

	// As the push SDK sends a push: EXTRA_NOTIFICATION_ID an int, every other extra a string.
	private void push(String action, String extra) {
		activity.sendBroadcast(new Intent(action).setPackage(activity.getPackageName())
				.putExtra(JPushInterface.EXTRA_TITLE, "Hi").putExtra(JPushInterface.EXTRA_MESSAGE, "hello")
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "Hi").putExtra(JPushInterface.EXTRA_ALERT, "hello")
				.putExtra(JPushInterface.EXTRA_EXTRA, extra).putExtra(JPushInterface.EXTRA_MSG_ID, "9")
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7));
		// Idling delivers the broadcast to the app's receiver before the test reads the recorded
		// calls.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static JSONObject pushInfo(EBrowserView view) throws JSONException {
		// Takes the last recorded call and cuts the prefix and the closing quote and parenthesis,
		// so uexJPush.cbGetPushInfo(0,0,'{"k":1}') leaves {"k":1}.
		String call = view.calls.get(view.calls.size() - 1);
		String prefix = "uexJPush.cbGetPushInfo(0,0,'";
		assertTrue(call, call.startsWith(prefix));
		return new JSONObject(call.substring(prefix.length(), call.length() - 2));
	}

	@Test
	public void initSendsTheRegistrationId() {
		plugin.init(null);
		// The stub init stores the ID and sends the registration broadcast; idling delivers it
		// before the ID is read.
		shadowOf(Looper.getMainLooper()).idle();
		plugin.getRegistrationID(null);
		String id = JPushInterface.getRegistrationID(activity);
		assertFalse(id.isEmpty());
		assertEquals(Arrays.asList("uexJPush.cbInit(0,0,'" + id + "')", "uexJPush.cbGetRegistrationID(0,0,'" + id + "')"),
				view.calls);
	}

	@Test
	public void customMessageReachesThePage() throws JSONException {
		plugin.init(null);
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"k\":\"v\"}");
		JSONObject info = pushInfo(view);
		assertEquals("hello", info.getString("content"));
		assertEquals("v", info.getJSONObject("extra").getString("k"));
		assertEquals("9", info.getString("msgid"));
		// apprun is expected as 1 when the plugin was initialised before the push arrived.
		assertEquals("1", info.getString("apprun"));
	}

	@Test
	public void notificationReceivedReachesThePage() throws JSONException {
		plugin.init(null);
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{}");
		JSONObject info = pushInfo(view);
		// The notification title and its id come through, the id as a JSON number rather than a
		// string.
		assertEquals("Hi", info.getString("title"));
		assertEquals(7, info.getInt("notifyid"));
		assertEquals("9", info.getString("msgid"));
	}

	@Test
	public void notificationOpenedReachesThePage() throws JSONException {
		plugin.init(null);
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{}");
		JSONObject info = pushInfo(view);
		assertEquals("hello", info.getString("content"));
		assertEquals("9", info.getString("msgid"));
	}

	@Test
	public void notificationOpenedBeforeInitOpensThePage() throws JSONException {
		// No init here, so the plugin reference is null; opening the notification starts
		// EBrowserActivity, and a new page's getPushInfo must report that push with apprun 0.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"k\":\"v\"}");
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(EBrowserActivity.class.getName(), started.getComponent().getClassName());
		Activity opened = Robolectric.buildActivity(EBrowserActivity.class, started).create().get();
		EBrowserView page = new EBrowserView(opened);
		new UexJPush(opened, page).getPushInfo(null);
		JSONObject info = pushInfo(page);
		assertEquals("v", info.getJSONObject("extra").getString("k"));
		assertEquals("9", info.getString("msgid"));
		assertEquals("0", info.getString("apprun"));
	}

	@Test
	public void richPushAndOtherActionsAreOnlyLogged() {
		plugin.init(null);
		push(JPushInterface.ACTION_RICHPUSH_CALLBACK, "{}");
		push("other", "{}");
		assertEquals(1, view.calls.size()); // cbInit alone
	}

	@Test
	public void unreadablePushesAnswerNothing() {
		// getPushInfo with no push stored, and a message whose extra is not JSON, both leave the
		// page without a call.
		plugin.getPushInfo(null);
		plugin.init(null);
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "not json");
		assertEquals(1, view.calls.size()); // cbInit alone
	}

	@Test
	public void clearNotificationsAndANonNumberIdClearsNothing() {
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification.Builder(activity, "push").setSmallIcon(android.R.drawable.ic_dialog_info).build();
		manager.notify(7, notification);
		manager.notify(8, notification);
		// A non-numeric id leaves both notifications; 7 cancels only id 7; clearing all removes
		// the rest.
		plugin.clearNotificationById(new String[] {"x"});
		assertEquals(2, shadowOf(manager).size());
		plugin.clearNotificationById(new String[] {"7"});
		assertEquals(1, shadowOf(manager).size());
		plugin.clearAllNotifications(null);
		assertEquals(0, shadowOf(manager).size());
	}

	@Test
	public void validTagAndAlias() {
		assertTrue(ZyUtil.isValidTagAndAlias("用户_a1!@#$&*+=.|"));
		// Empty fails because the pattern needs at least one character; space, comma and hyphen
		// are outside the allowed set.
		for (String s : new String[] {"", "a b", "a,b", "a-b"}) {
			assertFalse(s, ZyUtil.isValidTagAndAlias(s));
		}
	}

	@Test
	public void invalidTagAbortsTheCallAndAliasIsTrimmed() {
		// The space after the comma makes a tag invalid, so neither call records anything, while
		// the alias's surrounding spaces are trimmed and it passes.
		plugin.setTag(new String[] {"a, b"});
		plugin.setAliasAndTags(new String[] {"bob", "vip, beta"});
		assertEquals(Collections.emptyList(), view.calls);
		plugin.setAlias(new String[] {" bob "});
		assertEquals(Arrays.asList("uexJPush.cbSetAlias(0,0,0)"), view.calls);
	}
}
