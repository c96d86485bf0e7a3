/*
 * Shows the signed-in user's gift card numbers in a pull-to-refresh, paged list, where tapping an
 * entry offers to copy its card number or delete it. The user id comes from shared preferences,
 * and list pages and deletions are both fetched with Volley GET requests on the shared application
 * queue. Response listeners wrap their UI updates in MessageHandler.HandlerMission objects and
 * post them to a handler on the main looper. The page counter, the "next" flag and giftDataList
 * are shared by the first load, bottom paging, pull-down refresh and deletion.
 */
package cn.lorvaria.fighters98assist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.lorvaria.fighters98assist.adapter.MyGiftAdapter;
import cn.lorvaria.fighters98assist.data.GiftData;
import cn.lorvaria.fighters98assist.util.AppManager;
import cn.lorvaria.fighters98assist.util.MessageHandler;
import cn.lorvaria.fighters98assist.util.NetAddress;
import cn.lorvaria.fighters98assist.util.ToastUtils;
import cn.lorvaria.fighters98assist.view.DropDownListView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的礼品卡页面
 */
public class MyGiftActivity extends Activity {
	/**
	 * Dialog choices; index 0 (copy) is the only one the click handler checks, so any other index
	 * is treated as delete.
	 */
	private final String[] copyOrdelItem = { "复制", "删除" };

	private ImageView backBtn;
	private ProgressBar progressBar;
	private DropDownListView listView;

	private SharedPreferences preferences;
	private Handler messageHandler;
	private RequestQueue queue;

	/** 分页号 */
	private int pageNo = 1;
	/** 是否具有下一页 */
	private boolean next = false;

	/** 礼包显示数据集合 */
	private List<GiftData> giftDataList;
	/** 礼包适配器 */
	private MyGiftAdapter myGiftAdapter;

	/** 用户id */
	private int uid = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_gift_activity);

		preferences = this.getSharedPreferences("fighters98assist", Context.MODE_PRIVATE);
		// Falls back to -1 when no uid was stored, and that value is still sent in the request
		// URLs.
		uid = preferences.getInt("uid", -1);

		messageHandler = new MessageHandler(Looper.getMainLooper());
		queue = MainApplication.queue;

		giftDataList = new ArrayList<GiftData>();

		findView();
		initView();

		// The adapter holds giftDataList itself, so later changes to the list only show after
		// notifyDataSetChanged.
		myGiftAdapter = new MyGiftAdapter(this, giftDataList, listView);
		listView.setAdapter(myGiftAdapter);

		// The first load counts as a drop-down, so any existing list contents are replaced rather
		// than appended to.
		new GetDataTask(true).execute();
		// 添加Activity到堆栈
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * 获取控件
	 */
	private void findView() {
		backBtn = (ImageView) findViewById(R.id.btn_back);
		listView = (DropDownListView) findViewById(R.id.mycard_gift_list_view);
		progressBar = (ProgressBar) findViewById(R.id.loading_tishi);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyGiftActivity.this.finish();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				GiftData giftData = null;
				// A header row shifts adapter positions by one: with a header, tapping position 3
				// maps to giftDataList index 2.
				if (listView.getHeaderViewsCount() == 0) {
					giftData = giftDataList.get(position);
				} else {
					giftData = giftDataList.get(position - 1);
				}
				final GiftData data = giftData;
				AlertDialog ad = new AlertDialog.Builder(MyGiftActivity.this).setItems(
						copyOrdelItem, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == 0) {
									copyCardNo(data);
								} else {
									new AlertDialog.Builder(MyGiftActivity.this)
											.setIcon(R.drawable.float_icon)
											.setTitle("温馨提示")
											.setMessage("您确定要删除此礼包卡号?")
											.setPositiveButton(
													"确定",
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															// Repeats the header offset so the index removed
															// after a successful delete matches the tapped
															// entry.
															if (listView
																	.getHeaderViewsCount() == 0) {
																getcardDelete(
																		data
																				.getId(),
																		position);
															} else {
																getcardDelete(
																		data
																				.getId(),
																		position - 1);
															}
														}
													})
											.setNegativeButton(
													"取消",
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
														}
													}).show();
								}
							}
						}).setInverseBackgroundForced(true).create();
				ad.show();
			}
		});

		// 点击分页按钮的监听事件
		listView.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new GetDataTask(false).execute();
			}
		});

		// 下拉刷新的监听事件
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				// Refresh restarts from page 1; after a non-empty response with next true, pageNo
				// is increased to 2.
				pageNo = 1;
				new GetDataTask(true).execute();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyGiftActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyGiftActivity");
		MobclickAgent.onResume(this);
	}

	/**
	 * 复制cardNo
	 * 
	 * @param data
	 */
	@SuppressLint("NewApi")
	public void copyCardNo(GiftData data) {
		// On API 11 and above, the content ClipboardManager with a ClipData labelled "cardNo" is
		// used; older devices fall back to android.text.ClipboardManager.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData cd = ClipData.newPlainText("cardNo", data.getCardNo());
			cm.setPrimaryClip(cd);
			Toast.makeText(MyGiftActivity.this, "已复制到剪贴板", Toast.LENGTH_LONG)
					.show();
		} else {
			android.text.ClipboardManager cm = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setText(data.getCardNo());
			Toast.makeText(MyGiftActivity.this, "已复制到剪贴板", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * 获取我的礼包数据列表 (包含首次获取和点击分页获取以及下拉刷新)
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<GiftData>> {
		/**
		 * True for the first load and pull-down refresh, where the list is replaced and the
		 * drop-down header finishes; false for bottom paging, where results are appended and the
		 * footer finishes.
		 */
		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected List<GiftData> doInBackground(Void... params) {
			// 拼凑我的礼包URL地址
			String raidersURL = NetAddress
					.getMyCard(new String[][] { { "uid", String.valueOf(uid) },
							{ "page", String.valueOf(pageNo) } });

			JsonObjectRequest jrequest = new JsonObjectRequest(Method.GET,
					raidersURL, (JSONObject) null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(final JSONObject response) {
							try {
								// Stored in the shared field before the UI mission is posted, so
								// exec reads the flag from this response.
								next = response.getBoolean("next");
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {
								@SuppressLint("SimpleDateFormat")
								@Override
								public void exec() {
									// 隐藏提示框
									progressBar.setVisibility(View.GONE);
									List<GiftData> list = NetAddress
											.getMyCardData(response);// 解析JSON返回的礼包数据

									// With more pages, only a non-empty result advances pageNo; an
									// empty one keeps the page number and turns paging off.
									if (next) {
										if (list != null && list.size() > 0) {
											pageNo++;
											if (isDropDown) {
												giftDataList.clear();
											}
											giftDataList.addAll(list);
											if (isDropDown) {
												myGiftAdapter
														.notifyDataSetChanged();
												SimpleDateFormat dateFormat = new SimpleDateFormat(
														"MM-dd HH:mm:ss");
												listView.onDropDownComplete("更新于"
														+ dateFormat
																.format(new Date()));
											} else {
												myGiftAdapter
														.notifyDataSetChanged();
												listView.onBottomComplete();
											}
										} else {
											listView.setHasMore(false);
											listView.onBottomComplete();
										}
									} else {
										// On the last page the result is still shown, but pageNo
										// is not increased and the footer is marked as having no
										// more pages.
										if (isDropDown) {
											giftDataList.clear();
										}
										giftDataList.addAll(list);
										if (isDropDown) {
											myGiftAdapter
													.notifyDataSetChanged();
											SimpleDateFormat dateFormat = new SimpleDateFormat(
													"MM-dd HH:mm:ss");
											listView.onDropDownComplete("更新于"
													+ dateFormat.format(new Date()));
										} else {
											myGiftAdapter
													.notifyDataSetChanged();
											listView.onBottomComplete();
										}
										listView.setHasMore(false);
										listView.onBottomComplete();
									}
								}
							};
							messageHandler.sendMessage(message);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Message errorMessage = Message.obtain();
							errorMessage.obj = new MessageHandler.HandlerMission() {
								@Override
								public void exec() {
									progressBar.setVisibility(View.GONE);
									// Passing null ends the drop-down state even when the failure
									// came from bottom paging.
									listView.onDropDownComplete(null);
									ToastUtils.show(MyGiftActivity.this, "没有攻略");
								}
							};
							messageHandler.sendMessage(errorMessage);
						}
					}) {
				// Volley's DefaultRetryPolicy: a 2000 ms initial timeout, up to 10 retries, and a
				// backoff multiplier of 1, so each retry's timeout doubles.
				RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10, 1);

				@Override
				public RetryPolicy getRetryPolicy() {
					return retryPolicy;
				}
			};
			// Responses may be cached, so a repeated request with the same uid and page URL can be
			// answered from Volley's cache.
			jrequest.setShouldCache(true);
			queue.add(jrequest);
			return null;
		}
	}

	/**
	 * appId is the gift's id from GiftData.getId(); position must be the giftDataList index,
	 * already adjusted for a header row.
	 */
	private void getcardDelete(int appId, final int position) {
		// 删除礼包卡号URL地址
		String url = NetAddress
				.cardDelete(new String[][] { { "uid", String.valueOf(uid) },
						{ "id", String.valueOf(appId) } });

		final JsonObjectRequest jrequest = new JsonObjectRequest(Method.GET,
				url, (JSONObject) null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						String msg = null;
						// The list entry is removed only when the parsed status is true; a failed
						// status keeps the list and only shows the failure toast.
						boolean status = NetAddress.cardDelete(response);
						if (status) {
							msg = "礼包卡号删除成功";
							giftDataList.remove(position);
							myGiftAdapter.notifyDataSetChanged();
						} else {
							msg = "礼包卡号删除失败";
						}
						Message message = Message.obtain();
						final String s = msg;
						message.obj = new MessageHandler.HandlerMission() {
							public void exec() {
								Toast.makeText(MyGiftActivity.this, s,
										Toast.LENGTH_LONG).show();
							}
						};
						messageHandler.sendMessage(message);
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message errorMessage = Message.obtain();
						errorMessage.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								ToastUtils.show(MyGiftActivity.this, "礼包卡号删除失败");
							}
						};
						messageHandler.sendMessage(errorMessage);
					}
				}) {
			RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10, 1);

			@Override
			public RetryPolicy getRetryPolicy() {
				return retryPolicy;
			}
		};
		// Caching also applies to delete requests, keyed by their URL.
		jrequest.setShouldCache(true);
		queue.add(jrequest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in onCreate, so AppManager no longer tracks this
		// activity once it is destroyed.
		AppManager.getAppManager().finishActivity(this);
	}

}
