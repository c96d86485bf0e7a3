/*
 * Lists the topics of one forum board, with pull-to-refresh, tap-to-load-more paging and a post
 * button that routes by login state. GetDataTask queues a Volley GET for page pageNo of board fid.
 * On success the callback reads a has-more flag and a row list, then queues a HandlerMission on a
 * main-looper handler. That mission replaces or extends bbsList, rebuilds or notifies the
 * BbsAdapter and advances pageNo. Pull-down starts again at page 1, and after the first non-empty
 * page a bottom listener fetches each following page.
 */
package cn.lorvaria.fighters98assist;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.lorvaria.fighters98assist.adapter.BbsAdapter;
import cn.lorvaria.fighters98assist.data.BbsData;
import cn.lorvaria.fighters98assist.usemanager.LoginActivity;
import cn.lorvaria.fighters98assist.util.AppManager;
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

public class BbsPage extends Activity {

	private DropDownListView listView;
	/**
	 * On each drop-down load this is replaced by the parsed list object, and on load-more it is
	 * appended to, so the adapter is rebuilt whenever the reference changes.
	 */
	private List<BbsData> bbsList;
	private BbsAdapter bbsAdapter;
	private RequestQueue mQueue;
	private ImageView btn_back;
	private int pageNo = 1;
	private ProgressBar proLoading;
	private RelativeLayout layoutNoresult;
	private Handler messageHandler;
	private boolean next = false;
	private int fid;
	private Button btnSend;
	/**
	 * Private preferences file whose "uid" entry marks a signed-in user.
	 */
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_list);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		bbsList = new ArrayList<BbsData>();
		preferences = getSharedPreferences("fighters98assist", MODE_PRIVATE);
		// Needs extras on the launching intent; if "fid" is missing, getInt gives 0.
		fid = getIntent().getExtras().getInt("fid");
		initView();
		initData();
		new GetDataTask(true).execute();
		
		AppManager.getAppManager().addActivity(this);
	}

	private void initView() {
		listView = (DropDownListView) findViewById(R.id.bbs_listview);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		proLoading = (ProgressBar) findViewById(R.id.progress_list);
		layoutNoresult = (RelativeLayout) findViewById(R.id.bbs_none_result_layout);
		btnSend = (Button)findViewById(R.id.btn_tiezi_send);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// -1 is the default when no uid is stored, so that value goes to the login screen,
				// and any stored uid opens MyGiftActivity.
				int uid = preferences.getInt("uid", -1);
				if (uid!=-1) {
					startActivity(new Intent(BbsPage.this,MyGiftActivity.class));
				}else {
					startActivity(new Intent(BbsPage.this,LoginActivity.class));
					
				}
			}
		});
	}

	private void initData() {
		// 手势下拉刷新：
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				// Starting at page 1 on pull-down makes the response replace the list instead of
				// appending.
				pageNo = 1;
				new GetDataTask(true).execute();
			}
		});
	}

	private String getUrl() {
		return "http://forum.example/api/zhushouapi.php?action=list&fid="+fid+"&pageSize=20&page="+pageNo;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause; the thread screen reports under this same page name.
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

		private boolean isDropDown;

		public GetDataTask(boolean isdrop) {
			this.isDropDown = isdrop;
		}

		@Override
		protected List<BbsData> doInBackground(Void... params) {
			// This only queues the request; the result comes through the Volley callbacks below.
			String raidersURL = getUrl();
			JsonObjectRequest jrequest = new JsonObjectRequest(
					Request.Method.GET, raidersURL, (JSONObject) null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							final Object[] object = NetAddress
									.getTopicData(response);
							// Index 0 of the parsed result is the has-more flag and index 1 is the
							// rows.
							next = (Boolean) object[0];
							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {

								@Override
								public void exec() {
									
									if (next) {
										// An empty page while more are flagged ends paging and
										// shows the no-result layout, whether it is the first page
										// or a later one.
										if (object[1] == null
												|| ((List) object[1]).size() <= 0) {
											listView.setHasMore(false);
											listView.onBottomComplete();
											layoutNoresult
													.setVisibility(View.VISIBLE);
										} else {
											// Example: after page 1 succeeds, pageNo becomes 2, so
											// the next bottom tap asks for page 2 at 20 rows per
											// page.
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
												// The new adapter wraps this list object, so later
												// addAll calls on load-more show up through
												// notifyDataSetChanged.
												bbsList = (List) object[1];
												bbsAdapter = new BbsAdapter(
														BbsPage.this, bbsList,listView);
												listView.setAdapter(bbsAdapter);
												SimpleDateFormat dateFormat = new SimpleDateFormat(
														"MM-dd HH:mm:ss");
												listView.onDropDownComplete("更新于"
														+ dateFormat
																.format(new Date()));
											} else {
												bbsList.addAll((List) object[1]);
												bbsAdapter.notifyDataSetChanged();
												listView.onBottomComplete();
											}
										}
									} else {
										// On the last page, refresh still replaces and load-more
										// still appends, but the adapter is rebuilt in both cases
										// and bottom loading is turned off.
										if (isDropDown) {
											bbsList = (List) object[1];
										} else {
											bbsList.addAll((List) object[1]);
										}
										bbsAdapter = new BbsAdapter(
												BbsPage.this, bbsList,listView);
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
									// layout shows and a network toast appears.
									proLoading.setVisibility(View.GONE);
									layoutNoresult.setVisibility(View.VISIBLE);
									ToastUtils.show(BbsPage.this,
											"请检查网络是否连接正常");
								}
							};
							messageHandler.sendMessage(message);
						}
					}) {
				// 2000 ms initial timeout, up to 10 retries, backoff multiplier 1.0; the request
				// is also marked cacheable below.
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
