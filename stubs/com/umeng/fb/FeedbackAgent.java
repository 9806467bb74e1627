// 替身：代替友盟用户反馈 SDK。这里没有反馈服务，打开反馈界面只记一行日志。
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {
	public FeedbackAgent(Context context) {
	}

	/**
	 * Unlike Umeng's agent, no feedback Activity is started, so tests see no started intent.
	 */
	public void startFeedbackActivity() {
		Log.i("FeedbackAgent", "startFeedbackActivity");
	}
}
