/*
 * Shows a paged grid of articles for one section, chosen by the "sid", "type" and "title" extras
 * of the launching intent, and filters it by the keyword typed in the search box. initData loads
 * page 1 and builds a new adapter, while the scroll listener loads later pages into the same
 * tongyongList and only refreshes the adapter. Both network paths pass their view work to
 * messageHandler as a HandlerMission, and that handler is built on the main looper. The fields
 * isStatus, next and pageNo are shared by both paths to decide whether, and which, next page may
 * be requested.
 */
package cn.lorvaria.fighters98assist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.fighters98assist.adapter.TongYongListAdapter;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专区攻略界面
 */
public class SpecicalRaiderPage extends Activity {

	private GridView gridView;
	private TongYongListAdapter tongyongAdapter;
	/**
	 * Backing list for the adapter; it is cleared on every keyword change and appended to by every
	 * page reply.
	 */
	private List<NewsRaiders> tongyongList;
	private RequestQueue mQueue;
	private RelativeLayout loadMoreView, noResult;
	private View loadingTishi;
	private ImageView ivBack, btnSearch;
	/**
	 * isStatus is false while a next-page request is pending; next holds the server's "next" flag
	 * and stops further paging once it is false.
	 */
	private boolean isStatus = true, next = true;
	private Handler messageHandler;
	private TextView tvTitle;
	private EditText et_search;
	private int sid, pageNo = 1;
	/**
	 * Holds the URL-encoded search text so that next-page requests keep the current filter; empty
	 * means no filter.
	 */
	private String title, type, keyword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.specical_list);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		tongyongList = new ArrayList<NewsRaiders>();
		// Without extras, sid stays 0 and title and type stay null, and those values go straight
		// into the heading and the request URLs.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			sid = bundle.getInt("sid");
			title = bundle.getString("title");
			type = bundle.getString("type");
		}
		// initView must run first because initData and initClick use the views it looks up;
		// initData("") loads the unfiltered first page.
		initView();
		initData("");
		initClick();
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view,int scrollState) {
				// Runs on every scroll state change, idle included, once the last item is visible;
				// for example with 20 items this needs last visible position 19.
				if (view.getLastVisiblePosition() == view.getCount() - 1
						&& isStatus && next) {
					// Cleared before the request so further scroll events cannot ask for the same
					// page again; the success mission and the error listener both set it back.
					isStatus = false;
					// Moved on before building the URL, so after initData's page 1 the first
					// request here asks for page=2.
					pageNo++;
					// 滑到底部时加载下一页
					String headURL = DataTypeMap.NetHeadURL.NEW_COLLETC_URL
							+ "m=Article&a=lists&pageSize=20&"+type+"="+sid+"&page="+pageNo+"&keyword="+keyword;
					JsonObjectRequest jor = new JsonObjectRequest(
							headURL, null,
							new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(final JSONObject response) {
							try {
								 // If the reply has no boolean "next", the exception is printed
								 // and next keeps its previous value.
								 next = response.getBoolean("next");
							}catch(JSONException e){
								e.printStackTrace();
							}
							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {
								@Override
								public void exec() {
									// Appends to the list the adapter already wraps, so a
									// data-changed notice is enough and the grid keeps its scroll
									// position.
									tongyongList.addAll(NetAddress.getTujianData(response));
									isStatus = true;
									if (!next) {
										loadMoreView.setVisibility(View.GONE);
									}
									tongyongAdapter.notifyDataSetChanged();
								}
							};
							messageHandler.sendMessage(message);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							isStatus = true;
							errorLogView();
						}
					}) {
						// Volley starts with a 2000 ms timeout and retries up to 10 times; each
						// retry adds the current timeout times the multiplier, so with 1.0 the
						// timeout doubles: 2 s, 4 s, 8 s and so on.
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
		// Registered with AppManager here and removed again in onDestroy.
		AppManager.getAppManager().addActivity(SpecicalRaiderPage.this);
	}

	/**
	 * 初始化界面组件
	 */
	private void initView() {
		loadMoreView = (RelativeLayout) findViewById(R.id.layout_loading);
		gridView = (GridView) findViewById(R.id.grid_tongyong);
		noResult = (RelativeLayout) findViewById(R.id.tongyong_none_result_layout);
		loadingTishi = findViewById(R.id.loading_tishi);
		ivBack = (ImageView) findViewById(R.id.btn_back_tongyong);
		btnSearch = (ImageView) findViewById(R.id.btn_search);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		et_search = (EditText) findViewById(R.id.et_search);
		tvTitle.setText(title);
		// For example, a title of "X" gives the hint "请输入X关键字搜索".
		et_search.setHint("请输入"+title+"关键字搜索");
	}

	/**
	 * 错误显示界面
	 */
	public void errorLogView() {
		// Used by both the first-page and next-page error paths; it hides the loading hint and
		// shows the no-result panel but leaves the grid as it is.
		Message message = Message.obtain();
		message.obj = new MessageHandler.HandlerMission() {
			@Override
			public void exec() {
				loadingTishi.setVisibility(View.GONE);
				noResult.setVisibility(View.VISIBLE);
			}
		};
		messageHandler.sendMessage(message);
	}

	/**
	 * 界面点击事件
	 */
	private void initClick() {
		ivBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Hides the soft keyboard before finishing so it does not stay open over the
				// previous screen.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
				finish();
			}
		});
		
		btnSearch.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SpecicalRaiderPage.this,SearchPage.class);
				// The search page receives the section id under the key "typeid", not "sid".
				intent.putExtra("typeid", sid);
				intent.putExtra("type", type);
				startActivity(intent);
			}
		});
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position,
					long id) {
				NewsRaiders data = (NewsRaiders) gridView.getItemAtPosition(position);
				Intent intent = new Intent(SpecicalRaiderPage.this, NewsDetailActivity.class);
				intent.putExtra("aid", data.getAid());
				intent.putExtra("title", data.getTitle());
				intent.putExtra("litpic", data.getLitpic());
				startActivity(intent);
			}
		});

		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every character change, and each change clears the list and restarts
				// from page 1 through initData.
				String str_search = et_search.getText().toString().trim();
				keyword = str_search;
				try {
					// Encoded so characters such as spaces and Chinese text survive in the query
					// string; on failure keyword keeps the raw trimmed text.
					keyword = URLEncoder.encode(keyword,"UTF-8");
				} catch (UnsupportedEncodingException e) {
					Log.e("", "");
				}
				// The emptiness test uses the raw text; the two branches differ only in passing an
				// empty keyword rather than the encoded one.
				if (str_search.equals("")) {
					tongyongList.clear();
					initData("");
				} else {
					tongyongList.clear();
					initData(keyword);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 通用列表数据
	 * @param keyword 已编码的搜索关键字
	 */
	public void initData(String keyword) {
		// Reset so that the scroll listener's next request is page 2 of the new result set.
		pageNo = 1;
		String headURL = DataTypeMap.NetHeadURL.NEW_COLLETC_URL
				+ "m=Article&a=lists&pageSize=20&page=1&"+type+"="+sid+"&keyword="+keyword;
 		JsonObjectRequest jor = new JsonObjectRequest(headURL, null,
					new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						try {
							 // If "next" is missing, the exception is printed and next keeps its
							 // previous value.
							 next = response.getBoolean("next");
						}catch(JSONException e){
							e.printStackTrace();
						}
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								tongyongList.addAll(NetAddress.getTujianData(response));
								// A new adapter is built over the same list on every first-page
								// reply, replacing any earlier one that paging used.
								tongyongAdapter = new TongYongListAdapter(SpecicalRaiderPage.this, tongyongList);
								// The load-more footer is shown only when the server reports
								// further pages.
								if (next) {
									loadMoreView.setVisibility(View.VISIBLE);
								} else {
									loadMoreView.setVisibility(View.GONE);
								}
								if (!tongyongAdapter.isEmpty()) {
									gridView.setAdapter(tongyongAdapter);
									gridView.setVisibility(View.VISIBLE);
									loadingTishi.setVisibility(View.GONE);
									noResult.setVisibility(View.GONE);
								} else { // 如果没数据，显示无结果提示
									noResult.setVisibility(View.VISIBLE);
									loadingTishi.setVisibility(View.GONE);
								}
							}
						};
						messageHandler.sendMessage(message);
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
		// 新的搜索取消还没回来的旧搜索
		mQueue.cancelAll(this);
		jor.setTag(this);
		mQueue.add(jor);
	}

	/**
	 * 销毁Activity
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(SpecicalRaiderPage.this);
	}

	/**
	 * onPause
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Closes the analytics page that onResume opens under the same name.
		MobclickAgent.onPageEnd("SpecicalRaiderPage");
		MobclickAgent.onPause(this);
	}

	/**
	 * onResume
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SpecicalRaiderPage");
		MobclickAgent.onResume(this);
	}
}
