package org.zywx.wbpalmstar.engine.universalex;

import android.content.Context;

import org.zywx.wbpalmstar.engine.EBrowserView;

/**
 * Stand-in for the web-app engine's plug-in base class (the engine is a host program that is not
 * served): it keeps the context and hands each callback to the page as name(opCode,dataType,data).
 */
public abstract class EUExBase {

	protected Context mContext;
	protected EBrowserView mBrwView;

	public EUExBase(Context context, EBrowserView view) {
		mContext = context;
		mBrwView = view;
	}

	protected abstract boolean clean();

	// String data is quoted for the page.
	public void jsCallback(String name, int opCode, int dataType, String data) {
		mBrwView.call(name + "(" + opCode + "," + dataType + ",'" + data + "')");
	}

	public void jsCallback(String name, int opCode, int dataType, int data) {
		mBrwView.call(name + "(" + opCode + "," + dataType + "," + data + ")");
	}
}
