/*
 * Shows one category of articles in a pull-to-refresh list and loads further pages of 20 when the
 * list's bottom control is tapped. Each load is a Volley GET whose callback parses the JSON, then
 * posts a HandlerMission through a main-looper handler to update the views. pageNo, next and
 * newsList are shared between the task instances and the callbacks. A refresh resets pageNo to 1
 * and replaces the list and adapter. A bottom load appends to the existing list, so it needs a
 * refresh to have built the adapter first.
 */
package cn.lorvaria.fighters98assist;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.fighters98assist.adapter.NewsRaidersAdapter;
import cn.lorvaria.fighters98assist.data.NewsRaiders;
import cn.lorvaria.fighters98assist.util.AppManager;
import cn.lorvaria.fighters98assist.util.DataTypeMap;
import cn.lorvaria.fighters98assist.util.MessageHandler;
import cn.lorvaria.fighters98assist.util.NetAddress;
import cn.lorvaria.fighters98assist.util.ToastUtils;
import cn.lorvaria.fighters98assist.view.DropDownListView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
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

import org.json.JSONObject;

public class NewsListPage extends Activity {

	private int typeid;
	/**
	 * Selects the query parameter for typeid: 1 means arcenumid and any other value means typeid,
	 * both in getUrl and in the search intent.
	 */
	private int type;
	private String title;
	private RequestQueue mQueue;

	private Handler messageHandler;
	private DropDownListView listView;

	/**
	 * The 1-based page the next request asks for. It is reset to 1 on refresh and moves up by one
	 * after each page that has items and next set.
	 */
	private int pageNo = 1;

	private List<NewsRaiders> newsList;
	private NewsRaidersAdapter newsRaidersAdapter;
	private ProgressBar proLoading;
	private TextView tvTitle;
	private ImageView btn_back;
	private ImageView btnSearch;
	private RelativeLayout layoutNoresult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_list);
		// Bound to the main looper so that missions posted from network callbacks run where views
		// may be touched.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		newsList = new ArrayList<NewsRaiders>();
		// The launching intent is expected to carry typeid, type and title extras; a missing int
		// reads as 0.
		Bundle bundle = getIntent().getExtras();

		typeid = bundle.getInt("typeid");
		type = bundle.getInt("type");
		title = bundle.getString("title");
		// Views must be found before initData attaches the listener and before the first task's
		// callbacks use them.
		initView();
		initData();
		new GetDataTask(true).execute();
		AppManager.getAppManager().addActivity(this);
	}

	private void initView() {
		listView = (DropDownListView) findViewById(R.id.listview);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btnSearch = (ImageView) findViewById(R.id.btn_search);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		proLoading = (ProgressBar) findViewById(R.id.progress_list);
		layoutNoresult = (RelativeLayout) findViewById(R.id.news_none_result_layout);
		tvTitle.setText(title);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(NewsListPage.this, SearchPage.class);
				intent.putExtra("typeid", typeid);
				// Passes the parameter name, not the value, so the search page can build the same
				// kind of query as getUrl.
				intent.putExtra("type", type == 1 ? "arcenumid" : "typeid");
				startActivity(intent);
			}
		});
	}

	/**
	 * Written by each success callback from the response and read later inside the posted mission,
	 * so it holds the most recent response's flag.
	 */
	private boolean next = false;

	private void initData() {

		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {

			@Override
			public void onDropDown() {
				// Resets paging so the refresh fetches the first page again.
				pageNo = 1;
				new GetDataTask(true).execute();
			}
		});
	}

	/**
	 * For example, type 1, pageNo 2 and typeid 7 give the base URL plus
	 * "m=Article&a=lists&pageSize=20&page=2&arcenumid=7".
	 */
	private String getUrl(int typeid) {
		if (type == 1) {
			return DataTypeMap.NetHeadURL.NEW_COLLETC_URL
					+ "m=Article&a=lists&pageSize=20&page=" + pageNo
					+ "&arcenumid=" + typeid;
		} else {
			return DataTypeMap.NetHeadURL.NEW_COLLETC_URL
					+ "m=Article&a=lists&pageSize=20&page=" + pageNo
					+ "&typeid=" + typeid;
		}
	}

	/**
	 * Only builds and enqueues the request in the background; results arrive through the Volley
	 * listeners. isDropDown marks a refresh, which replaces the list, against a bottom load, which
	 * appends.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<NewsRaiders>> {

		private boolean isDropDown = false;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected List<NewsRaiders> doInBackground(Void... params) {
			String raidersURL = getUrl(typeid);
			JsonObjectRequest jrequest = new JsonObjectRequest(
					Request.Method.GET, raidersURL, (JSONObject) null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(final JSONObject response) {
						 	final Object[] object = NetAddress.getNewsRaidersData(response);
							// The parsed result holds the has-more flag at index 0 and the list of
							// items at index 1.
							next = (Boolean) object[0];
							 
							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {
								@Override
								public void exec() {
									layoutNoresult.setVisibility(View.GONE);
									if (next) {
										if (object[1] != null
												&& ((List<NewsRaiders>) object[1])
														.size() > 0) {
											// Advanced only when the page had items, so an empty
											// page is requested again on the next bottom tap.
											pageNo++;
											if (isDropDown) {
												listView.setDropDownStyle(true);
												listView.setOnBottomStyle(true);
												// Bottom loading is enabled only after a refresh
												// succeeds, so the adapter used by the append branch
												// has already been built.
												listView.setOnBottomListener(new View.OnClickListener() {

													@Override
													public void onClick(
															View v) {
														new GetDataTask(
																false)
																.execute();
													}
												});
												newsList = (List<NewsRaiders>) object[1];
												newsRaidersAdapter = new NewsRaidersAdapter(
														NewsListPage.this,
														newsList, listView, 1);
												listView.setAdapter(newsRaidersAdapter);
												SimpleDateFormat format = new SimpleDateFormat(
														"MM-dd HH:mm:ss");
												listView.onDropDownComplete("更新于"
														+ format.format(new Date()));
											} else {
												newsList.addAll((List<NewsRaiders>) object[1]);
												newsRaidersAdapter.notifyDataSetChanged();
												listView.onBottomComplete();
											}
										} else {
											// The server reported more, but the page was empty.
											// Paging stops, and the empty view appears only if
											// nothing was loaded before.
											listView.setHasMore(false);
											listView.onDropDownComplete(null);
											if (newsList.isEmpty()) {
												layoutNoresult.setVisibility(View.VISIBLE);
											}
										}
									} else {
										// On the last page a refresh clears old items, while a
										// bottom load keeps them and appends. In both cases a new
										// adapter is set and paging stops.
										if (isDropDown) {
											newsList.clear();
										}
										newsList.addAll((List<NewsRaiders>) object[1]);
										newsRaidersAdapter = new NewsRaidersAdapter(
												NewsListPage.this, newsList,
												listView, 1);
										listView.setAdapter(newsRaidersAdapter);
										listView.setHasMore(false);
										listView.onDropDownComplete(null);
									}
									proLoading.setVisibility(View.GONE);
								}
							};
						 
							messageHandler.sendMessage(message);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {

								@Override
								public void exec() {
									// Any failure hides the spinner, shows the no-result view,
									// ends a pending pull and shows a toast.
									proLoading.setVisibility(View.GONE);
									layoutNoresult.setVisibility(View.VISIBLE);
									listView.onDropDownComplete(null);
									ToastUtils.show(NewsListPage.this,
											"请检查网络是否连接正常");
								}
							};
							messageHandler.sendMessage(message);
						}
					}) {

				// 2000 ms initial timeout, up to 10 retries, and a multiplier of 1.0, so each
				// retry's timeout doubles: 2000, 4000, 8000 ms and so on.
				RetryPolicy policy = new DefaultRetryPolicy(2000, 10, 1.0f);

				@Override
				public RetryPolicy getRetryPolicy() {
					return policy;
				}
			};

			jrequest.setShouldCache(true);
			mQueue.add(jrequest);
			return newsList;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NewsListPage"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NewsListPage");
		MobclickAgent.onPause(this);
	}

}
