// 替身：代替友盟自动更新 SDK。这里没有更新服务，只记一行日志。
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {
	public static void update(Context context) {
		Log.i("UmengUpdateAgent", "update");
	}
}
