// Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.analytics), which is not served on a
// public repository: nothing is sent anywhere, the events are kept in a list in memory.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

	private static final List<String> events = new ArrayList<String>();

	public static void onPageStart(String page) {
		add("onPageStart " + page);
	}

	public static void onPageEnd(String page) {
		add("onPageEnd " + page);
	}

	public static void onResume(Context context) {
		add("onResume " + (context == null ? null : context.getClass().getName()));
	}

	public static void onPause(Context context) {
		add("onPause " + (context == null ? null : context.getClass().getName()));
	}

	/**
	 * A copy of the events told so far, oldest first, each as "method argument".
	 */
	public static List<String> getEvents() {
		synchronized (events) {
			return new ArrayList<String>(events);
		}
	}

	private static void add(String event) {
		synchronized (events) {
			events.add(event);
		}
	}
}
