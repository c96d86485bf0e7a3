/*
 * Home screen activity: shows a paged article list with a header of category entries, a popup
 * menu, two timed promotional images, a feedback badge and a desktop-shortcut check. Background
 * threads never touch views directly; they wrap UI work in HandlerMission objects and send them to
 * messageHandler, which is bound to the main looper. onCreate sets things up in a fixed order:
 * preferences, the popup and the views must exist before the listeners, ads, shortcut check and
 * first data load use them. The "uid" preference carries login state between menu actions and
 * onResume, and pageNo and next carry paging state between getUrl and GetDataTask.
 */
package cn.lorvaria.fighters98assist;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.lorvaria.fighters98assist.adapter.NewsRaidersAdapter;
import cn.lorvaria.fighters98assist.data.AdverData;
import cn.lorvaria.fighters98assist.data.NewsRaiders;
import cn.lorvaria.fighters98assist.dialog.Effectstype;
import cn.lorvaria.fighters98assist.dialog.NiftyDialogBuilder;
import cn.lorvaria.fighters98assist.usemanager.LoginActivity;
import cn.lorvaria.fighters98assist.util.AnimationUtil;
import cn.lorvaria.fighters98assist.util.BTGGservice;
import cn.lorvaria.fighters98assist.util.BitmapCache;
import cn.lorvaria.fighters98assist.util.DataTypeMap;
import cn.lorvaria.fighters98assist.util.DownloadServices;
import cn.lorvaria.fighters98assist.util.LogUtil;
import cn.lorvaria.fighters98assist.util.MessageHandler;
import cn.lorvaria.fighters98assist.util.MessageHandler.HandlerMission;
import cn.lorvaria.fighters98assist.util.NetAddress;
import cn.lorvaria.fighters98assist.util.NetTool;
import cn.lorvaria.fighters98assist.util.StringUtils;
import cn.lorvaria.fighters98assist.util.ToastUtils;
import cn.lorvaria.fighters98assist.util.UpdateManager;
import cn.lorvaria.fighters98assist.view.BadgeView;
import cn.lorvaria.fighters98assist.view.DropDownListView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.ops.appunion.sdk.AppUnionSDK;
import com.baidu.ops.appunion.sdk.banner.BaiduBanner;
import com.baidu.ops.appunion.sdk.banner.BannerType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class MainPage extends BaseActivity {
	private LinearLayout lin_daquan, lin_dapei, lin_video, lin_jingji;
	private ImageView btnMode, btnSearch, iv_line;
	private BadgeView badge;

	/**
	 * Written by the shortcut-check thread and read inside the mission it posts, so the read
	 * happens after the write.
	 */
	private Boolean flag = false;
	private PopupWindow pop;
	private LinearLayout youx_tuij, lin_news, lin_raiders, lin_gift,
			lin_practical;

	private RelativeLayout tv_fb, btn_logon;
	private DoubleClickExitHelper mDoubleClickExitHelper;
	/**
	 * Bound to the main looper; every worker thread in this class sends its view updates through
	 * it.
	 */
	private Handler messageHandler;
	private RequestQueue mQueue;
	/**
	 * Private "fighters98assist" store holding the login "uid", the user "name" and the shortcut
	 * flag under cutflag.
	 */
	private SharedPreferences preferences;
	private Editor editor;
	private DropDownListView listView;
	/**
	 * The list handed to the adapter; a refresh replaces it and loading the next page appends to
	 * it, so the adapter must be rebuilt or notified after each change.
	 */
	private List<NewsRaiders> newsList;
	private NewsRaidersAdapter newsRaidersAdapter;
	/**
	 * Content view of the popup menu; its children are looked up in onCreate, initView and
	 * initListener, so it must be inflated before those run.
	 */
	private View window;
	private Effectstype effect;
	private NiftyDialogBuilder dialogBuilder;
	// badge on the menu button for unread feedback replies
	private BadgeView modeBadge;

	private BaiduBanner mBaiduBanner_Image;
	private android.widget.FrameLayout.LayoutParams lytp;

	/**
	 * Preference key whose empty value marks that the shortcut check has not yet run.
	 */
	public static final String cutflag = "CUT_FLAG";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Created first because every later step that starts a thread posts back through this
		// handler.
		messageHandler=new MessageHandler(Looper.getMainLooper());
		mDoubleClickExitHelper = new DoubleClickExitHelper(this);
		// Shares the application-wide Volley queue instead of creating one per activity.
		mQueue = MainApplication.queue;
		preferences = getSharedPreferences("fighters98assist",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		newsList = new ArrayList<NewsRaiders>();
		window = View.inflate(this, R.layout.popubwindow, null);
		btn_logon = (RelativeLayout) window.findViewById(R.id.pop_logon);
		iv_line = (ImageView) window.findViewById(R.id.iv_line);
		// The popup is two fifths of the screen width; on a 1080-pixel-wide display that is
		// 1080*2/5 = 432 pixels. It starts non-focusable and is made focusable just below.
		pop = new PopupWindow(window, getResources().getDisplayMetrics().widthPixels*2 / 5,
				LayoutParams.WRAP_CONTENT, false);
		// A background drawable must be set for outside touches to dismiss a PopupWindow on older
		// platform versions.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// Runs the update check at startup with false as the second argument; the menu's update
		// item calls the same method with true.
		UpdateManager.getUpdateManager().checkAppUpdate(this, false,
				getString(R.string.updateurl));
		// initView must run before initListener, because the listeners are attached to the views
		// it looks up.
		initView();
		initListener();
		

		getAddShortCut();
		newAdvertisement();
		newAdvertisementtwo();

		initBTGG();

		showFeedBackNotifi(this);
		
		// The first load runs in refresh mode, which builds the adapter and turns on load-more at
		// the bottom of the list.
		new GetDataTask(true).execute();

	}

	/**
	 * Builds the page request from the shared pageNo; for example, with pageNo 1 the URL ends in
	 * "pageSize=20&page=1&typeid=30288".
	 */
	private String getUrl() {
		String url = new StringBuilder(DataTypeMap.NetHeadURL.NEW_COLLETC_URL)
				.append("m=Article&a=lists&&flag=h,l&pageSize=20&page=")
				.append(pageNo).append("&typeid=30288").toString();
		return url;
	}

	/**
	 * The worker thread only posts a message delayed by 500 ms, so the large ad is set up on the
	 * main thread half a second after startup.
	 */
	private void newAdvertisement() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.obj = new HandlerMission() {

					@Override
					public void exec() {
						getAdvertisement(MainApplication.optionAd);
					}
				};
				messageHandler.sendMessageDelayed(msg,500);
			}
		}).start();

	}

	/**
	 * Sleeps seven seconds off the main thread, then posts the small ad. Seven seconds is also the
	 * length of the large ad's auto-hide timer, so the small ad appears around the time the large
	 * one is hidden.
	 */
	private void newAdvertisementtwo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000 * 7);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = Message.obtain();
				msg.obj = new HandlerMission() {

					@Override
					public void exec() {
						getAdvertisementlittle(MainApplication.optionAdtwo);
					}
				};
				messageHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Ad payloads unpacked from the options: the first element is an Integer status (1 opens an
	 * article, 2 starts a download, any other value only hides the ad) and the second is the
	 * AdverData.
	 */
	private AdverData addata = null, addata1 = null;
	private int status, status1;

	/**
	 * Wires the close button every time, but loads the image and starts the hide timer only when
	 * option is not null; the image click uses whatever status and addata were last stored.
	 */
	private void getAdvertisement(Object option) {
		final RelativeLayout adverLay = (RelativeLayout) findViewById(R.id.adver_layout);
		final ImageView adver_img = (ImageView) findViewById(R.id.adver_img);
		final Button adver_close = (Button) findViewById(R.id.adver_close);
		adver_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				adverLay.setVisibility(View.GONE);
				myDowntimer.cancel();
			}
		});

		if (option != null) {
			// option is expected to be an Object[] of {Integer, AdverData}; any other shape fails
			// on these casts.
			status = (Integer) ((Object[]) option)[0];
			addata = (AdverData) ((Object[]) option)[1];

			Message message = Message.obtain();
			message.obj = new HandlerMission() {

				@Override
				public void exec() {
					// A new ImageLoader with its own BitmapCache is built for each call, so
					// caching between calls goes only through the shared request queue.
					ImageLoader imageLoader = new ImageLoader(mQueue,
							new BitmapCache());
					imageLoader.get(addata.getLitpic(), new ImageListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {

						}

						@Override
						public void onResponse(ImageContainer response,
								boolean arg1) {
							// Volley's ImageLoader may call onResponse first with no bitmap while
							// the download is still running, so the ad is revealed only once a
							// real bitmap arrives.
							if (response.getBitmap() == null) {
								return;
							}
							adver_img.setImageBitmap(response.getBitmap());
							adver_img.setVisibility(View.VISIBLE);
							adverLay.setVisibility(View.VISIBLE);
							AnimationUtil.loadanim2(adver_img,
									getApplicationContext(), R.anim.fanzhuan);
							// show the close button once the flip animation has run
							new Thread(new Runnable() {

								@Override
								public void run() {
									try {
										// Waits 1.5 seconds after the animation starts before
										// showing the close button, then posts that change back to
										// the main thread.
										Thread.sleep(1000 * 1 + 500);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}

									Message message = Message.obtain();
									message.obj = new HandlerMission() {

										@Override
										public void exec() {
											adver_close
													.setVisibility(View.VISIBLE);
										}
									};
									messageHandler.sendMessage(message);
								}
							}).start();
						}
					});

				}
			};
			messageHandler.sendMessage(message);

			// hide the ad automatically after seven seconds
			myDowntimer = new CountDownTimer(7000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					adverLay.setVisibility(View.GONE);
				}
			};
			myDowntimer.start();
		}

		adver_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Counts the tap with the analytics agent before acting on the status.
				MobclickAgent.onEvent(MainPage.this, "fighters98assist001");
				myDowntimer.cancel();
				// Status 1 opens the article in NewsDetailActivity with its aid, title and image
				// URL; status 2 starts DownloadServices with the whole AdverData.
				if (status == 1) {
					Intent intent = new Intent(MainPage.this,
							NewsDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("aid", String.valueOf(addata.getAid()));
					bundle.putString("title", addata.getName());
					bundle.putString("litpic", addata.getLitpic());
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (status == 2) {
					// The download is started only when NetTool reports a connection; otherwise a
					// long toast asks the user to check the network.
					if (NetTool.isConnecting(MainPage.this)) {

						MobclickAgent
								.onEvent(MainPage.this, "fighters98assist002");

						Intent regIntent = new Intent(MainPage.this,
								DownloadServices.class);
						regIntent.putExtra("addata", addata);
						startService(regIntent);
					} else {
						Toast.makeText(MainPage.this, "无法下载,请检查网络是否正常!", Toast.LENGTH_LONG).show();
					}
				}
				// The ad is hidden after any tap, whichever branch was taken.
				adverLay.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Same flow as the large ad, but with no hide timer and no delay before the close button is
	 * shown; it uses its own status1 and addata1.
	 */
	private void getAdvertisementlittle(Object option) {

		final RelativeLayout rel_little = (RelativeLayout) findViewById(R.id.rel_little);
		final ImageView adver_img1 = (ImageView) findViewById(R.id.adver_little);
		Button close = (Button) findViewById(R.id.closetwo);
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rel_little.setVisibility(View.GONE);
			}
		});
		if (option != null) {
			status1 = (Integer) ((Object[]) option)[0];
			addata1 = (AdverData) ((Object[]) option)[1];

			Message message = Message.obtain();
			message.obj = new HandlerMission() {

				@Override
				public void exec() {

					ImageLoader imageLoader = new ImageLoader(mQueue,
							new BitmapCache());
					imageLoader.get(addata1.getLitpic(), new ImageListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {

						}

						@Override
						public void onResponse(ImageContainer response,
								boolean arg1) {
							if (response.getBitmap() == null) {
								return;
							}
							adver_img1.setImageBitmap(response.getBitmap());
							adver_img1.setVisibility(View.VISIBLE);
							rel_little.setVisibility(View.VISIBLE);
						}
					});

				}
			};
			messageHandler.sendMessage(message);
		}
		// The tap handling mirrors the large ad, with separate analytics event names for the tap
		// and for the download.
		adver_img1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				MobclickAgent.onEvent(MainPage.this, "fighters98assist003");
				if (status1 == 1) {
					Intent intent = new Intent(MainPage.this,
							NewsDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("aid", String.valueOf(addata1.getAid()));
					bundle.putString("title", addata1.getName());
					bundle.putString("litpic", addata1.getLitpic());
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (status1 == 2) {
					if (NetTool.isConnecting(MainPage.this)) {

						MobclickAgent
								.onEvent(MainPage.this, "fighters98assist004");
						Intent regIntent = new Intent(MainPage.this,
								DownloadServices.class);
						regIntent.putExtra("addata", addata1);
						startService(regIntent);
					} else {
						Toast.makeText(MainPage.this, "无法下载,请检查网络是否正常!",
								Toast.LENGTH_LONG).show();
					}
				}
				rel_little.setVisibility(View.GONE);

			}
		});
	}

	/**
	 * The category entries live in a separate header layout that is added to the list, so their
	 * views are looked up from that header; the toolbar and section entries come from the activity
	 * layout, and tv_fb comes from the popup.
	 */
	private void initView() {
		View view = LayoutInflater.from(this).inflate(R.layout.main_head, null);
		lin_daquan = (LinearLayout) view.findViewById(R.id.lin_daquan);
		lin_dapei = (LinearLayout) view.findViewById(R.id.lin_dapei);
		lin_video = (LinearLayout) view.findViewById(R.id.lin_video);
		lin_jingji = (LinearLayout) view.findViewById(R.id.lin_jingji);
		youx_tuij = (LinearLayout) view.findViewById(R.id.youx_tuij);
		btnMode = (ImageView) findViewById(R.id.btn_mode);
		btnSearch = (ImageView) findViewById(R.id.btn_search);
		listView = (DropDownListView) findViewById(R.id.listview);
		// The header has to be added before an adapter is set; GetDataTask sets the adapter later.
		listView.addHeaderView(view);
		lin_news = (LinearLayout) findViewById(R.id.lin_news);
		lin_practical = (LinearLayout) findViewById(R.id.lin_practical);
		lin_raiders = (LinearLayout) findViewById(R.id.lin_raiders);
		lin_gift = (LinearLayout) findViewById(R.id.lin_gift);
		tv_fb = (RelativeLayout) window.findViewById(R.id.pop_feedback);

		// the recommendation entry is only shown on the lenovo channel
		if (StringUtils.getMetaValue(this, "UMENG_CHANNEL") != null
				&& StringUtils.getMetaValue(this, "UMENG_CHANNEL").equals(
						"lenovo")) {
			youx_tuij.setVisibility(View.VISIBLE);
		} else {
			youx_tuij.setVisibility(View.GONE);
		}
	}

	private void initListener() {

		// Toggles the popup below the menu button, offset 20 pixels, and clears the unread-reply
		// badge the first time the menu is opened after replies arrive.
		btnMode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					pop.showAsDropDown(v, 20, 0);
				}
				if (modeBadge != null && modeBadge.isShown()) {
					modeBadge.hide();
				}
			}
		});
		btnSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainPage.this, SearchPage.class);
				intent.putExtra("typeid", 30288);
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});

		window.findViewById(R.id.pop_collect).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(MainPage.this,
								CollectListPage.class));
					}
				});

		window.findViewById(R.id.pop_mygift).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// A uid of -1 means nobody is logged in, so the gift page is opened only
						// for a logged-in user and the login page is shown otherwise.
						if(preferences.getInt("uid",-1)!=-1){
							startActivity(new Intent(MainPage.this,
									MyGiftActivity.class));
						}else{
							startActivity(new Intent(MainPage.this,
									LoginActivity.class));
						}
					}
				});
		window.findViewById(R.id.pop_share).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("text/plain");
						intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
						intent.putExtra(
								Intent.EXTRA_TEXT,
								"我在应用站（appsite.example）发现了三国之刃助手，"
										+ "觉得很好，推荐一下！http://appsite.example/zhushou.html");
						// Hands the text to the system chooser, so any app that accepts plain-text
						// shares can receive it.
						startActivity(Intent.createChooser(intent, "拳皇98 终极之战-OL攻略助手"));
					}
				});
		window.findViewById(R.id.pop_feedback).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(MainPage.this,
								FeedBackActivity.class));
					}
				});
		// tv_fb is the same pop_feedback view, so this listener replaces the one set just above;
		// it also hides the feedback badge before opening the page.
		tv_fb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (badge != null && badge.isShown()) {
					badge.hide();
				}
				startActivity(new Intent(MainPage.this, FeedBackActivity.class));
			}
		});
		window.findViewById(R.id.pop_update).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();

						// Dismisses the menu first, then runs the update check with true, unlike
						// the startup call.
						UpdateManager.getUpdateManager().checkAppUpdate(
								MainPage.this, true,
								getString(R.string.updateurl));
					}
				});

		window.findViewById(R.id.pop_about).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(MainPage.this,
								AboutActivity.class));
					}
				});

		window.findViewById(R.id.pop_logon).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Logs out by writing uid -1 and an empty name; commit writes
						// synchronously, so onResume and the gift item see the new state at once.
						editor.putInt("uid", -1);
						editor.putString("name", "");
						editor.commit();
						iv_line.setVisibility(View.GONE);
						btn_logon.setVisibility(View.GONE);
						Toast.makeText(MainPage.this, "您已退出登录",Toast.LENGTH_LONG).show();
						pop.dismiss();
					}
				});

		lin_daquan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MainPage.this, "v1");
				startActivity(new Intent(MainPage.this, GameGuidePage.class));
			}
		});
		lin_dapei.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MainPage.this, "v2");
				Intent intent = new Intent(MainPage.this,
						SpecicalRaiderPage.class);
				// Both SpecicalRaiderPage entries pass an id, a title and a "type" key that tells
				// the page how to read the id: "typeid" here and "arcenumid" for the arena entry.
				intent.putExtra("sid", 31326);
				intent.putExtra("title", "站位搭配");
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});
		lin_video.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MainPage.this, "v3");
				Intent intent = new Intent(MainPage.this, VideoListPage.class);
				intent.putExtra("sid", 30296);
				intent.putExtra("title", "经典视频");
				startActivity(intent);
			}
		});
		lin_jingji.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MainPage.this, "v4");
				Intent intent = new Intent(MainPage.this,
						SpecicalRaiderPage.class);
				intent.putExtra("sid", 5275);
				intent.putExtra("title", "竞技争霸");
				intent.putExtra("type", "arcenumid");
				startActivity(intent);
			}
		});

		// Only reachable when initView made this entry visible for the matching channel.
		youx_tuij.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MainPage.this, "v5");
				Intent intent = new Intent(MainPage.this,
						PhoneassistCollection.class);
				startActivity(intent);
			}
		});

		lin_news.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MainPage.this, "v6");

				Intent intent = new Intent(MainPage.this, NewsListPage.class);
				intent.putExtra("typeid", 30292);
				intent.putExtra("type", 0);
				intent.putExtra("title", "新闻资讯");
				startActivity(intent);
			}
		});
		lin_practical.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MainPage.this, "v7");
				startActivity(new Intent(MainPage.this, SyzlPage.class));
			}
		});
		lin_raiders.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MainPage.this, "v8");
				Intent intent = new Intent(MainPage.this, NewsListPage.class);
				intent.putExtra("typeid", 30294);
				intent.putExtra("title", "游戏攻略");
				intent.putExtra("type", 0);
				startActivity(intent);
			}
		});
		lin_gift.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MainPage.this, "v9");
				startActivity(new Intent(MainPage.this, NewGiftPage.class));
			}
		});

	}

	private CountDownTimer myDowntimer;

	/**
	 * On first launch, adds a desktop shortcut unless the launcher already has one.
	 */
	private void getAddShortCut() {
		// The flag is written before the check runs, so the check happens once per install even if
		// it fails or the process dies.
		String flagString = preferences.getString(cutflag, "");
		if ("".equals(flagString)) {
			preferences.edit().putString(cutflag, "fighters98assist").commit();
			new Thread() {
				public void run() {
					try {
						// Waits three seconds off the main thread before querying the launcher, so
						// the startup work is not held up.
						sleep(3000);
					} catch (InterruptedException e) {
						LogUtil.error(e);
					}
					// The content-provider query runs on this worker thread; only adding the
					// shortcut is posted to the main thread.
					flag = hasShortCut();
					Message message = Message.obtain();
					message.obj = new HandlerMission() {
						@Override
						public void exec() {
							if (!flag) {
								addShortCut();
							}
						}
					};
					messageHandler.sendMessage(message);
				}
			}.start();
		}
	}

	// looks in the launcher's favorites for a shortcut titled with the app name
	public boolean hasShortCut() {
		// Returns true only when the launcher's favorites provider returns at least one row whose
		// title equals the app name; a null cursor, such as when no such provider exists, counts
		// as no shortcut.
		boolean isInstallShortcut = false;
		final ContentResolver cr = getContentResolver();
		final String AUTHORITY;
		// Platform versions before FROYO use the older launcher authority, and later versions use
		// the launcher2 one.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			AUTHORITY = "com.android.launcher.settings";
		} else {
			AUTHORITY = "com.android.launcher2.settings";
		}
		final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
				+ "/favorites?notify=true");
		Cursor c = cr.query(
				CONTENT_URI,
				new String[] { "title", "iconResource" },
				"title=?",
				new String[] { getString(R.string.app_name) }, null);
		if (c != null && c.getCount() > 0) {
			isInstallShortcut = true;
		}
		if (c != null) {
			c.close();
		}
		return isInstallShortcut;
	}

	/**
	 * Asks the launcher, by broadcast, to add a shortcut with the app name and icon that opens
	 * StartPage.
	 */
	public void addShortCut() {
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// title
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(
				R.string.app_name));
		// icon
		ShortcutIconResource iconRes;
		// A build whose UMENG_CHANNEL meta value is "anzhi" uses its own icon; any other channel,
		// or no value, uses the default icon.
		if (StringUtils.getMetaValue(this, "UMENG_CHANNEL") != null
				&& StringUtils.getMetaValue(this, "UMENG_CHANNEL").equals(
						"anzhi")) {
			iconRes = ShortcutIconResource.fromContext(
					getApplicationContext(), R.drawable.icon_anzhi);
		} else {
			iconRes = ShortcutIconResource.fromContext(getApplicationContext(),
					R.drawable.icon);
		}
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
		// The "duplicate" extra set to false asks the launcher not to add a second shortcut with
		// the same name.
		shortcut.putExtra("duplicate", false);
		// launch intent for the shortcut
		Intent launchIntent = new Intent(Intent.ACTION_MAIN);
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		launchIntent.setClass(MainPage.this, StartPage.class);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
		sendBroadcast(shortcut);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every Back press quits the ad SDK and stops BTGGservice before DoubleClickExitHelper
		// decides whether the press exits, and its return value decides whether the event is
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppUnionSDK.getInstance(this).quitSdk();
			stopService(new Intent(this, BTGGservice.class));

			return mDoubleClickExitHelper.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppUnionSDK.getInstance(this).quitSdk();
		// Saves the shared image cache to the database under the "IMAGE_CACHE" key when the screen
		// is destroyed.
		MainApplication.IMAGE_CACHE.saveDataToDb(this, "IMAGE_CACHE");
		interceptFlag = true;
	}

	public static boolean iscard = true;
	public boolean interceptFlag = false;

	@Override
	protected void onResume() {
		super.onResume();
		// 登录在别的页面完成, 回来时更新退出登录项
		if(preferences.getInt("uid",-1)!=-1){
			iv_line.setVisibility(View.VISIBLE);
		    btn_logon.setVisibility(View.VISIBLE);
		}else{
			iv_line.setVisibility(View.GONE);
			btn_logon.setVisibility(View.GONE);
		}
		MobclickAgent.onPageStart("MainPage");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainPage");
		MobclickAgent.onPause(this);

	}

	// the status bar service is not public API, so it is collapsed via reflection
	public static void collapseStatusBar(Context ctx) {

		try {

			Object statusBarManager = ctx.getSystemService("statusbar");

			java.lang.reflect.Method collapse;

			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN)
				collapse = statusBarManager.getClass().getMethod("collapse");

			else
				collapse = statusBarManager.getClass().getMethod(
						"collapsePanels");

			collapse.invoke(statusBarManager);

		} catch (Exception localException) {
			localException.printStackTrace();
		}

	}

	/**
	 * Chooses the ad source by device manufacturer: devices whose manufacturer string contains the
	 * checked name get the in-layout banner, and all others start BTGGservice.
	 */
	private void initBTGG() {

		if (Build.MANUFACTURER.contains("Xiaomi")) {
			initBaiduApp();
		} else {
			startService(new Intent(this, BTGGservice.class));
		}

	}

	private void initBaiduApp() {

		// Adds a new banner only when none exists or the current one is hidden, so calling this
		// again does not stack visible banners.
		if (mBaiduBanner_Image == null
				|| mBaiduBanner_Image.getVisibility() == View.GONE) {
			lytp = new android.widget.FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lytp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			mBaiduBanner_Image = new BaiduBanner(this);
			mBaiduBanner_Image.setBannerType(BannerType.IMAGE_ONLY);
			// addContentView lays the banner over the existing layout, anchored at the bottom
			// centre, instead of placing it in the list.
			this.addContentView(mBaiduBanner_Image, lytp);
		}
	}

	/**
	 * Syncs the default feedback conversation; when developer replies arrive, badges showing the
	 * reply count are put on both the menu button and the feedback item, so 3 replies show "3" on
	 * each.
	 */
	private void showFeedBackNotifi(final Context context) {
		FeedbackAgent agent = new FeedbackAgent(context);
		final Conversation defaultConversation = agent.getDefaultConversation();

		defaultConversation.sync(new com.umeng.fb.model.Conversation.SyncListener() {
			
			@Override
			public void onSendUserReply(List<Reply> arg0) {

			}
			
			@Override
			public void onReceiveDevReply(List<DevReply> arg0) {
				if (arg0!=null && arg0.size() > 0) {
					int num = arg0.size();
					if (num > 0) {
						modeBadge = new BadgeView(context, btnMode);
						modeBadge.setText(num + "");
						modeBadge.setBadgePosition(1);
						modeBadge.setBadgeBackgroundColor(Color.RED);
						modeBadge.show();

						badge = new BadgeView(context, tv_fb);
						badge.setText(num + "");
						badge.setBadgePosition(1);
						badge.setBadgeBackgroundColor(Color.RED);
						badge.show();
					}
				}
			}
		});
		
	}
	
	/**
	 * pageNo starts at 1 and advances only after a page comes back with more data and at least one
	 * item. next holds the has-more flag from the last response.
	 */
	private int pageNo = 1;
	private boolean next = false;

	/**
	 * doInBackground only builds and enqueues the Volley request and does not wait for it; the
	 * list is updated later, on the main thread, by the mission posted from the response callback.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<NewsRaiders>> {
		// true when refreshing the list from the top, false when loading the next page
		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected List<NewsRaiders> doInBackground(Void... params) {
			final String raidersURL = getUrl();
			JsonObjectRequest jrequest = new JsonObjectRequest(Method.GET,
					raidersURL, (JSONObject) null, new Listener<JSONObject>() {

						@SuppressWarnings("unchecked")
						@Override
						public void onResponse(final JSONObject jsonobject) {
							// The parsed result is an Object[] whose first element is the Boolean
							// has-more flag and whose second is the List of articles.
							final Object[] object = NetAddress
									.getNewsRaidersData(jsonobject);
							next = (Boolean) object[0];
							Message message=Message.obtain();
							message.obj=new HandlerMission() {
								
								public void exec() {
									// With more pages and a non-empty batch, pageNo advances: a
									// refresh replaces the list and adapter and enables load-more,
									// while a bottom load appends. For example, page 1 with 20
									// items sets pageNo to 2, and the next bottom tap fetches
									// page=2. An empty batch, or no more pages, turns off
									// load-more.
									if (next) {
										if (object[1] != null
												&& ((List<NewsRaiders>) object[1])
														.size() > 0) {
											pageNo++;
											if (isDropDown) {
												listView.setDropDownStyle(false);
												listView.setOnBottomStyle(true);
												// Every bottom tap starts a new GetDataTask in
												// append mode, which reads the already advanced
												// pageNo.
												listView.setOnBottomListener(new OnClickListener() {
													@Override
													public void onClick(View v) {
														new GetDataTask(false)
																.execute();
													}
												});
												newsList = (List<NewsRaiders>) object[1];
												newsRaidersAdapter = new NewsRaidersAdapter(
														MainPage.this,
														newsList, listView, 1);
												listView.setAdapter(newsRaidersAdapter);
												SimpleDateFormat dateFormat = new SimpleDateFormat(
														"MM-dd HH:mm:ss");
												// Ends the pull-down state with a timestamp in
												// month-day time format.
												listView.onDropDownComplete("更新于"
														+ dateFormat
																.format(new Date()));
											} else {
												newsList.addAll((List<NewsRaiders>) object[1]);
												newsRaidersAdapter
														.notifyDataSetChanged();
												listView.onBottomComplete();
											}
										} else {
											listView.setHasMore(false);
											listView.onBottomComplete();
										}
									} else {
										// The last page is appended and a new adapter is built
										// over the whole list, so it also works when no adapter
										// existed yet.
										newsList.addAll((List<NewsRaiders>) object[1]);
										newsRaidersAdapter = new NewsRaidersAdapter(
												MainPage.this, newsList,
												listView, 1);
										listView.setAdapter(newsRaidersAdapter);
										listView.setHasMore(false);
										listView.onBottomComplete();
									}
								}
							};
							messageHandler.sendMessage(message);
						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Message message=Message.obtain();
							message.obj=new HandlerMission() {
								
								@Override
								public void exec() {
									// Network errors only show a toast, posted to the main thread;
									// the list and pageNo are left as they were.
									ToastUtils.show(MainPage.this,
											"请检查网络是否连接正常");
								}
							};
							messageHandler.sendMessage(message);
						}
					}) {

				// Volley retry settings: a 2000 ms initial timeout, up to 10 retries and a backoff
				// multiplier of 1.0.
				RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10, 1.0f);

				@Override
				public RetryPolicy getRetryPolicy() {
					return retryPolicy;
				};

			};

			// Lets Volley store and reuse cached responses for this URL.
			jrequest.setShouldCache(true);
			mQueue.add(jrequest);
			return newsList;
		}
	}
}
