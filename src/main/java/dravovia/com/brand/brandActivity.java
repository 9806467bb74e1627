/*
 * Shows bundled HTML pages in a full-screen WebView and wraps them with ads, analytics, update
 * checks and a feedback screen. onCreate starts the SDK agents, lets init build the spinner,
 * handler and WebView, then loads the default asset page; the pop-up and banner ads are attached
 * only when the remote IS_WHITE_USER config is not "true". Every navigation goes through loadurl,
 * which first adds or removes the JSInterface bridge for the target URL and then posts the load to
 * the main thread. The handler shows the spinner on message 0 and hides it on message 1, which
 * onProgressChanged sends when progress reaches 100.
 */
package dravovia.com.brand;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.adwo.adsdk.AdwoAdView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

import dravovia.com.ergushi.AppConnect;

public class brandActivity extends Activity {
	private WebView wv;
	private JavaScriptInterface jsInterface;
	/**
	 * URLs with this prefix are bundled assets, and updateJsInterface exposes the bridge only to
	 * them.
	 */
	private static final String LOCAL_PAGE_PREFIX = "file:///android_asset/";
	private ProgressDialog pd;
	private Handler handler;
	/**
	 * Static, so it is shared by every instance of this activity; it is assigned only when ads are
	 * shown.
	 */
	public static RelativeLayout adwolayout;
	String Adwo_PID = "YOUR_ADWO_PID";
	static AdwoAdView adwoView = null;
	RelativeLayout.LayoutParams params = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//友盟更新
		MobclickAgent.updateOnlineConfig(this);
		UmengUpdateAgent.update(this);

		adwoView = new AdwoAdView(this,Adwo_PID,false,30);
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		//广告初始化
		AppConnect.getInstance("YOUR_APP_KEY", "360", this);
		AppConnect.getInstance(this).setAdViewClassName("dravovia.com.ergushi.OffersWebView");
		AppConnect.getInstance(this).initPopAd(this);
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);

		// The layout must be set before init, because init finds R.id.wv through findViewById and
		// gets null without it.
		setContentView(R.layout.main);
		init();
		loadurl(wv,"file:///android_asset/html/default.html");
		
		//是否白用户
		String iswhiteuser = AppConnect.getInstance(this).getConfig("IS_WHITE_USER");
		// Any value other than exactly "true" counts as a normal user, who gets both the pop-up ad
		// and the banner.
		if(!iswhiteuser.equals("true")){
			//插屏广告
			AppConnect.getInstance(this).showPopAd(this);
			//adwo广告条
			adwolayout = (RelativeLayout)findViewById(R.id.adView);
			adwolayout.addView(adwoView,params);
		}
	}

	private void init(){
		// 初始化ProgressDialog
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("数据载入中，请稍候！");

		// 解决部分手机按MenuKey不能弹出菜单
		try{
			// The flag is read by reflection so the code still runs where the field does not
			// exist; both exceptions are swallowed and the flag is simply not set.
			getWindow().addFlags(WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));}
		catch (NoSuchFieldException e) {
			//ignore
		}catch (IllegalAccessException e) {}

		// 初始化handler
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					// Message 0 comes from loadurl before a load and message 1 from
					// onProgressChanged at 100; any other value is ignored.
					case	0:pd.show();break;
					case   1:pd.hide();break;

					}
				}
				super.handleMessage(msg);
			}
		};

		// 目标网页载入
		wv = (WebView) findViewById(R.id.wv);
		jsInterface = new JavaScriptInterface(this);
		// Registered here for the first page; loadurl and onKeyDown later add or remove it per
		// URL.
		wv.addJavascriptInterface(jsInterface, "JSInterface");
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// 支持插件
		wv.getSettings().setPluginState(WebSettings.PluginState.ON);
		wv.getSettings().setPluginsEnabled(true);

		wv.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		// 设置支持HTML5本地存储
		wv.getSettings().setDatabaseEnabled(true);
		wv.getSettings().setDomStorageEnabled(true);
		// 设置保存表单数据
		wv.getSettings().setSaveFormData(true);  

		// 设置数据库路径
		String databasePath = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		wv.getSettings().setDatabasePath(databasePath);

		wv.setWebViewClient(new WebViewClient(){
			// Returning true keeps every link inside this WebView, so each one passes the bridge
			// check and shows the spinner.
			public boolean shouldOverrideUrlLoading(WebView mView, String url) {
				loadurl(mView,url);
				return true;
			};
		});
		wv.setWebChromeClient(new WebChromeClient(){   
			//设置alert弹出框            
			@Override            
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {               
				// The dialog cannot be cancelled, so the page's alert call only completes when OK
				// calls result.confirm; returning true tells the WebView the alert was handled.
				AlertDialog.Builder b2 = new AlertDialog.Builder(brandActivity.this)                         
						.setTitle("恭喜你")                         
						.setMessage(message)
						.setPositiveButton(android.R.string.ok,                              
								new AlertDialog.OnClickListener() {                                    
							public void onClick(DialogInterface dialog,                                            
									int which) {                                        
								result.confirm();                                    
							}                              
						});                 
				b2.setCancelable(false);                 
				b2.create().show();                 
				return true;             
			};
			public void onProgressChanged(WebView view, int progress) {
				if (progress == 100) {
					// 加载完成
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, progress);
			}
			@Override
			public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
					long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
				// Each overflow grants twice the page's estimate, so a 5 MB estimate yields a 10
				// MB quota.
				quotaUpdater.updateQuota(estimatedSize * 2);
			} 
		});
		//设置下载监听
		wv.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(
					String url,
					String userAgent,
					String contentDisposition,
					String mimetype,
					long contentLength)
			{
				// Downloads are not fetched here; the URL goes to whichever app handles
				// ACTION_VIEW for it.
				Uri uri = Uri.parse(url); 
				Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
				startActivity(intent);
			}
		});  

	}

	// 按钮设置的返回键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean  b=true;
		if (keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack()) {
			android.webkit.WebBackForwardList history = wv.copyBackForwardList();
			// This is the entry goBack will land on, so at history index 2 it is entry 1; the
			// bridge is set for that URL before navigating.
			int index = history.getCurrentIndex() - 1;
			if (index >= 0 && history.getItemAtIndex(index) != null) {
				updateJsInterface(wv, history.getItemAtIndex(index).getUrl());
			}
			wv.goBack();
		}else if(keyCode == KeyEvent.KEYCODE_BACK ){
			// With no history left, Back asks for confirmation instead of finishing at once.
			ConfirmExit();
		}else{
			b= super.onKeyDown(keyCode, event);
		}
		return b;
	}
	public void ConfirmExit(){
		AlertDialog.Builder ad=new AlertDialog.Builder(this);
		ad.setTitle("退出软件");
		ad.setMessage("亲～这就要走了吗～");
		ad.setPositiveButton("拜拜了", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				brandActivity.this.finish();	
			}
		});
		ad.setNegativeButton("再看看", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				return;			
			}
		});
		ad.show();
	}
	private void updateJsInterface(WebView view, String url) {
		if (url != null && url.startsWith(LOCAL_PAGE_PREFIX) && !url.contains("..")) {
			view.addJavascriptInterface(jsInterface, "JSInterface");
		} else {
			view.removeJavascriptInterface("JSInterface");
		}
	}

	/**
	 * The worker thread only posts messages: the handler was created in init on the main thread,
	 * so both the spinner message and the loadUrl runnable run there, with the spinner queued
	 * first.
	 */
	public void loadurl(final WebView view,final String url){
		updateJsInterface(view, url);
		new Thread() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
				// WebView 只能在主线程调用
				handler.post(new Runnable() {
					public void run() {
						view.loadUrl(url);
					}
				});
			}
		}.start();
	}

	// 菜单自定义
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item ids 0 to 3 match the cases in onOptionsItemSelected.
		menu.add(Menu.NONE, 0, 1, "分享").setIcon(android.R.drawable.ic_menu_share);
		menu.add(Menu.NONE, 1, 2, "刷新").setIcon(android.R.drawable.ic_menu_rotate);
		menu.add(Menu.NONE, 2, 3, "反馈").setIcon(android.R.drawable.ic_menu_send);	
		menu.add(Menu.NONE, 3, 4, "退出").setIcon(android.R.drawable.ic_menu_delete);
		return true;	
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		String iswhiteuser = AppConnect.getInstance(this).getConfig("IS_WHITE_USER");
		FeedbackAgent agent = new FeedbackAgent(this); 
		switch(item.getItemId()) {
		case 0:
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
			shareIntent.putExtra(Intent.EXTRA_TEXT, "非常实用的奢侈品牌鉴赏大全，推荐给你 http://www.wandoujia.com/apps/dravovia.com.brand");
			startActivity(Intent.createChooser(shareIntent, getTitle()));
			break;
		case 1:
			wv.reload();
			break;
		case 2:
			agent.startFeedbackActivity();
			break;	
		case 3:
			ConfirmExit();
			break;
		}
		// The config is read again on every selection, so normal users see a pop-up ad after any
		// menu item, including exit.
		if(!iswhiteuser.equals("true")){
			//插屏广告
			AppConnect.getInstance(this).showPopAd(this);
		}
		return true;
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		wv.pauseTimers();
		// When finishing, the page is blanked and the content view is swapped out, detaching the
		// WebView and the ad layout.
		if(isFinishing()){
			wv.loadUrl("about:blank");
			setContentView(new FrameLayout(this));
		}
	}
	protected void onResume() {
		super.onResume();
		// Pairs with pauseTimers in onPause; these timers are process-wide and affect every
		// WebView, not just this one.
		wv.resumeTimers();
		MobclickAgent.onResume(this);
	}
	protected void onDestroy() {
		super.onDestroy();
		// Releases the AppConnect instance set up in onCreate.
		AppConnect.getInstance(this).close();
	}

	//js  接口跳转本地播放器
	public class JavaScriptInterface {
		private Activity activity;
		public JavaScriptInterface(Activity activiy) {
			activity = activiy;
		}
		/**
		 * Called from page script as JSInterface.startVideo; the address is handed to an external
		 * player as video/mp4.
		 */
		public void startVideo(String videoAddress) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse(videoAddress), "video/mp4");
			activity.startActivity(intent);
		}
	} 
}
