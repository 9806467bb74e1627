// 替身：代替安沃（Adwo）广告 SDK 的广告条。这里拿不到广告服务，只是一个空白 View，不取广告。
package com.adwo.adsdk;

import android.content.Context;
import android.view.View;

public class AdwoAdView extends View {
	/**
	 * Unlike Adwo's real view, pid and interval are ignored here, so no ad is requested or
	 * refreshed.
	 */
	public AdwoAdView(Context context, String pid, boolean testing, int interval) {
		super(context);
	}
}
