/*
 * Shows one forum thread: the opening post in a fixed list header, and the replies in a list that
 * refreshes on pull-down and loads more on a bottom tap. GetDataTask queues a Volley GET for page
 * pageNo of thread tid. On success the callback reads a has-more flag and the rows, then queues a
 * HandlerMission on a main-looper handler. That mission fills the header, updates bbsList and the
 * adapter, and advances pageNo. Pull-down starts again at page 1, and the bottom listener, set
 * after the first page, appends each later page to the same list.
 */
package cn.lorvaria.fighters98assist;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.fighters98assist.adapter.BbsDetailAdapter;
import cn.lorvaria.fighters98assist.data.BbsData;
import cn.lorvaria.fighters98assist.util.AppManager;
import cn.lorvaria.fighters98assist.util.ImageGetForHttp;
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

public class BbsDetailPage extends Activity{

	private DropDownListView listView;
	/**
	 * Backing list shared with the adapter; it is cleared only on a drop-down load and otherwise
	 * appended to, so the adapter sees every page in order.
	 */
	private List<BbsData> bbsList;
	private BbsDetailAdapter bbsAdapter;
	private RequestQueue mQueue;
	private ImageView btn_back;
	/**
	 * One-based page to request next: reset to 1 on pull-down, and bumped only after a non-empty
	 * page while more pages are flagged.
	 */
	private int pageNo = 1;
	private ProgressBar proLoading;
	private RelativeLayout layoutNoresult;
	private Handler messageHandler;
	/**
	 * Written by the response callback and read when the queued mission runs; true keeps bottom
	 * loading enabled.
	 */
	private boolean next = false;
	private int tid;
	
	/**
	 * Inflated once and added to the list only on the first drop-down load, so later refreshes
	 * just rewrite its text views.
	 */
	private View layoutLandlord;
	private TextView tvTitle1,tvDate1,tvName1,tvMessage1,tvViews1,tvComent1;
	private ImageView ivIcon1;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_details);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		bbsList = new ArrayList<BbsData>();
		// The launching intent must carry extras; if "tid" is absent, getInt gives 0.
		tid = getIntent().getExtras().getInt("tid");
		initView();
		initData();
		// The first load counts as a drop-down, so it fills the header and builds the adapter.
		new GetDataTask(true).execute();
		
		AppManager.getAppManager().addActivity(this);
	}

	private void initView() {
		listView = (DropDownListView) findViewById(R.id.bbsdetail_listview);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		proLoading = (ProgressBar) findViewById(R.id.progress_list);
		layoutNoresult = (RelativeLayout) findViewById(R.id.bbs_none_result_layout);
		
		layoutLandlord = getLayoutInflater().inflate(R.layout.bbs_detail_item_1, null);
		tvTitle1 = (TextView)layoutLandlord.findViewById(R.id.tv_bbs_title_1);
		tvName1 = (TextView)layoutLandlord.findViewById(R.id.tv_bbs_name_1);
		tvDate1 = (TextView)layoutLandlord.findViewById(R.id.tv_bbs_date_1);
		tvMessage1 = (TextView)layoutLandlord.findViewById(R.id.tv_bbs_message_1);
		tvViews1 = (TextView)layoutLandlord.findViewById(R.id.tv_bbs_view_1);
		tvComent1 = (TextView)layoutLandlord.findViewById(R.id.tv_bbs_comment_1);
		ivIcon1 = (ImageView)layoutLandlord.findViewById(R.id.iv_bbs_icon_1);

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initData(){
		//手势下拉刷新：
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				// Going back to page 1 makes the response path clear the list and refill the
				// header instead of appending.
				pageNo = 1;
				new GetDataTask(true).execute();
			}
		});
	}

	private String getUrl() {
		// Twenty rows per page; pageNo is read when the task runs, so it must be set before the
		// task starts.
		return "http://forum.example/api/zhushouapi.php?action=view&tid="+tid+"&pageSize=20&page="+pageNo;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BbsPage"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BbsPage");
		MobclickAgent.onPause(this);
	}

	
	private class GetDataTask extends AsyncTask<Void, Void, List<BbsData>> {

		/**
		 * True for the first load and for pull-down, false for the bottom load-more; it decides
		 * whether rows replace or extend the list.
		 */
		private boolean isDropDown;

		public GetDataTask(boolean isdrop) {
			this.isDropDown = isdrop;
		}

		@Override
		protected List<BbsData> doInBackground(Void... params) {
			// This only builds and queues the request; the rows arrive later through the Volley
			// callbacks, which pass all view work to the main-looper handler.
			String raidersURL = getUrl();
			JsonObjectRequest jrequest = new JsonObjectRequest(
					Request.Method.GET, raidersURL, (JSONObject) null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							final Object[] object = NetAddress
									.getTopicDetailData(response);
							// Index 0 of the parsed result is the has-more flag and index 1 is the
							// row list.
							next = (Boolean) object[0];
							final List<BbsData> rows = (List) object[1];
							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {

								@Override
								public void exec() {
									// 第一页的首条为楼主帖，显示在列表头部; 后面的页接在回复后面
									if (isDropDown) {
										// bbsAdapter is null only before the first successful
										// load, which keeps the header from being added twice.
										if (bbsAdapter == null) {
											listView.addHeaderView(layoutLandlord);
										}
										tvTitle1.setText(rows.get(0).getSubject());
										tvName1.setText(rows.get(0).getAuthor());
										tvDate1.setText(rows.get(0).getDateline());
										tvMessage1.setText(Html.fromHtml(rows.get(0).getMessage()));
										ImageGetForHttp.showUserFace(ivIcon1, rows.get(0).getAuthoricon());
										tvComent1.setText(rows.get(0).getReplies());
										tvViews1.setText(rows.get(0).getViews());
										// On a drop-down load the first row is the opening post,
										// so it must be present; it moves into the header and the
										// old replies are dropped. Example: a 20-row page 1 gives
										// the header one post and the list 19 replies.
										rows.remove(0);
										bbsList.clear();
									}
									bbsList.addAll(rows);

									if (next) {
										// Once the opening post is removed, a page that held only
										// that post counts as empty here, and the no-result layout
										// is shown.
										if (rows == null
												|| rows.size() <= 0) {
											listView.setHasMore(false);
											listView.onBottomComplete();
											layoutNoresult
													.setVisibility(View.VISIBLE);
										} else {
											// Example: after page 1, pageNo becomes 2, so the next
											// GetDataTask(false) asks for page 2.
											pageNo++;
											if (isDropDown) {
												listView.setDropDownStyle(true);
												listView.setOnBottomStyle(true);
												listView.setOnBottomListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														new GetDataTask(false)
																.execute();
													}
												});
												// Each drop-down load sets a fresh adapter;
												// load-more only notifies the existing one, which
												// bbsList still backs.
												bbsAdapter = new BbsDetailAdapter(
														BbsDetailPage.this, bbsList);
												listView.setAdapter(bbsAdapter);
												SimpleDateFormat dateFormat = new SimpleDateFormat(
														"MM-dd HH:mm:ss");
												// The completion label shows the refresh time as
												// month-day hour:minute:second.
												listView.onDropDownComplete("更新于"
														+ dateFormat
																.format(new Date()));
											} else {
												bbsAdapter.notifyDataSetChanged();
												listView.onBottomComplete();
											}
										}
									} else {
										// With no further pages, the adapter is rebuilt over the
										// list and bottom loading is turned off.
										bbsAdapter = new BbsDetailAdapter(
												BbsDetailPage.this, bbsList);
										listView.setAdapter(bbsAdapter);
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
									// On any request error, the spinner hides, the no-result
									// layout shows and a toast asks the user to check the network.
									proLoading.setVisibility(View.GONE);
									layoutNoresult.setVisibility(View.VISIBLE);
									ToastUtils.show(BbsDetailPage.this,
											"请检查网络是否连接正常");
								}
							};
							messageHandler.sendMessage(message);
						}
					}) {
				// Volley policy: 2000 ms initial timeout, up to 10 retries, backoff multiplier
				// 1.0.
				RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10, 1.0f);

				@Override
				public RetryPolicy getRetryPolicy() {
					return retryPolicy;
				}
			};
			jrequest.setShouldCache(true);
			mQueue.add(jrequest);
			return bbsList;
		}
	}


}
