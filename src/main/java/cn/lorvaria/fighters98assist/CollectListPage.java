/*
 * Shows the user's saved favourites from the local CollectDao. Each onResume starts a GetDataTask,
 * which reads the list off the main thread. It then queues a HandlerMission on a main-looper
 * handler, which hides the spinner, sets a new CollectAdapter and shows the empty-result label
 * when nothing is saved.
 */
package cn.lorvaria.fighters98assist;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvaria.fighters98assist.adapter.CollectAdapter;
import cn.lorvaria.fighters98assist.dao.CollectDao;
import cn.lorvaria.fighters98assist.data.CollectData;
import cn.lorvaria.fighters98assist.util.AppManager;
import cn.lorvaria.fighters98assist.util.MessageHandler;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CollectListPage extends Activity {

	private ImageView btn_back;
	private TextView tvTitle;
	private ListView listView;
	private ProgressBar proLoading;
	private CollectAdapter collectAdapter;
	/**
	 * Replaced on every load by the list the DAO returns, and read by the queued mission to build
	 * the adapter.
	 */
	private List<CollectData> collectList;
	private Handler messageHandler;
	private TextView tv_result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_list);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		collectList = new ArrayList<CollectData>();
		initView();

		AppManager.getAppManager().addActivity(this);
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listview);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		proLoading = (ProgressBar) findViewById(R.id.progress_list);
		tv_result = (TextView) findViewById(R.id.tv_result);
		
		tvTitle.setText("我的收藏");

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here and not in onCreate reloads the favourites each time the screen comes back
		// to the foreground, so changes made on other screens appear.
		new GetDataTask().execute();
		MobclickAgent.onPageStart("NewsListPage"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NewsListPage");
		MobclickAgent.onPause(this);
	}

	private class GetDataTask extends AsyncTask<Void, Void, List<CollectData>> {

		@Override
		protected List<CollectData> doInBackground(Void... params) {
			// The database read runs on the task's background thread; only the view work is queued
			// to the main-looper handler.
			collectList = CollectDao.getInstance(CollectListPage.this)
					.getCollectList();
			Message message = Message.obtain();
			message.obj = new MessageHandler.HandlerMission() {
				@Override
				public void exec() {
					proLoading.setVisibility(View.GONE);
					collectAdapter = new CollectAdapter(CollectListPage.this,
							collectList,listView,0);
					listView.setAdapter(collectAdapter);
					// An empty list shows the result label in place of rows; one or more saved
					// items hide it.
					if (collectList.size()>0) {
						tv_result.setVisibility(View.GONE);
					}else {
						tv_result.setVisibility(View.VISIBLE);
					}
				}
			};
			messageHandler.sendMessage(message);
			return collectList;
		}
	}

}
