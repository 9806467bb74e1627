/*
 * Prints what a freshly launched brandActivity shows and asserts nothing. It also holds settle,
 * which BrandActivityTest imports statically.
 */
package dravovia.com.brand;

import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

// 启动入口：像桌面图标那样启动 brandActivity，打印屏幕上显示的内容（mvn -q test -Dtest=Launch）
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() throws Exception {
		brandActivity activity = Robolectric.buildActivity(brandActivity.class).setup().get();
		settle();
		WebView wv = (WebView) activity.findViewById(R.id.wv);
		RelativeLayout ad = (RelativeLayout) activity.findViewById(R.id.adView);
		ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		System.out.println("标题：" + activity.getTitle());
		System.out.println("网页：" + shadowOf(wv).getLastLoadedUrl());
		System.out.println("载入框显示中：" + (pd != null && pd.isShowing()));
		System.out.println("广告条里的 View 数：" + ad.getChildCount());
	}

	// 等 loadurl 的线程和主线程消息处理完
	static void settle() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Only threads whose class is brandActivity or nested in it are joined, and the caller
			// is skipped. A plain Thread running a Runnable is not awaited.
			if (t != Thread.currentThread() && t.getClass().getName().startsWith(brandActivity.class.getName())) {
				// join has no timeout, so a thread that never ends hangs the test.
				t.join();
			}
		}
		// The looper runs last, so messages posted by the joined threads are handled.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
