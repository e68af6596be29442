package com.zy.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
		ZyUtil.muexJPush = null;
		activity = Robolectric.buildActivity(EBrowserActivity.class).create().get();
		view = new EBrowserView(activity);
		plugin = new UexJPush(activity, view);
	}

	@Test
	public void tagsAndAliasAnswerCodeZero() {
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
		assertEquals(Arrays.asList("uexJPush.cbGetPushStatus(0,0,'1')", "uexJPush.cbGetPushStatus(0,0,'0')"), view.calls);
	}

	@Test
	public void resumeAndPauseReachTheSdk() {
		plugin.onResume(null);
		plugin.onPause(null);
		assertEquals(2, ShadowLog.getLogsForTag("JPushInterface").size());
	}

	@Test
	public void registrationIdAfterInit() {
		plugin.init(null);
		plugin.getRegistrationID(null);
		String id = JPushInterface.getRegistrationID(activity);
		assertFalse(id.isEmpty());
		assertEquals("uexJPush.cbGetRegistrationID(0,0,'" + id + "')", view.calls.get(view.calls.size() - 1));
	}

	@Test
	public void clearNotifications() {
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification.Builder(activity, "push").setSmallIcon(android.R.drawable.ic_dialog_info).build();
		manager.notify(7, notification);
		manager.notify(8, notification);
		plugin.clearNotificationById(new String[] {"7"});
		assertEquals(1, shadowOf(manager).size());
		plugin.clearAllNotifications(null);
		assertEquals(0, shadowOf(manager).size());
	}

	@Test
	public void validTagAndAlias() {
		assertTrue(ZyUtil.isValidTagAndAlias("用户_a1!@#$&*+=.|"));
		for (String s : new String[] {"", "a b", "a,b", "a-b"}) {
			assertFalse(s, ZyUtil.isValidTagAndAlias(s));
		}
	}

	@Test
	public void invalidTagAbortsTheCallAndAliasIsTrimmed() {
		plugin.setTag(new String[] {"a, b"});
		plugin.setAliasAndTags(new String[] {"bob", "vip, beta"});
		assertEquals(Collections.emptyList(), view.calls);
		plugin.setAlias(new String[] {" bob "});
		assertEquals(Arrays.asList("uexJPush.cbSetAlias(0,0,0)"), view.calls);
	}

	@Test
	public void nonNumberIdClearsNothing() {
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(7, new Notification.Builder(activity, "push").setSmallIcon(android.R.drawable.ic_dialog_info).build());
		plugin.clearNotificationById(new String[] {"x"});
		assertEquals(1, shadowOf(manager).size());
	}
}
