package org.zywx.wbpalmstar.engine;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the web-app engine's page view: it prints each call made in the page, one a line,
 * and keeps them in order.
 */
public class EBrowserView {

	public final List<String> calls = new ArrayList<String>();

	public EBrowserView(Context context) {
	}

	public void call(String script) {
		System.out.println(script);
		calls.add(script);
	}
}
