// 替身：代替应用里带的广告平台 SDK。这里没有广告服务和在线参数：
// getConfig 对每个键都回答 ""，用户就不是白用户，照常显示广告。
package dravovia.com.ergushi;

import android.content.Context;
import android.util.Log;

public class AppConnect {
	private static final String TAG = "AppConnect";
	private static final AppConnect instance = new AppConnect();

	public static AppConnect getInstance(String appKey, String channel, Context context) {
		return instance;
	}

	public static AppConnect getInstance(Context context) {
		return instance;
	}

	public void setAdViewClassName(String className) {
	}

	public void initPopAd(Context context) {
	}

	public void showPopAd(Context context) {
		Log.i(TAG, "showPopAd");
	}

	public String getConfig(String key) {
		return "";
	}

	public void close() {
	}
}
