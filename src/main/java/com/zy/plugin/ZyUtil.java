/*
 * Keeps the single shared plugin reference and checks a tag or alias against the allowed
 * characters.
 */
package com.zy.plugin;

public class ZyUtil {

	/**
	 * The plugin instance: set by UexJPush.init, called back by MyReceiver.
	 */
	public static UexJPush muexJPush;

	/**
	 * 标签和别名: 非空, 只含字母、数字、汉字和 _!@#$&*+=.|
	 */
	public static boolean isValidTagAndAlias(String s) {
		return s.matches("[\\u4E00-\\u9FA5\\w!@#$&*+=.|]+");
	}
}
