/*
 * Lists the items of one category, given by the "sid" extra, in a grid and pages through them with
 * Volley requests of 20 items each. initData fetches page 1 and setAdapter builds the adapter from
 * it. When the last item comes into view, the scroll listener fetches the next page and appends it
 * to the same tongyongList. Response listeners read the "next" flag directly, but list and view
 * changes are wrapped in MessageHandler.HandlerMission messages and sent to a handler on the main
 * looper. isStatus and next together allow one scroll-triggered request at a time and stop paging
 * once the server reports no more pages.
 */
package cn.lorvaria.fighters98assist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.fighters98assist.adapter.VideosAdapter;
import cn.lorvaria.fighters98assist.data.NewsRaiders;
import cn.lorvaria.fighters98assist.util.AppManager;
import cn.lorvaria.fighters98assist.util.DataTypeMap;
import cn.lorvaria.fighters98assist.util.MessageHandler;
import cn.lorvaria.fighters98assist.util.NetAddress;
import com.android.volley.DefaultRetryPolicy;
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

public class VideoListPage extends Activity {

	/** 请求队列 **/
	private RequestQueue mQueue;
	/** list控件 **/
	private GridView gridView;
	private ImageView ivBack,btnSearch;
	/** 数据列表--通用 **/
	private List<NewsRaiders> tongyongList;

	/** 界面适配器---通用 **/
	private VideosAdapter tongyongAdapter;
	/** 是否允许加载下一页 **/
	private boolean isStatus = true;
	private RelativeLayout noResult, loadMoreView;
	private View loadingTishi;
	private TextView tvTitle;

	/**
	 * Set from the "next" flag of each response; while it is false, scrolling requests no further
	 * page.
	 */
	private boolean next = true;
	/**
	 * Number of the last page requested: page 1 comes from initData, and the scroll listener
	 * increments this before each further request.
	 */
	private int pageNo = 1;
	/**
	 * Category id from the "sid" extra; it stays 0 when the intent has no extras and goes into
	 * every request URL as typeid.
	 */
	private int sid;
	private Handler messageHandler;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videos_list);
		// Messages sent here are handled on the main thread's looper, where the queued missions
		// change the list and the views.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		tongyongList = new ArrayList<NewsRaiders>();
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			sid=bundle.getInt("sid");
			title=bundle.getString("title");
		}
		// Extras are read before this call because initView shows the title.
		initView();
		initData("");
		initClick();
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more once the last item is visible; with 20 items, the check passes when
				// position 19 is on screen. isStatus is cleared at once, so later scroll events
				// wait for this request to finish.
				if (view.getLastVisiblePosition() == (view.getCount() - 1)&& isStatus && next) {
					isStatus = false;
					// pageNo advances before the URL is built, so the first scroll load asks for
					// page 2.
					pageNo++;
					String url = DataTypeMap.NetHeadURL.NEW_COLLETC_URL
							+ "m=Article&a=lists&pageSize=20&typeid=" + sid + "&page=" + pageNo;
					JsonObjectRequest jor = new JsonObjectRequest(
							url,
							null,
							new Response.Listener<JSONObject>() {

								@Override
								public void onResponse(
										final JSONObject response) {
									try {
										// If "next" is missing or not a boolean, the previous
										// value of next is kept.
										next=response.getBoolean("next");
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
									Message message=Message.obtain();
									message.obj=new MessageHandler.HandlerMission(){
										@Override
										public void exec() {
											tongyongList.addAll(NetAddress
													.getTujianData(response));
											// Paging is re-enabled only after the new items have
											// been added.
											isStatus = true;
											if(!next){
												loadMoreView.setVisibility(View.GONE);
											}
											tongyongAdapter.notifyDataSetChanged();
										}};
									messageHandler.sendMessage(message);
								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									// Reset on failure as well, so a later scroll can try again;
									// errorLogView then shows the no-result layout.
									isStatus = true;
									errorLogView();
								}
							}) {
						// Each request retries up to 10 times, starting from a 2000 ms timeout.
						RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10, 1.0f);

						@Override
						public RetryPolicy getRetryPolicy() {
							return retryPolicy;
						}
					};
					jor.setShouldCache(true);
					mQueue.add(jor);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// Registers this activity with AppManager; onDestroy makes the matching finishActivity
		// call.
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		loadMoreView = (RelativeLayout) findViewById(R.id.layout_loading);
		gridView = (GridView) findViewById(R.id.grid_tongyong);
		noResult = (RelativeLayout) findViewById(R.id.tongyong_none_result_layout);
		loadingTishi = findViewById(R.id.loading_tishi);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		btnSearch = (ImageView) findViewById(R.id.btn_search);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(title);
	}

	/**
	 * Hides the loading hint and shows the no-result layout through the main-looper handler; both
	 * the first-page and next-page error listeners call this.
	 */
	public void errorLogView() {
		Message message=Message.obtain();
		message.obj= new MessageHandler.HandlerMission(){
			@Override
			public void exec() {
				loadingTishi.setVisibility(View.GONE);
				noResult.setVisibility(View.VISIBLE);
			}
		};
		messageHandler.sendMessage(message);
	}

	private void initClick() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 启动搜索界面
		btnSearch.setOnClickListener(new View.OnClickListener() {
   			@Override
   			public void onClick(View v) {
   				Intent intent = new Intent(VideoListPage.this, SearchPage.class);
   				intent.putExtra("typeid", 30296);
				intent.putExtra("type", "typeid");
   				startActivity(intent);
   			}
   		});
		// 单点击事件响应
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid items are NewsRaiders objects, and their aid, title and litpic are passed
				// as extras to the detail screen.
				NewsRaiders data = (NewsRaiders) gridView
						.getItemAtPosition(position);
				Intent intent = new Intent(VideoListPage.this,
						NewsDetailActivity.class);
				intent.putExtra("aid", data.getAid());
				intent.putExtra("title", data.getTitle());
				intent.putExtra("litpic", data.getLitpic());
				startActivity(intent);
			}
		});
	}

	public void initData(String keyword) {
		// Always asks for page 1 with 20 items of category sid.
		String url = DataTypeMap.NetHeadURL.NEW_COLLETC_URL
				+ "m=Article&a=lists&pageSize=20&page=1&typeid=" + sid;
		JsonObjectRequest jor = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						setAdapter(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						errorLogView();
					}
				}) {
			RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10, 1.0f);

			@Override
			public RetryPolicy getRetryPolicy() {
				return retryPolicy;
			}
		};
		jor.setShouldCache(true);
		mQueue.add(jor);
	}
	
	/**
	 * Handles the page-1 response from initData; later pages bypass this method and are appended
	 * by the scroll listener.
	 */
	private void setAdapter(final JSONObject response) {
		try {
			next=response.getBoolean("next");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Message message=Message.obtain();
		message.obj=new MessageHandler.HandlerMission(){
			@Override
			public void exec() {
				tongyongList.addAll(NetAddress.getTujianData(response));
				// A new adapter is built over the shared list, which the scroll listener later
				// appends to and refreshes through notifyDataSetChanged.
				tongyongAdapter = new VideosAdapter(
						VideoListPage.this, tongyongList);
				// The load-more footer is shown only when the server says more pages exist; the
				// scroll listener hides it after the last page.
				if (next) {
					loadMoreView.setVisibility(View.VISIBLE);
				}
				// With no items, the grid never receives the adapter and only the no-result layout
				// is shown.
				if (!tongyongAdapter.isEmpty()) {
					gridView.setAdapter(tongyongAdapter);
					gridView.setVisibility(View.VISIBLE);
					loadingTishi.setVisibility(View.GONE);
					noResult.setVisibility(View.GONE);
				} else {
					noResult.setVisibility(View.VISIBLE);
					loadingTishi.setVisibility(View.GONE);
				}
			}
		};
		messageHandler.sendMessage(message);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page start and end are reported to MobclickAgent as a pair under the same label.
		MobclickAgent.onPageEnd("RoleListPage");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RoleListPage");
		MobclickAgent.onResume(this);
	}
}
