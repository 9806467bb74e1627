/*
 * Drives brandActivity under Robolectric and checks its home page load, banner, link routing,
 * keys, menu, page alerts, downloads, bridge and quota handling through shadows of its WebView and
 * dialogs. Every test starts from one setup: the activity is built and resumed, then settle waits
 * for the activity's worker threads and drains the main looper, so loads made off the main thread
 * are visible.
 */
package dravovia.com.brand;

import static dravovia.com.brand.Launch.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.adwo.adsdk.AdwoAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrandActivityTest {
	private static final String HOME = "file:///android_asset/html/default.html";
	private ActivityController<brandActivity> controller;
	private brandActivity activity;
	private WebView wv;
	private ShadowWebView web;
	/**
	 * The dialog that is latest after setup, which is the loading dialog. It is also an
	 * AlertDialog, so lastAlert keeps returning it until the activity builds a newer alert.
	 */
	private Dialog pd;

	@Before
	public void start() throws Exception {
		controller = Robolectric.buildActivity(brandActivity.class).setup();
		activity = controller.get();
		settle();
		wv = (WebView) activity.findViewById(R.id.wv);
		web = shadowOf(wv);
		pd = ShadowDialog.getLatestDialog();
	}

	private Intent nextStarted() {
		return shadowOf(activity).getNextStartedActivity();
	}

	private AlertDialog lastAlert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Settles after the click, so work started by the button's listener has finished before the
	 * caller asserts.
	 */
	private void click(AlertDialog dialog, int which) throws Exception {
		dialog.getButton(which).performClick();
		settle();
	}

	@Test
	public void startLoadsHomePageAndHidesDialogWhenDone() throws Exception {
		assertEquals(HOME, web.getLastLoadedUrl());
		// Opening the asset throws if the page is missing, so the home URL must point at a real
		// file.
		activity.getAssets().open("html/default.html").close();
		assertTrue(pd.isShowing());
		// At 50 the dialog stays up; at 100 it goes away.
		web.getWebChromeClient().onProgressChanged(wv, 50);
		settle();
		assertTrue(pd.isShowing());
		web.getWebChromeClient().onProgressChanged(wv, 100);
		settle();
		assertFalse(pd.isShowing());
	}

	@Test
	public void bannerIsAddedForUserNotWhiteListed() {
		// The AppConnect stub answers "" to every config key, so the user is not white-listed and
		// exactly one AdwoAdView is added.
		RelativeLayout ad = (RelativeLayout) activity.findViewById(R.id.adView);
		assertEquals(1, ad.getChildCount());
		assertTrue(ad.getChildAt(0) instanceof AdwoAdView);
	}

	@Test
	public void linksLoadInSameViewAndBridgeOnlyForLocalPages() throws Exception {
		// true means the activity loads the link itself, into this same WebView.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(wv, "http://example.com/"));
		settle();
		assertEquals("http://example.com/", web.getLastLoadedUrl());
		assertNull(web.getJavascriptInterface("JSInterface"));
		web.getWebViewClient().shouldOverrideUrlLoading(wv, "file:///android_asset/html/b.html");
		settle();
		assertNotNull(web.getJavascriptInterface("JSInterface"));
		// A path that climbs out of the asset folder with .. must drop the bridge again, so the
		// bridge is removed as well as added as links change.
		web.getWebViewClient().shouldOverrideUrlLoading(wv, "file:///android_asset/../b.html");
		settle();
		assertNull(web.getJavascriptInterface("JSInterface"));
		final Thread[] loader = {null};
		WebView view = new WebView(activity) {
			@Override
			public void loadUrl(String url) {
				loader[0] = Thread.currentThread();
			}
		};
		web.getWebViewClient().shouldOverrideUrlLoading(view, HOME);
		settle();
		// Even when the link is handled from another thread, loadUrl must run on the main looper's
		// thread, as WebView requires.
		assertEquals(Looper.getMainLooper().getThread(), loader[0]);
	}

	@Test
	public void backKeyWalksHistoryWithBridgeOfPreviousPage() {
		// The current page is local and the page behind it is remote, so going back must drop the
		// bridge.
		web.pushEntryToHistory("http://example.com/");
		web.pushEntryToHistory("file:///android_asset/html/b.html");
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, web.getGoBackInvocations());
		assertNull(web.getJavascriptInterface("JSInterface"));
		assertEquals(pd, lastAlert());
	}

	@Test
	public void backKeyWithoutHistoryAsksBeforeLeaving() throws Exception {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("退出软件", shadowOf(lastAlert()).getTitle().toString());
		// Cancel keeps the activity running; the next back opens a fresh confirmation, and OK
		// finishes the activity.
		click(lastAlert(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click(lastAlert(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void otherKeysGoToDefaultHandling() {
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertEquals(pd, lastAlert());
	}

	@Test
	public void menuSharesReloadsAndExits() {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		// Order matters: the items are picked by index below, and index 2 is never selected.
		String[] titles = {"分享", "刷新", "反馈", "退出"};
		assertEquals(titles.length, menu.size());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], menu.getItem(i).getTitle().toString());
		}

		activity.onOptionsItemSelected(menu.getItem(0));
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.wandoujia.com/apps/dravovia.com.brand"));

		activity.onOptionsItemSelected(menu.getItem(1));
		assertEquals(1, web.getReloadInvocations());

		activity.onOptionsItemSelected(menu.getItem(3));
		assertEquals("退出软件", shadowOf(lastAlert()).getTitle().toString());
	}

	@Test
	public void pageAlertShowsDialogWhoseOkConfirms() throws Exception {
		final boolean[] confirmed = {false};
		// The receiver sees getResult() true only after confirm(), so confirmed tells which way
		// the dialog closed.
		JsResult result = new JsResult(r -> confirmed[0] = r.getResult());
		assertTrue(web.getWebChromeClient().onJsAlert(wv, HOME, "你好", result));
		AlertDialog dialog = lastAlert();
		assertEquals("恭喜你", shadowOf(dialog).getTitle().toString());
		assertEquals("你好", shadowOf(dialog).getMessage().toString());
		// Not cancelable, so back cannot dismiss it without answering the page.
		assertFalse(shadowOf(dialog).isCancelable());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(confirmed[0]);
	}

	@Test
	public void downloadOpensAddressInViewer() {
		// Only the URL is checked: the listener starts an ACTION_VIEW intent for it.
		web.getDownloadListener().onDownloadStart("http://example.com/a.apk", "ua", "", "application/octet-stream", 10);
		Intent intent = nextStarted();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://example.com/a.apk", intent.getDataString());
	}

	@Test
	public void bridgeStartsVideoPlayer() {
		((brandActivity.JavaScriptInterface) web.getJavascriptInterface("JSInterface")).startVideo("http://example.com/v.mp4");
		Intent intent = nextStarted();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://example.com/v.mp4", intent.getDataString());
		assertEquals("video/mp4", intent.getType());
	}

	@Test
	public void databaseQuotaGrowsToTwiceEstimate() {
		final long[] quota = {0};
		// The arguments are current quota 100, estimated size 300 and total used 500; the updater
		// must receive 600, twice the estimate of 300.
		web.getWebChromeClient().onExceededDatabaseQuota(HOME, "db", 100, 300, 500, q -> quota[0] = q);
		assertEquals(600, quota[0]);
	}

	@Test
	public void pausingWhileFinishingBlanksPageAndReplacesContent() {
		// finish() comes first, so isFinishing() is true when pause runs. Pausing must then load
		// about:blank and take the WebView out of the layout.
		activity.finish();
		controller.pause();
		assertEquals("about:blank", web.getLastLoadedUrl());
		assertNull(activity.findViewById(R.id.wv));
	}
}
