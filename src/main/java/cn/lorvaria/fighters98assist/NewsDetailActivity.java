/*
 * Shows one guide article: a header with its title and time, a WebView body, a fullscreen-video
 * button, favourites, share, comments and up/down vote badges. onCreate reads aid, title and
 * litpic from the launching intent, builds the widgets in initView, then starts two Volley
 * requests on the shared application queue. getStrategyDetail fetches the article JSON and hands
 * it to setView, which loads the page and wires image taps; getDingData fetches the vote counts.
 * Network callbacks pass UI work as HandlerMission messages to a handler on the main looper.
 * Fullscreen video is tracked through xCustomView, which the webclient chrome client sets and
 * clears and which onKeyDown checks.
 */
package cn.lorvaria.fighters98assist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.fighters98assist.dao.CollectDao;
import cn.lorvaria.fighters98assist.data.CollectData;
import cn.lorvaria.fighters98assist.data.NewsDetailInfo;
import cn.lorvaria.fighters98assist.util.AppManager;
import cn.lorvaria.fighters98assist.util.ButtonClickAnimationUtil;
import cn.lorvaria.fighters98assist.util.DataTypeMap;
import cn.lorvaria.fighters98assist.util.LogUtil;
import cn.lorvaria.fighters98assist.util.MessageHandler;
import cn.lorvaria.fighters98assist.util.NetAddress;
import cn.lorvaria.fighters98assist.util.StringUtils;
import cn.lorvaria.fighters98assist.util.ToastUtils;
import cn.lorvaria.fighters98assist.view.BadgeView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 攻略详情
 */
public class NewsDetailActivity extends Activity{

	/*
	 * UI变量
	 */
	//视频全屏按钮
	private Button fullscreen_btn;
	//分享按钮
	private ImageView ivShare;
	//收藏按钮
	private ImageView ivCollect;

	private TextView tvStrategyDetailName, tvStrategyDetailTime;

	private WebView bodyView;
	private LinearLayout layoutStrategyHeader;
	//返回按钮
	private ImageView imgBack;
	//搜索按钮
	private ImageView btn_search;
	/**
	 * Holds the player view that the chrome client hands over in onShowCustomView; it stays hidden
	 * until a fullscreen video is shown.
	 */
	private FrameLayout videoframe; // 用于视频的时候显示的全屏frame
	/**
	 * Non-null exactly while a fullscreen video is shown; inCustomView, onKeyDown and both
	 * custom-view callbacks use it as the fullscreen flag.
	 */
	private View xCustomView; // 自定义的view，放置视频或者其他的图像什么的
	/**
	 * Kept so onHideCustomView can tell the WebView that its fullscreen view has been dismissed.
	 */
	private WebChromeClient.CustomViewCallback xCustomViewCallback;

	/**
	 * Built in onCreate on the main looper; Volley callbacks post HandlerMission objects to it
	 * instead of touching widgets directly.
	 */
	private Handler messageHandler;
	private ProgressBar bar;//刷新进度条
	private Button btn_comment;
	private ImageView btn_ding;
	private ImageView btn_cai;
	private BadgeView badge_cai;
	private BadgeView badge_ding;
	/*
	 * 参数变量，NewsDetailActivity 确定需要加载哪个新闻
	 */
	private String aid;
	/**
	 * Thumbnail passed in by the caller; it is only stored into the favourite record.
	 */
	private String litpic;
	private String title;
	/**
	 * For a normal article this is the page URL built from aid; in the "-1" case it comes from the
	 * intent's "url" extra.
	 */
	private String url;
	/*
	 * 数据类
	 */
	private RequestQueue mQueue;
	/**
	 * Set true on a switch to portrait and false on a switch to landscape.
	 */
	private boolean islandport ;
	// 本篇是否带视频, 竖屏时据此恢复全屏按钮
	private boolean hasVideo;
	//缓存数据库
	private CollectDao collectDao;
	/**
	 * Kept as a field so hideCustomView can call its onHideCustomView; it is attached to the
	 * WebView only on newer API levels.
	 */
	private webclient client;
	// 视频列表list，置于static中供其他页面直接引用
	public static List<String> videoList = new ArrayList<String>();
	/**
	 * Vote counts: filled from the server by setDingData and raised by one locally on each
	 * successful vote, so the badges update without a refetch.
	 */
	int dingCount=0;
	int caiCount=0;
	/**
	 * Bridge object exposed to page scripts under the name "imagelistner" in setView.
	 */
	public class JavascriptInterface {

		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		/**
		 * Only methods with this annotation can be called from page JavaScript on newer API
		 * levels; openImage is reached only from the script that addImageClickListner injects.
		 */
		@android.webkit.JavascriptInterface
		@SuppressWarnings("unused")
		public void openImage(String[] img, int i){
			// img is the list of every image src on the page and i is the index of the tapped one,
			// so the preview can open at that image.
			StringUtils.showImagePreview(context, i, img);
		}
	}



	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);

		// Created before any request is queued, because every response handler posts through it.
		messageHandler = new MessageHandler(Looper.getMainLooper());

		mQueue=MainApplication.queue;
		collectDao = CollectDao.getInstance(this);
		//接收传过来的参数
		Bundle bundle=getIntent().getExtras();
		aid=bundle.getString("aid");
		title=bundle.getString("title");
		litpic=bundle.getString("litpic");


		initView();
		
		// A null aid or "-1" means an arbitrary page: the URL and title come from plain intent
		// extras, and the video button is hidden because no article JSON is loaded.
		if(aid!=null && !aid.equals("-1")){
			url="http://zhushouapi.playsite.example/index.php?m=Article&a=show&aid="+aid;
		}else{
			title = getIntent().getStringExtra("title");
			url = getIntent().getStringExtra("url");
			fullscreen_btn.setVisibility(View.GONE);
		}
		// Both requests run on the queue at the same time; their responses may arrive in either
		// order, and each one updates different widgets.
		getStrategyDetail();
		getDingData();
		AppManager.getAppManager().addActivity(this);
	}


	@SuppressWarnings("deprecation")
	@SuppressLint({ "NewApi", "JavascriptInterface" })
	private void initView(){
		btn_comment=  (Button) findViewById(R.id.btn_comment );
		imgBack = (ImageView) findViewById(R.id.strategy_detail_back_img);
		btn_search = (ImageView) findViewById(R.id.btn_search);
		ivShare = (ImageView) findViewById(R.id.strategy_detail_share_img);
		ivCollect = (ImageView) findViewById(R.id.strategy_detail_collect_img);
		tvStrategyDetailName = (TextView) findViewById(R.id.strategy_detail_name_tv);
		tvStrategyDetailTime = (TextView) findViewById(R.id.strategy_detail_time_tv);
		bodyView = (WebView) findViewById(R.id.strategy_detail_content_wv);
		bar = (ProgressBar) findViewById(R.id.strategy_detail_loading);
		fullscreen_btn=(Button) findViewById(R.id.fullscreen_btn);
		layoutStrategyHeader = (LinearLayout)findViewById(R.id.strategy_detail_main_msg);
		btn_ding=(ImageView) findViewById(R.id.btn_ding);
		btn_cai=(ImageView) findViewById(R.id.btn_cai);

		badge_ding = new BadgeView(this,btn_ding);
		badge_ding.setBadgePosition(4);
		badge_ding.setBadgeBackgroundColor(0xFFFF8400);
		badge_ding.setTextSize(12);
		badge_cai = new BadgeView(this,btn_cai);
		badge_cai.setBadgePosition(4);
		badge_cai.setBadgeBackgroundColor(0xFFFF8400);
		badge_cai.setTextSize(12);
		videoframe = (FrameLayout) findViewById(R.id.video_view);
		// The header stays hidden until setView fills it, so an empty title row is never shown
		// while loading.
		layoutStrategyHeader.setVisibility(View.GONE);

		//设置webview属性
		bodyView.getSettings().setJavaScriptEnabled(true);
		//启用插件
		bodyView.getSettings().setPluginState(WebSettings.PluginState.ON);
		//允许脚本自动弹出窗口
		bodyView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		bodyView.getSettings().setAllowFileAccess(true);
		bodyView.getSettings().setDefaultTextEncodingName("UTF-8");
		bodyView.getSettings().setSupportMultipleWindows(true);
		//以概览模式加载页面
		bodyView.getSettings().setLoadWithOverviewMode(true);
		//不使用宽视口
		bodyView.getSettings().setUseWideViewPort(false);
		//user-agent
		bodyView.getSettings().setUserAgentString("playsite/1.0 (Linux; Android 4.2.1; en-us; Nexus 4 Build/JOP40D) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19");
		// Only API levels above HONEYCOMB_MR2 get the custom client with its progress bar and
		// fullscreen video; older ones get a plain WebChromeClient, so on those xCustomView stays
		// null and hideCustomView returns at once.
		client = new webclient();
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {

			bodyView.setWebChromeClient(client);

		} else {

			bodyView.setWebChromeClient(new WebChromeClient());

		}
		bodyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow walks the WebView history before it leaves; the hardware back key
				// in onKeyDown does not.
				if (bodyView.canGoBack()) {
					bodyView.goBack();
				} else
					finish();
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// 查询数据库缓存是否保存了
		if (collectDao.queryCollectData(Integer.valueOf(aid)).size()!=0) {
			ivCollect.setBackgroundResource(R.drawable.widget_bar_collected);
		} else {
			ivCollect.setBackgroundResource(R.drawable.widget_bar_collect);
		}
		//收藏按钮逻辑
		ivCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles by checking the database again on each tap, not a cached flag, so the
				// icon and the stored row stay in step.
				if (collectDao.queryCollectData(Integer.valueOf(aid)).size() !=0) {
					//取消收藏
					collectDao.delete(Integer.valueOf(aid));
					Toast.makeText(getApplicationContext(), "取消收藏", Toast.LENGTH_SHORT).show();
					ivCollect.setBackgroundResource(R.drawable.widget_bar_collect);
				} else {
					// 加入数据库
					CollectData collectData = new CollectData();
					// Only aid, title, litpic and the current date carry data; the other text
					// fields are stored as empty strings.
					collectData.setAid(Integer.valueOf(aid));
					collectData.setTitle(title);
					collectData.setShortTitle("");
					collectData.setDesc("");
					collectData.setPubdate(StringUtils.getStringDate());
					collectData.setLitpic(litpic);
					collectData.setArcurl("");
					collectDao.saveCollectData(collectData);
					Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_SHORT).show();
					ivCollect.setBackgroundResource(R.drawable.widget_bar_collected);
				}
			}
		});

		fullscreen_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With more than one clip the list screen opens; otherwise the first entry plays
				// straight away in FullScreenVideo. The button is visible only after setView has
				// stored a non-empty list.
				if(videoList.size()>1){
					startActivity(new Intent(getApplicationContext(),VidoListActivity.class));

				}else{
					String url=videoList.get(0);
					Intent testVideo = new Intent(getApplicationContext(), FullScreenVideo.class);
					testVideo.putExtra("url",url);
					startActivity(testVideo);
				}
			}
		});
		btn_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), CommentListActivity.class);
				intent.putExtra("aid", aid);
				intent.putExtra("title", title);
				startActivity(intent);
			}
		});


		btn_ding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The vote post runs in the animation callback, so it is sent once the click
				// animation has played. Upvotes have no repeat guard, so each tap sends another
				// request.
				ButtonClickAnimationUtil.ClickAnimation anim = new ButtonClickAnimationUtil.ClickAnimation(){
					@Override
					public void onClick(View v) {
						postDingData();
					}
				};
				ButtonClickAnimationUtil.animateClickView(v, anim);
			}
		});




		//踩按钮逻辑
		btn_cai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				ButtonClickAnimationUtil.ClickAnimation anim = new ButtonClickAnimationUtil.ClickAnimation() {
					public void onClick(View v) {
						// iscai allows one downvote per activity instance. It turns false after
						// the first post, whatever the server answers, and nothing sets it back.
						if(iscai){
							postCaiData();
							iscai = false;
						}else{
							ToastUtils.show(getApplicationContext(),"请脚下留情，不能重复踩踏!");
						}

					}
				};
				ButtonClickAnimationUtil.animateClickView(v, anim);
			}
		});






	}

	private boolean iscai = true;
	/**
	 * 加载详情
	 */
	private void getStrategyDetail() {
		if (aid!=null && !aid.equals("-1")) {
			String raidersURL =getUrl();
			// The JSON comes from getUrl, while the WebView later shows the separate page held in
			// url.
			JsonObjectRequest jrequest=new JsonObjectRequest(Request.Method.GET, raidersURL, (JSONObject) null,
					new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {

					try {
						// Only tests that the video array exists; when it is missing the button is
						// hidden, and setView then decides visibility again from the parsed list.
						response.getJSONArray("bodyshipinarray");
					} catch (JSONException e) {
						e.printStackTrace();
						fullscreen_btn.setVisibility(View.GONE);

					}
					// The response is parsed on the Volley callback, and setView is called there
					// directly, not through messageHandler.
					final NewsDetailInfo newsDetailInfo = NetAddress.getNewsRaidersDetail(response,true);
					setView(newsDetailInfo);

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// 获取数据异常
					Message message = Message.obtain();
					// Errors are reported as a toast queued through the main-looper handler.
					message.obj = new MessageHandler.HandlerMission(){
						@Override
						public void exec() {
							ToastUtils.show(getApplicationContext(), "加载数据失败");
						}
					};
					messageHandler.sendMessage(message);
				}
			}){
				// Volley retry policy: a 2000 ms initial timeout, up to 10 retries and a backoff
				// multiplier of 1.0.
				RetryPolicy retryPolicy = new DefaultRetryPolicy(2000,10,1.0F);

				@Override
				public RetryPolicy getRetryPolicy() {
					return retryPolicy;
				}
			};
			//设置允许缓存
			jrequest.setShouldCache(true);
			mQueue.add(jrequest);
		} else {
			// The direct page path: no header, no image-tap bridge and no MyWebViewClient, so
			// links in this page load inside the WebView.
			bodyView.loadUrl(url);
		}
	}


	@SuppressLint("JavascriptInterface")
	private void setView(final NewsDetailInfo newsDetailInfo){
		// An article counts as having video only when the parsed list is non-empty. hasVideo is
		// set here so that a later return to portrait can show the button again.
		if(newsDetailInfo!=null&&newsDetailInfo.getList()!=null&&newsDetailInfo.getList().size()!=0){
			// Replaces the shared static list, so the list screen and player see this article's
			// clips.
			videoList = newsDetailInfo.getList();
			hasVideo = true;
			fullscreen_btn.setVisibility(View.VISIBLE);
		}else{
			fullscreen_btn.setVisibility(View.GONE);
		}

		//设置分享
		ivShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
				intent.putExtra(Intent.EXTRA_TEXT, "我在游戏站（playsite.example）发现了拳皇98 终极之战-OL攻略助手，觉得很好，推荐一下！http://kof98.playsite.example/zhushou.html");
				startActivity(Intent.createChooser(intent, "拳皇98 终极之战-OL攻略助手"));
			}
		});
		tvStrategyDetailName.setText(newsDetailInfo.getTitle());
		// Pubdate is turned into friendly relative text by StringUtils.
		tvStrategyDetailTime.setText(StringUtils.friendly_time2(newsDetailInfo.getPubdate()));


		//更改url地址
		bodyView.loadUrl(url);
		// The name must match window.imagelistner in the script that addImageClickListner injects.
		bodyView.addJavascriptInterface(new JavascriptInterface(this), "imagelistner");
		// Installed here, so link interception and image wiring apply only to article pages loaded
		// through setView.
		bodyView.setWebViewClient(new MyWebViewClient());
		bar.setVisibility(View.GONE);
		layoutStrategyHeader.setVisibility(View.VISIBLE);
	}

	@android.webkit.JavascriptInterface
	private void addImageClickListner() {
		//这段js函数的功能就是，遍历所有的img标签，并添加onClick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去
		bodyView.loadUrl("javascript:(function() { " +

				"var objs = document.getElementsByTagName(\"img\"); " +
				"var array = [];" + 
				"for(var i=0;i<objs.length;i++)  " +
				"{array.push(objs[i].src);}" +
				"for(var i=0;i<objs.length;i++)  " +
				"{    objs[i].onclick=(function(i)  " +
				"     {          return function(){" +
				"window.imagelistner.openImage(array,i);  } " +
				"   })(i)  }" +
				"})()");

	}
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			//实现连接可以跳转其他页面, 本页不跟着跳转
			Intent intent=new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// When no app can handle the link, the error is only logged and the article stays
				// on screen.
				LogUtil.error(e);
			}
			return true;
		}
		public void onPageFinished(WebView view,String url){
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			// Runs after the page has loaded, so the script can see every img tag; it runs again
			// for each page that finishes.
			addImageClickListner();
		}
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);        
		}
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}
	/**
	 * 生成一个url路径
	 * @return
	 */
	private String getUrl() {
		// The JSON endpoint for the article details, separate from the page URL built in onCreate.
		return DataTypeMap.NetHeadURL.NEW_COLLETC_URL+"m=Article&a=view&aid="+aid;

	}


	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.
	 * Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// This only runs when the activity handles orientation changes itself; otherwise the
		// platform recreates the activity. Landscape hides the header and the video button so the
		// content fills the screen.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

			Log.i("webview", "   现在是横屏1");
			findViewById(R.id.strategy_detail).setVisibility(View.GONE);
			fullscreen_btn.setVisibility(View.GONE);

			findViewById(R.id.strategy_detail_name_tv).setVisibility(View.GONE);
			findViewById(R.id.strategy_detail_time_tv).setVisibility(View.GONE);

			bar.setVisibility(View.GONE);
			islandport = false;
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

			Log.i("webview", "   现在是竖屏1");

			islandport = true;
			// Restores the video button only when the article has clips, so pages without video
			// never show it after a rotation.
			fullscreen_btn.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
			findViewById(R.id.strategy_detail).setVisibility(View.VISIBLE);
			findViewById(R.id.strategy_detail_name_tv).setVisibility(View.VISIBLE);
			findViewById(R.id.strategy_detail_time_tv).setVisibility(View.VISIBLE);

			bar.setVisibility(View.GONE);

		}
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the WebView's native resources; the activity is then removed from the AppManager
		// stack.
		bodyView.destroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (bodyView != null) {
			// Pausing the WebView stops its timers and media while the screen is not in front.
			bodyView.onPause();
		}
		// The page-end call comes before the session pause, and onResume makes the matching calls
		// in reverse order.
		MobclickAgent.onPageEnd("NewsDetailActivity");
		MobclickAgent.onPause(this);
	}



	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		if (bodyView != null) {
			bodyView.onResume();
		}
		MobclickAgent.onPageStart("NewsDetailActivity");
		MobclickAgent.onResume(this);
	}





	//处理加载进度与视频全屏的WebChromeClient
	class webclient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {                     
			// Shown on each progress step and hidden once it reaches 100. For example, 40 shows
			// the bar at 40%, and 100 hides it.
			bar.setVisibility(View.VISIBLE);
			bar.setProgress(newProgress);
			if(newProgress==100){
				bar.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
		public Bitmap getDefaultVideoPoster() {
			return super.getDefaultVideoPoster();
		}

		public View getVideoLoadingProgressView() {
			return super.getVideoLoadingProgressView();
		}

		public void onShowCustomView(View view, CustomViewCallback callback) { // 全屏播放
			// Forces landscape and hides the article before the duplicate check, so a second
			// request while a video is already fullscreen still changes both, and its new view is
			// dismissed at once through the callback.
			NewsDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			bodyView.setVisibility(View.GONE);
			
			if (xCustomView != null) {
				callback.onCustomViewHidden();
			} else {
				videoframe.addView(view);
				xCustomView = view;
				xCustomViewCallback = callback;
				videoframe.setVisibility(View.VISIBLE);
				bodyView.getSettings().setJavaScriptEnabled(true);
				bodyView.getSettings().setPluginState(WebSettings.PluginState.ON);
			}
		}

		public void onHideCustomView() {
			// Returns early when no video is fullscreen, which also makes repeated back presses or
			// repeated calls harmless.
			if (xCustomView == null)// 不是全屏播放状态
				return;
			NewsDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			xCustomView.setVisibility(View.GONE);
			videoframe.removeView(xCustomView);
			// Cleared before the callback so inCustomView reports false from then on.
			xCustomView = null;
			videoframe.setVisibility(View.GONE);
			xCustomViewCallback.onCustomViewHidden();
			bodyView.getSettings().setJavaScriptEnabled(true);
			bodyView.getSettings().setPluginState(WebSettings.PluginState.ON);
			bodyView.setVisibility(View.VISIBLE);
		}
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back exits fullscreen video first and otherwise closes the activity, without walking the
		// WebView history. Every other key returns false so it is handled elsewhere.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (inCustomView()) {
				hideCustomView();
			} else {
				finish();
			}
			return true;
		}
		return false;
	}

	public boolean inCustomView() {
		return (xCustomView != null);
	}

	public void hideCustomView() {
		client.onHideCustomView();
	}




	/**
	 * 加载顶踩数据包
	 */
	private void getDingData() {
		// Vote counts are fetched once at start; errors are ignored, so the badges simply stay
		// hidden.
		String url = DataTypeMap.NetHeadURL.NEW_COLLETC_URL+"m=Article&a=getDing&aid="+aid;

		JsonObjectRequest jsonRequest=new JsonObjectRequest(url,null,
				new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				setDingData(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}){
			RetryPolicy retryPolicy = new DefaultRetryPolicy(2000,10,1.0F);

			@Override
			public RetryPolicy getRetryPolicy() {
				return retryPolicy;
			}
		};
		mQueue.add(jsonRequest);

	}

	private void setDingData(JSONObject response){
		try {
			// Converts "data" to a string and parses it again, so a nested object and a
			// JSON-encoded string both work.
			JSONObject newobject = new JSONObject(response.get("data").toString());

			dingCount=Integer.valueOf(newobject.getString("goodpost"));
			caiCount=Integer.valueOf(newobject.getString("badpost"));
			Message message  = Message.obtain();
			message.obj = new MessageHandler.HandlerMission(){
				@Override
				public void exec() {
					// A zero count leaves its badge hidden. For example, goodpost "3" and badpost
					// "0" show "3" on the up button and nothing on the down button.
					if(dingCount!=0){
						badge_ding.setText(dingCount+"");
						badge_ding.show();
					}
					if(caiCount!=0){

						badge_cai.setText(caiCount+"");
						badge_cai.show();
					}

				}
			};
			messageHandler.sendMessage(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 点击顶时用到的方法
	 */
	private void postDingData() {
		String url =DataTypeMap.NetHeadURL.NEW_COLLETC_URL+"m=Article&a=setDing&type=good&aid="+aid;

		JsonObjectRequest jsonRequest=new JsonObjectRequest(url,null,
				new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(final JSONObject response) {
				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission(){
					@Override
					public void exec() {
						try {
							// The server answers 1 for success and 0 for failure; any other value
							// is ignored with no toast and no change to the count.
							if(response.getInt("data") ==1){
								ToastUtils.show(NewsDetailActivity.this, "顶赞成功");
								dingCount++;
								badge_ding.setText(dingCount+"");
								badge_ding.show();
							}else if(response.getInt("data") ==0){
								ToastUtils.show(NewsDetailActivity.this, "顶赞失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				};
				messageHandler.sendMessage(message);

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}

		}){
			RetryPolicy retryPolicy = new DefaultRetryPolicy(2000,10,1.0F);

			@Override
			public RetryPolicy getRetryPolicy() {
				return retryPolicy;
			}
		};
		mQueue.add(jsonRequest);
	}


	private void postCaiData() {
		String url = DataTypeMap.NetHeadURL.NEW_COLLETC_URL+"m=Article&a=setDing&type=bad&aid="+aid;

		JsonObjectRequest jsonRequest=new JsonObjectRequest(url,null,
				new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(final JSONObject response) {
				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission(){
					@Override
					public void exec() {
						try {
							// Same answer codes as the upvote; on success the local downvote count
							// and badge go up by one.
							if(response.getInt("data") ==1){
								ToastUtils.show(NewsDetailActivity.this, "踩踏成功");
								//把踩添加上
								caiCount++;
								badge_cai.setText(caiCount+"");
								badge_cai.show();

							}else if(response.getInt("data") ==0){
								ToastUtils.show(NewsDetailActivity.this, "踩踏失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				};
				messageHandler.sendMessage(message);

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}

		}){
			RetryPolicy retryPolicy = new DefaultRetryPolicy(2000,10,1.0F);

			@Override
			public RetryPolicy getRetryPolicy() {
				return retryPolicy;
			}
		};
		mQueue.add(jsonRequest);



	}



}
