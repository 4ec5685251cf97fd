/*
 * Hosts a web game in a full-screen Tencent X5 WebView with a hidden slide-out menu for back,
 * exit, reload, sharing and adding a home-screen shortcut. The intent extras url, image, title,
 * content and orientation are read in initVariables. loadData configures the WebView, registers
 * the JavaScript bridge and wires the menu. loadURLData attaches login cookies before loading the
 * page. Page script reaches the activity through mHandler, which is handed to the JsReadBook
 * bridge and turns numbered messages into login, close, reload, reopen, share or payment actions.
 * A login result under request 10087, or a RefreshUserInfoEvent arriving over EventBus, rebuilds
 * the cookies and reloads the page.
 */
package com.ixneren.webgame.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.webgame.R;
import com.ixneren.webgame.jsInterface.JsReadBook;
import com.ixneren.webgame.loginCookie.CookieUtils;
import com.ixneren.webgame.model.UserLoginModel;
import com.ixneren.webgame.observer.SampleProgressObserver;
import com.ixneren.webgame.support.RefreshUserInfoEvent;
import com.ixneren.webgame.util.AppUtil;
import com.ixneren.webgame.util.DataCacheManager;
import com.ixneren.webgame.util.DeviceUtils;
import com.ixneren.webgame.util.ImageUtil;
import com.ixneren.webgame.util.LocalSession;
import com.ixneren.webgame.util.LogUtils;
import com.ixneren.webgame.util.SharedPreferencesUtil;
import com.ixneren.webgame.util.ToastUtil;
import com.ixneren.webgame.util.Utils;
import com.ixneren.webgame.util.WeakReferenceHandler;
import com.ixneren.webgame.widget.CustomDialog;
import com.ixneren.webgame.widget.ShareBoardDialog;
import com.ixneren.webgame.widget.webview.IxneRenWebChromeClient;
import com.ixneren.webgame.widget.webview.IxneRenWebViewClient;
import com.nox.client.entity.KSConsumeEntity;
import com.telvovex.sdk.ConcreteNoxSDKPlatform;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.error.codes.ErrorCodes;
import com.telvovex.sdk.payment.callback.PaymentCallback;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 无上下菜单WebActivity
 */
public class FullScreenWebActivity extends AppCompatActivity {
	/**
	 * Message code that opens the share dialog for this activity's own url, image, title and
	 * content; it is public so code outside the class can send it to mHandler.
	 */
	public static final int SHAREGAME = 108;
	private static final String TAG = "FullScreenWebActivity";

	private Context mContext;
	private IxneRenWebViewClient mClient;
	private ProgressBar progressIndicator;

	private WebView mWebView;

	private ImageView mIv_menu;
	private LinearLayout mLl_menu_container;
	private TextView mBtn_back;
	private TextView mBtnExit;
	private TextView mBtn_flush;
	private TextView mBtn_share_wxcircle;
	private TextView mBtn_share_wx;
	private TextView btn_add_desk;


	/**
	 * Page address, and also what the share buttons and the shortcut use. It comes from the
	 * intent, falls back to the default login address and is then rewritten by AppUtil.resetUrl
	 * and the cookie helpers every time loadURLData runs.
	 */
	private String url;
	private String mImageUrl;
	private String title;
	private String content;
	private String orientation;// 1为横屏
	private ConcreteNoxSDKPlatform sdk;// 支付用的 SDK, 第一次支付时创建

	/**
	 * Copies only the five known keys from args into the intent, so any other bundle entries are
	 * dropped. A missing key becomes a null extra, and a null url is later replaced by the default
	 * in initVariables. args must not be null.
	 */
	public static void startActivity(Context context, Bundle args){
		Intent intent = new Intent();
		intent.putExtra("url", args.getString("url"));
		intent.putExtra("image", args.getString("image"));
		intent.putExtra("title", args.getString("title"));
		intent.putExtra("content", args.getString("content"));
		intent.putExtra("orientation", args.getString("orientation"));
		intent.setClass(context, FullScreenWebActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Record type from the last successful share result. It stays empty until a WEIXIN,
	 * WEIXIN_CIRCLE or QQ result arrives, and the page is notified only while it is non-empty.
	 */
	String type = "";
	/**
	 * Dispatches what-codes sent from page script: 103 opens login, 1008 closes, 1009 reloads, 107
	 * reopens with new arguments, SHAREGAME shares the current page, 109 shares content supplied
	 * by the page and 110 pays. Any other code is ignored.
	 */
	private WeakReferenceHandler mHandler = new WeakReferenceHandler<>(
			this,
			new WeakReferenceHandler.IHandlerMessageByRef() {
				@Override
				public void handleMessageByRef(Object handlerClient, Message msg) {
					switch (msg.what) {
						case 103:
							Intent intent = new Intent(FullScreenWebActivity.this,
									WxLoginActivity.class);
							intent.putExtra("url", mWebView.getUrl());
							// The login result comes back in onActivityResult under request 10087,
							// which reloads the page with fresh cookies.
							startActivityForResult(intent, 10087);
							break;
						case 1008:
							finish();
							break;
						case 1009:
							mWebView.reload();
							break;

						case 107:
							// Finishes this instance and starts a new one from msg's bundle, so
							// the bundle must carry the keys that startActivity copies.
							finish();
							startActivity(mContext, msg.getData());
							break;
						case SHAREGAME:
							ShareBoardDialog.Builder builder = new ShareBoardDialog.Builder(mContext);
							builder.setTitle(getResources().getString(R.string.share_to));
							builder.setShareListener(new ShareBoardDialog.Builder.ShareListener() {
								@Override
								public void onShare(CustomDialog dialog, SHARE_MEDIA share_media) {
									dialog.dismiss();
									// Reads the activity fields, so the shared url is the
									// cookie-rewritten one that loadURLData left behind.
									share(share_media, url, mImageUrl, content, title);

								}
							});
							builder.create().show();
							break;
						case 109:
							Bundle data = msg.getData();
							// These finals shadow the fields, so this dialog shares what the page
							// sent rather than the current page.
							final String url = data.getString("url");
							final String imageUrl = data.getString("image");
							final String title = data.getString("title");
							final String content = data.getString("content");
							builder = new ShareBoardDialog.Builder(mContext);
							builder.setTitle(getResources().getString(R.string.share_to));
							builder.setShareListener(new ShareBoardDialog.Builder.ShareListener() {
								@Override
								public void onShare(CustomDialog dialog, SHARE_MEDIA share_media) {
									dialog.dismiss();
									share(share_media, url, imageUrl, content, title);
								}
							});
							builder.create().show();
							break;
						case 110:
							// 页面的支付订单交给 SDK 的支付入口, 结果提示给用户
							Bundle order = msg.getData();
							KSConsumeEntity consume = new KSConsumeEntity();
							consume.setGoodName(order.getString("goodName"));
							// The amount is read as a long, and Bundle.getLong yields 0 when the
							// key is absent.
							consume.setAmount(order.getLong("amount"));
							consume.setOrderId(order.getString("orderid"));
							consume.setServerId(order.getString("serverid"));
							consume.setActorId(order.getString("actorid"));
							// Once created, the SDK instance is reused for every later payment in
							// this activity.
							if (sdk == null) {
								sdk = new ConcreteNoxSDKPlatform(getApplicationContext());
							}
							sdk.pay(consume, new PaymentCallback() {
								@Override
								public void finish(Result<KSConsumeEntity> result) {
									// Every result, success or failure, only shows the message for
									// its code; nothing is reported back to the page.
									ToastUtil.showToast(mContext, ErrorCodes.getMessage(result.getCode()));
								}
							});
							break;
					}

				}
			});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
		getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.act_fullscreenweb);
		// Registered before the page loads, so a RefreshUserInfoEvent posted during loading still
		// reaches reloadAfterLogin. onDestroy unregisters it.
		EventBus.getDefault().register(this);

		// Order matters: loadData needs the url set by initVariables and the views found by
		// initViews.
		initVariables();
		initViews();
		loadData();

	}

	protected void initViews() {
		progressIndicator = (ProgressBar) findViewById(R.id.pb_progress_indictor);
		mWebView = (WebView) findViewById(R.id.webactivity_webView);
		mIv_menu = (ImageView) findViewById(R.id.iv_menu);
		mLl_menu_container = (LinearLayout) findViewById(R.id.ll_menu_container);

		mBtn_back = (TextView) findViewById(R.id.btn_back);
		mBtnExit = (TextView) findViewById(R.id.btn_exist);
		mBtn_flush = (TextView) findViewById(R.id.btn_flush);
		mBtn_share_wxcircle = (TextView) findViewById(R.id.btn_share_weixincircle);
		mBtn_share_wx = (TextView) findViewById(R.id.btn_share_wx);

		btn_add_desk= (TextView) findViewById(R.id.btn_add_desk);




	}

	protected void initVariables() {
		mContext = this;
		url = getIntent().getStringExtra("url");
		mImageUrl = getIntent().getStringExtra("image");
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		orientation = getIntent().getStringExtra("orientation");

		// 若未获取到URL，则使用默认的登录地址
		if (url == null) {
			url = "http://h5sdk.gamehub.example/h5distribute/bridge/yeshen/login/xlws";
		}
		// resetUrl runs once here and again in loadURLData after cookie handling.
		url = AppUtil.resetUrl(url, mContext);
	}

	protected void loadData() {
		mWebView.getSettings().setJavaScriptEnabled(true);

		// Hardware layers are used from KitKat onward; older versions render the WebView in
		// software.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else {
			mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		mWebView.setDownloadListener(new com.tencent.smtt.sdk.DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		mWebView.requestFocus();
		// 支持缩放
		mWebView.getSettings().setSupportZoom(true);

		// 设置渲染优先级
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		// 开启DomStorage缓存
		mWebView.getSettings().setDomStorageEnabled(true);
		// 开启数据库
		mWebView.getSettings().setDatabaseEnabled(true);
		// 开启Viewport
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		// 使用默认缓存
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		// 让Webview安装内容自适应窗口大小
		mWebView.getSettings().setLoadWithOverviewMode(true);
		// Database storage and app-cache storage share one folder under the app's private files
		// directory.
		String appCacheDir = this.getFilesDir().getAbsolutePath() + "/webcache";// 获取缓存路径
		mWebView.getSettings().setDatabasePath(appCacheDir);// 设置数据库缓存路径
		mWebView.getSettings().setAppCachePath(appCacheDir);
		mWebView.setWebChromeClient(new IxneRenWebChromeClient(mContext));
		// The bridge object is exposed to page script as chineseallread and posts to mHandler. It
		// relies on JavaScript being enabled at the top of this method.
		mWebView.addJavascriptInterface(new JsReadBook(mHandler), "chineseallread");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Lets page audio or video start playing without a user tap.
			mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
		}

		mClient = new IxneRenWebViewClient(mContext);
		mWebView.setWebViewClient(mClient);
		// Replaces the chrome client set a few lines above with one that also drives the progress
		// bar.
		setWebViewIndicator();

		mWebView.setDownloadListener(new com.tencent.smtt.sdk.DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		// Loading happens only after the clients and the bridge are in place, so the first page
		// already has them.
		loadURLData();

		//**********按钮点击事件监听*********************
		mIv_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The menu icon toggles the container: GONE becomes VISIBLE and anything else
				// becomes GONE.
				if(mLl_menu_container.getVisibility() == View.GONE){
					mLl_menu_container.setVisibility(View.VISIBLE);
				}else{
					mLl_menu_container.setVisibility(View.GONE);
				}
				
			}
		});
		mBtn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
		
		mBtnExit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mLl_menu_container.setVisibility(View.GONE);
				finish();
			}
		});
		mBtn_flush.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mLl_menu_container.setVisibility(View.GONE);
				mWebView.reload();
			}
		});
		mBtn_share_wxcircle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mLl_menu_container.setVisibility(View.GONE);
				share(SHARE_MEDIA.WEIXIN_CIRCLE, url, mImageUrl, content, title);
			}
		});
		
		mBtn_share_wx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				share(SHARE_MEDIA.WEIXIN, url, mImageUrl, content, title);
			}
		});

		btn_add_desk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mLl_menu_container.setVisibility(View.GONE);

				addShortcut(FullScreenWebActivity.this,title);
			}
		});
		// Any touch on the page hides the menu. Returning false lets the WebView still handle the
		// touch itself.
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mLl_menu_container.setVisibility(View.GONE);
				return false;
			}
		});
		// Pages with orientation "1" get the menu icon and buttons rotated 90 degrees. Zero
		// duration with fill-after makes the rotation show at once and stay.
		if(orientation!=null&&orientation.equals("1")){
			LinearInterpolator lin = new LinearInterpolator();
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
			animation.setInterpolator(lin);
			animation.setFillAfter(true);
			animation.setDuration(0);


			mIv_menu.startAnimation( animation);

			//创建旋转动画 参数1，2为从哪个角度开始旋转到哪个角度   3,4参数 为确定x轴坐标的方式和值 5,6为确定y轴坐标的方式和值   3-6的中的参数1为以自己为参照物  0.5f为以控件的中心点
			 animation =	new RotateAnimation(0f, 90f, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(0); //设置动画持续时间
		animation.setInterpolator(lin); //设置插入器
			animation.setFillAfter(true); //设置保持动画完成之后的状态
			//开始动画
			mBtn_back.startAnimation(animation);
			// All six buttons share one animation object, so they all rotate about their own
			// centres.
			mBtnExit.startAnimation(animation);
			mBtn_flush.startAnimation(animation);
			mBtn_share_wxcircle.startAnimation(animation);
			btn_add_desk.startAnimation(animation);
			mBtn_share_wx.startAnimation(animation);
		}

	}

	/**
	 * Clears cached data, then lets CookieUtils rewrite url with the session cookie. A uid of 5
	 * characters or fewer counts as logged out and gets the null cookie instead. URLs containing
	 * the kefu host skip this step. Those URLs are loaded with a Referer header carrying device
	 * IMEI, IMSI and version code, plus the uid when logged in. Their cookie is then saved under
	 * the key cook.
	 */
	private void loadURLData() {
		UserLoginModel userLoginModel = LocalSession.getInstance().load();
		if (!TextUtils.isEmpty(url) && !url.contains("kefu.easemob.com")) {
			clearCache();
			// Assumes the loaded session model, its data and its uid are never null.
			if (userLoginModel.data.uid.length() > 5) {
				url = CookieUtils.getInstance().setCookie(url, userLoginModel,
						mContext);
			} else {
				url = CookieUtils.getInstance().setNullCookie(url, mContext);
			}
		}
		url = AppUtil.resetUrl(url, mContext);
		if (url.contains("kefu.easemob.com")) {
			Map<String, String> headers = new HashMap<String, String>();
			UserLoginModel model = LocalSession.getInstance().load();

			String refererPath = "http://www.app.example?"
					+ "IMEI=" + DeviceUtils.getDeviceIMEI(mContext)
					+ "&IMSI=" + DeviceUtils.getDeviceIMSI(mContext)
					+ "&VersionCode=" + Utils.getAPPVersionCodeFromAPP(mContext);
			// A uid such as 123456 has length 6, so it is appended; a 5-character uid is not.
			if (model.data.uid.length() > 5) {
				refererPath = refererPath + "&uid=" + model.data.uid;
			}
			headers.put("Referer", refererPath);
			mWebView.loadUrl(url, headers);

		} else {
			mWebView.loadUrl(url);
		}
		if (url.contains("kefu.easemob.com")) {
			// Reads the cookie the manager holds for this url right after the load call and stores
			// it in shared preferences.
			String cookie = CookieManager.getInstance().getCookie(url);
			SharedPreferencesUtil.getInstance().putString("cook",cookie);

		}
	}

	/**
	 * 设置顶部进度条查看
	 */
	private void setWebViewIndicator() {
		// At progress 100 the bar hides. Below 100 the bar is shown if it was hidden and set to
		// the value, so 40 shows it at 40. Calling super keeps IxneRenWebChromeClient's own
		// handling.
		mWebView.setWebChromeClient(new IxneRenWebChromeClient(mContext) {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				if (progress == 100) {
					progressIndicator.setVisibility(View.INVISIBLE);
				} else {
					if (View.INVISIBLE == progressIndicator.getVisibility()) {
						progressIndicator.setVisibility(View.VISIBLE);
					}
					progressIndicator.setProgress(progress);
				}
				super.onProgressChanged(view, progress);
			}
		});
	}

	/**
	 * 清除缓存
	 */
	private void clearCache() {
		// Called before every cookie setup in loadURLData, so each load starts from cleared cached
		// data.
		DataCacheManager.clearAllCache(this);
	}

	/**
	 * Shares title, text, image and target url to one platform. On a WEIXIN, WEIXIN_CIRCLE or QQ
	 * result it calls the page's record and normalRecord functions with the matching type string.
	 */
	private void share(SHARE_MEDIA platform, final String url,
					   final String imageUrl, final String content, final String title) {
		UMShareListener umShareListener = new UMShareListener() {
			@Override
			public void onResult(SHARE_MEDIA share_media) {
				LogUtils.e(TAG, "onResult---:" + share_media);
				switch (share_media) {
					case WEIXIN:
						type = "ShareAppMessage";
						break;
					case WEIXIN_CIRCLE:
						type = "ShareTimeline";
						break;
					case QQ:
						type = "ShareQQ";
						break;
				}

				if (type.length() > 0) {
					// Posting to the WebView runs the JavaScript calls on its thread rather than
					// in the share callback.
					mWebView.post(new Runnable() {
						@Override
						public void run() {
							if (type.length() > 0) {
								// type only ever holds one of the three fixed strings, so quoting
								// it inside the script needs no escaping.
								mWebView.loadUrl("javascript:record('" + type + "')");
								mWebView.loadUrl("javascript:normalRecord('" + type + "')");

							}
						}
					});
				}

			}

			@Override
			public void onError(SHARE_MEDIA share_media, Throwable throwable) {
				LogUtils.e(TAG, "onError" + throwable);
			}

			@Override
			public void onCancel(SHARE_MEDIA share_media) {
				// Cancelling shows a toast that says the share was cancelled.
				ToastUtil.showToast(mContext, "分享已经取消");
				LogUtils.e(TAG, "onCancel");

			}
		};

		// The image is built from imageUrl even when that is null; the value is logged just below.
		UMImage image = new UMImage(this, imageUrl);
		Log.e("iamge", String.valueOf(imageUrl));
		new ShareAction(this)
				.setPlatform(platform)
				.withMedia(image)
				.withTitle(title).withText(content).withTargetUrl(url)
				.setCallback(umShareListener).share();
	}

	/**
	 * 添加快捷方式
	 */
	public void addShortcut(final Activity activity, final String name) {


		// Fetches the bitmap at mImageUrl first and only then broadcasts the launcher's
		// install-shortcut request. The shortcut reopens this activity with the current extras.
		final Intent shortcutIntent= new Intent("com.android.launcher.action.INSTALL_SHORTCUT");


		// 获取下载好的bitmap
		ImageUtil.getImageBitmap(mContext, mImageUrl,
				new SampleProgressObserver<Bitmap>(null) {
					@Override
					public void onNext(Bitmap bitmap) {
						Intent.ShortcutIconResource iconResource;
						// A null bitmap falls back to the app's launcher icon resource, so the
						// shortcut always has an icon.
						if (bitmap != null) {
							shortcutIntent.putExtra(
									Intent.EXTRA_SHORTCUT_ICON, bitmap);
						} else {
							iconResource = Intent.ShortcutIconResource
									.fromContext(activity, R.mipmap.ic_launcher);
							shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
									iconResource);
						}
						shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
						// duplicate false asks the launcher not to add a second shortcut with the
						// same name.
						shortcutIntent.putExtra("duplicate", false);
						Intent launchIntent = new Intent(
								"android.intent.action.FullScreenWebActivity");
						launchIntent.putExtra("name", name);
						launchIntent.putExtra("url", url);
						launchIntent.putExtra("image", mImageUrl);
						launchIntent.putExtra("title", title);
						launchIntent.putExtra("content", content);
						launchIntent.putExtra("orientation", orientation);
						// setClassName makes the launch intent explicit, so it opens this activity
						// class whatever its action string says.
						launchIntent.setClassName(activity.getPackageName(),
								activity.getClass().getName());
						launchIntent
								.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
								launchIntent);
						activity.sendBroadcast(shortcutIntent);
						// The success toast appears as soon as the broadcast is sent, whatever the
						// launcher does with it.
						Toast.makeText(mContext, "添加成功",
								Toast.LENGTH_SHORT).show();
					}
				});
	}


	/**
	 * Runs on the main thread when a RefreshUserInfoEvent is posted. It rewrites url for the new
	 * login state, then loadURLData clears the cache, applies cookies again and reloads.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void reloadAfterLogin(RefreshUserInfoEvent event) {
		UserLoginModel userLoginModel = LocalSession.getInstance().load();

		if (!TextUtils.isEmpty(url) && !url.contains("kefu.easemob.com")) {
			if (userLoginModel.data.uid
					.length() > 5) {

				url = CookieUtils.getInstance().setCookie(url, userLoginModel, mContext);
			} else {

				url = CookieUtils.getInstance().setNullCookie(url, mContext);
			}
		}
		loadURLData();

	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// The WebView is destroyed after unregistering, so no event can reach reloadAfterLogin and
		// use it afterwards.
		mWebView.destroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Any result code for the login request, including a cancel, reloads the page with the
			// cookies currently stored.
			case 10087:
				loadURLData();

				break;

			default:
				break;
		}

	}

	@Override
	public void onBackPressed() {
		// When the current page matches this login address, back steps two history entries instead
		// of one. Otherwise it goes back one page, or finishes when there is no history left.
		if(mWebView.getUrl()!=null&&mWebView.getUrl().contains("https://xui.ptlogin2.qq.com/cgi-bin/xlogin?appid=YOUR_QQ_APP_ID")){
			mWebView.goBack();mWebView.goBack();

		}else if(mWebView.canGoBack() ){
			mWebView.goBack();
		}else {
			finish();
		}
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 只打开本应用的 gameapp: 链接, 别的地址不进带 JS 接口的 WebView
		if (Intent.ACTION_VIEW.equals(intent.getAction())&&intent.getData()!=null
				&&"gameapp".equals(intent.getData().getScheme())){
			// The whole link, including its gameapp scheme, is passed to the WebView unchanged.
			mWebView.loadUrl(intent.getData().toString());
			Log.e("scheme-----",intent.getData().getScheme());
		}
	}
}
