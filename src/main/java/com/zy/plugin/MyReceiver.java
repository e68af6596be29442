/*
 * Receives JPush SDK broadcasts and relays them to the JavaScript side through the plugin instance
 * held in ZyUtil.muexJPush. onReceive switches on the intent action. A registration ID is passed
 * on as a plain string, while custom messages, notification arrivals and notification taps are
 * each flattened into a JSON string and handed to recivePushInfo. When no plugin instance is
 * stored, nothing is forwarded, except that a tapped notification launches EBrowserActivity with
 * the original extras, where UexJPush.getPushInfo can later read them from the launch intent.
 */
package com.zy.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import java.util.Iterator;

import org.json.JSONObject;
import org.zywx.wbpalmstar.engine.EBrowserActivity;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// printBundle runs before any action check, so the extras of every broadcast, handled or
		// not, are logged.
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

			// The instance is only set by UexJPush.init, so IDs arriving before init are logged
			// but otherwise dropped.
			if (ZyUtil.muexJPush != null) {
				Log.d(TAG, "[MyReceiver] 接收Registration muexJPush is not null ");
				try {
					ZyUtil.muexJPush.reciveRegistrationID(regId);
				} catch (Exception e) {
					Log.e(TAG, "[MyReceiver] 接收Registration Exception:" + e.toString());
				}
			}

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

			if (ZyUtil.muexJPush != null) {
				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("title", bundle.getString(JPushInterface.EXTRA_TITLE));
					jsonObj.put("content", bundle.getString(JPushInterface.EXTRA_MESSAGE));
					// The extra field must be a JSON object string; if it does not parse, the
					// constructor throws and the catch discards the whole message instead of
					// forwarding it without extras.
					jsonObj.put("extra", new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA)));
					jsonObj.put("type", bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE));
					jsonObj.put("file", bundle.getString(JPushInterface.EXTRA_RICHPUSH_FILE_PATH));
					jsonObj.put("msgid", bundle.getString(JPushInterface.EXTRA_MSG_ID));
					// apprun is "1" on every receiver path, while getPushInfo sends "0" for data
					// read back from the launch intent, so the script can tell the two sources
					// apart.
					jsonObj.put("apprun", "1");
					ZyUtil.muexJPush.recivePushInfo(jsonObj.toString());
				} catch (Exception e) {
					Log.e(TAG, "[MyReceiver] 接收到推送下来的通知  Exception:" + e.toString());
				}
			}

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");

			if (ZyUtil.muexJPush != null) {
				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("title", bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
					jsonObj.put("content", bundle.getString(JPushInterface.EXTRA_ALERT));
					jsonObj.put("extra", new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA)));

					// The notification id is an int extra; Bundle.getInt yields 0 when it is
					// absent.
					jsonObj.put("notifyid", bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));

					jsonObj.put("type", bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE));
					jsonObj.put("fileHtml", bundle.getString(JPushInterface.EXTRA_RICHPUSH_HTML_PATH));
					jsonObj.put("fileStr", bundle.getString(JPushInterface.EXTRA_RICHPUSH_HTML_RES));
					jsonObj.put("msgid", bundle.getString(JPushInterface.EXTRA_MSG_ID));
					jsonObj.put("apprun", "1");
					ZyUtil.muexJPush.recivePushInfo(jsonObj.toString());
				} catch (Exception e) {
					Log.e(TAG, "[MyReceiver] 接收到推送下来的通知  Exception:" + e.toString());
				}
			}

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			String msgid = bundle.getString(JPushInterface.EXTRA_MSG_ID);
			// The open is reported to JPush before either branch, so it is counted whether or not
			// a plugin instance is stored.
			JPushInterface.reportNotificationOpened(context, msgid);

			if (ZyUtil.muexJPush == null) {
				//打开自定义的Activity
				Intent i = new Intent(context, EBrowserActivity.class);
				i.putExtras(bundle);
				// A receiver's context is not an Activity, so starting an activity from it
				// requires a new task.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			} else {
				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("title", bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
					jsonObj.put("content", bundle.getString(JPushInterface.EXTRA_ALERT));
					jsonObj.put("extra", new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA)));
					jsonObj.put("notifyid", bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
					jsonObj.put("msgid", bundle.getString(JPushInterface.EXTRA_MSG_ID));
					jsonObj.put("apprun", "1");
					ZyUtil.muexJPush.recivePushInfo(jsonObj.toString());
				} catch (Exception e) {
					Log.e(TAG, "[MyReceiver] 用户点击打开了通知  Exception:" + e.toString());
				}
			}

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		Iterator<String> iterator = bundle.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			// The notification id is stored as an int, so reading it with getString would print
			// null; every other key is read as a string.
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
}
