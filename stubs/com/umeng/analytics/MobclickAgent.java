// 替身：代替友盟统计 SDK。这里没有统计服务，每个调用只记一行日志。
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void updateOnlineConfig(Context context) {
		Log.i(TAG, "updateOnlineConfig");
	}

	public static void onError(Context context) {
		Log.i(TAG, "onError");
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause");
	}

	/**
	 * Unlike Umeng's agent, onResume and onPause start and end no session here.
	 */
	public static void onResume(Context context) {
		Log.i(TAG, "onResume");
	}
}
