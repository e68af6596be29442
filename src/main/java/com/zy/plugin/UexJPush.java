/*
 * Exposes the JPush SDK to the JavaScript layer: each public method taking String[] is a script
 * call that forwards to JPushInterface and, where there is a result, reports it through jsCallback
 * under one of the uexJPush.cb* names. init must run first, since it stores this instance in
 * ZyUtil.muexJPush, the only route by which MyReceiver can deliver registration IDs and push
 * payloads back through reciveRegistrationID and recivePushInfo. Tag and alias requests complete
 * asynchronously, and the three TagAliasCallback fields turn the SDK's result code into a script
 * callback.
 */
package com.zy.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONObject;
import org.zywx.wbpalmstar.engine.EBrowserView;
import org.zywx.wbpalmstar.engine.universalex.EUExBase;

public class UexJPush extends EUExBase {

	private static final String TAG = "JPush";

	static final String func_init_callback = "uexJPush.cbInit";
	static final String func_settag_callback = "uexJPush.cbSetTag";
	static final String func_setalias_callback = "uexJPush.cbSetAlias";
	static final String func_setaliasandtag_callback = "uexJPush.cbSetAliasAndTags";
	static final String func_getpushstatus_callback = "uexJPush.cbGetPushStatus";
	static final String func_getregistrationid_callback = "uexJPush.cbGetRegistrationID";
	static final String func_getpushinfo_callback = "uexJPush.cbGetPushInfo";

	// 设置标签
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			// Only the integer result code reaches the script; the alias and tag set echoed by the
			// SDK are ignored, here and in the two callbacks below.
			jsCallback(func_settag_callback, 0, 0, code);
		}

	};

	// 设置别名
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			Log.i(TAG, "mAliasCallback code:" + code);
			jsCallback(func_setalias_callback, 0, 0, code);
		}

	};

	// 设置标签和别名
	private final TagAliasCallback mAliasAndTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			jsCallback(func_setaliasandtag_callback, 0, 0, code);
		}

	};

	public UexJPush(Context context, EBrowserView view) {
		super(context, view);
	}

	@Override
	protected boolean clean() {
		return false;
	}

	/**
	 *  初始化 启动APP的时候调用即可; 或者在主页面的Activity的 onCreate()函数调用也可以。调用后，SDK将处于后台运行状态，接收服务器的通知。
	 * @param parm
	 */
	public void init(String[] parm) {
		// The instance is stored before JPushInterface.init so that MyReceiver has a target for
		// any broadcast that follows.
		try {
			//回调功能要用到这个
			ZyUtil.muexJPush = this;
			
			//调试开关。调式状态，会输出LogCat;发布时，请关闭这个开关。
			JPushInterface.setDebugMode(true);
			
			//调试开关设定后，需要此调用，初始化
			JPushInterface.init(mContext);
		} catch (Exception e) {
			Log.e(TAG, "init Exception:" + e.toString());
		}
	}

	/**
	 * 极光推送强制关闭
	 * @param parm
	 */
	public void stopPush(String[] parm) {
		try {
			//停止推送服务，需要有和 init 接口调用对应的resume接口调用下才会恢复，调用此接口后，SDK不再接收服务器推送的消息。
			JPushInterface.stopPush(mContext);
		} catch (Exception e) {
			Log.e(TAG, "stopPush Exception:" + e.toString());
		}
	}

	/** 
	 * 极光推送强制打开
	 * @param parm
	 */
	public void resumePush(String[] parm) {
		try {
			JPushInterface.resumePush(mContext);
		} catch (Exception e) {
			Log.e(TAG, "resumePush Exception:" + e.toString());
		}
	}

	/** 
	 * 此接口是为了准确地统计用户的活跃度。建议每个activity的onResume()中调用此接口，然后再根据需要决定是否开启推送功能。同时对应有个 onPause()接口。
	 * @param parm
	 */
	public void onResume(String[] parm) {
		try {
			JPushInterface.onResume(mContext);
		} catch (Exception e) {
			Log.e(TAG, "onResume Exception:" + e.toString());
		}
	}

	public void onPause(String[] parm) {
		try {
			JPushInterface.onPause(mContext);
		} catch (Exception e) {
			Log.e(TAG, "onPause Exception:" + e.toString());
		}
	}

	public void setTag(String[] parm) {

		// Only parm[0] is used, holding all tags as one comma-separated string.
		if (null == parm || parm.length == 0) {
			return;
		}

		// Items are not trimmed, unlike the alias in setAlias, so "a, b" validates the second tag
		// as " b".
		String[] sArray = parm[0].split(",");
		// LinkedHashSet keeps the given order and drops repeats: "vip,beta,vip" becomes {vip,
		// beta}.
		Set<String> tagSet = new LinkedHashSet<String>();
		for (String sTagItme : sArray) {
			// A single invalid item cancels the whole request and no callback is sent, so the
			// script hears nothing back.
			if (!ZyUtil.isValidTagAndAlias(sTagItme)) {
				return;
			}
			tagSet.add(sTagItme);
		}

		// 调用JPush API设置Tag
		JPushInterface.setTags(mContext, tagSet, mTagsCallback);
	}

	/**
	 * 这个方法和setTag一样，都是想给用户设定标记,方便于推送，但这2个地方的设置场景不同。
	 * 可以一次给用户设置多个Tags,这个是多次推送，通过某个标记（tags）类型进行推送消息。
	 * 个别用户有特殊化需求的，可以为其单独设置别名alias，每次向这个特殊用户做单独推送即可。
	 * @param parm
	 */
	public void setAlias(String[] parm) {
		if (null == parm || parm.length == 0) {
			return;
		}

		String alias = parm[0].trim();
		if (!ZyUtil.isValidTagAndAlias(alias)) {
			return;
		}

		// 调用JPush API设置Alias
		JPushInterface.setAlias(mContext, alias, mAliasCallback);
	}

	public void setAliasAndTags(String[] parm) {

		// Needs both the alias in parm[0] and the comma-separated tags in parm[1]; with fewer, the
		// call silently does nothing.
		if (null == parm || parm.length < 2) {
			return;
		}

		String alias = parm[0].trim();
		if (!ZyUtil.isValidTagAndAlias(alias)) {
			return;
		}

		String[] sArray = parm[1].split(",");
		Set<String> tagSet = new LinkedHashSet<String>();
		for (String sTagItme : sArray) {
			if (!ZyUtil.isValidTagAndAlias(sTagItme)) {
				return;
			}
			tagSet.add(sTagItme);
		}

		// 调用JPush API设置AliasAndTags
		JPushInterface.setAliasAndTags(mContext, alias, tagSet, mAliasAndTagsCallback);
	}

	public void getPushStatus(String[] parm) {
		try {
			// 已停止推送时回调"1"，否则回调"0"
			if (JPushInterface.isPushStopped(mContext)) {
				jsCallback(func_getpushstatus_callback, 0, 0, "1");
			} else {
				jsCallback(func_getpushstatus_callback, 0, 0, "0");
			}
		} catch (Exception e) {
			Log.e(TAG, "getPushStatus Exception:" + e.toString());
		}
	}

	/**
	 * 主动获取推送消息
	 * @param parm
	 */
	public void getPushInfo(String[] parm) {
		// mContext must be an Activity; the cast sits outside the try, so any other context throws
		// out of this method.
		Intent intent = ((Activity) mContext).getIntent();
		if (intent != null) {
			try {
				Bundle bundle = intent.getExtras();
				// Reads the same extras that MyReceiver copies into the EBrowserActivity launch
				// intent when a notification is tapped while no plugin instance is stored.
				if (bundle != null && !bundle.toString().equals("")) {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("title", bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
					jsonObj.put("content", bundle.getString(JPushInterface.EXTRA_ALERT));
					// As in MyReceiver, an extra string that is not a JSON object makes the
					// constructor throw, and no callback is sent.
					jsonObj.put("extra", new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA)));
					jsonObj.put("notifyid", bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
					jsonObj.put("msgid", bundle.getString(JPushInterface.EXTRA_MSG_ID));
					jsonObj.put("apprun", "0");

					jsCallback(func_getpushinfo_callback, 0, 0, jsonObj.toString());
				}
			} catch (Exception e) {
				Log.e(TAG, "getPushInfo Exception:" + e.toString());
			}
		}

	}

	/**
	 * 将Token（RegId）主动回调给前台
	 * @param registrationID
	 */
	public void reciveRegistrationID(String registrationID) {
		Log.d(TAG, "reciveRegistrationID registrationID:" + registrationID);
		// Registration IDs pushed by MyReceiver arrive on cbInit, whereas getRegistrationID
		// answers on cbGetRegistrationID.
		jsCallback(func_init_callback, 0, 0, registrationID);
	}

	/**
	 * 主动获取Token（RegId）主动回调给前台
	 * @param parm
	 */
	public void getRegistrationID(String[] parm) {
		String registrationID = JPushInterface.getRegistrationID(mContext);
		Log.d(TAG, "getRegistrationID registrationID:" + registrationID);
		jsCallback(func_getregistrationid_callback, 0, 0, registrationID);

	}

	/**
	 * 将推送消息主动回调给前台
	 * @param pushData
	 */
	public void recivePushInfo(String pushData) {
		Log.d(TAG, "recivePushInfo pushData:" + pushData);
		// Shares cbGetPushInfo with getPushInfo, so one script handler receives both live pushes
		// and launch-intent data; the apprun field tells them apart.
		jsCallback(func_getpushinfo_callback, 0, 0, pushData);
	}

	/**
	 * 清除通知
	 * @param parm
	 */
	public void clearNotificationById(String[] parm) {
		try {
			// parm[0] must be a decimal id, such as the notifyid from a notification payload; for
			// example "12" clears notification 12. A missing or non-numeric argument is caught and
			// only logged.
			JPushInterface.clearNotificationById(mContext, Integer.parseInt(parm[0]));
		} catch (Exception e) {
			Log.e(TAG, "clearNotificationById Exception:" + e.toString());
		}
	}

	/**
	 * 清除所有通知
	 * @param parm
	 */
	public void clearAllNotifications(String[] parm) {
		try {
			JPushInterface.clearAllNotifications(mContext);
		} catch (Exception e) {
			Log.e(TAG, "clearAllNotifications Exception:" + e.toString());
		}
	}
}
