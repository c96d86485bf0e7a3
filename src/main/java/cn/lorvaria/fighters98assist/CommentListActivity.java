/*
 * Loads the comments of one article and lists them. onCreate reads the "title" and "aid" extras,
 * builds the comment URL from aid and queues a JSON request on the shared Volley queue.
 * showComments turns the "data" array into rows of string maps and hands all view work to a
 * main-looper MessageHandler as a HandlerMission. A request error hides the spinner and shows a
 * network toast. An empty or missing array shows the result text view in place of rows.
 */
package cn.lorvaria.fighters98assist;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.lorvaria.fighters98assist.util.ImageGetForHttp;
import cn.lorvaria.fighters98assist.util.MessageHandler;
import cn.lorvaria.fighters98assist.util.NetAddress;
import cn.lorvaria.fighters98assist.util.StringUtils;
import cn.lorvaria.fighters98assist.util.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文章评论列表: extras aid, title
 */
public class CommentListActivity extends BaseActivity {

	private ListView listView;
	private ProgressBar proLoading;
	private TextView tvResult;
	private MessageHandler messageHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_detail_comment_page);
		// Bound to the main looper so that missions sent from network callbacks touch views on the
		// UI thread.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		listView = (ListView) findViewById(R.id.app_comment_list);
		proLoading = (ProgressBar) findViewById(R.id.progress_list);
		tvResult = (TextView) findViewById(R.id.tv_result);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Passes a single key/value pair, aid and the extra's value; NetAddress decides how it is
		// placed in the URL.
		String url = NetAddress.getComment(new String[][] { { "aid", getIntent().getStringExtra("aid") } });
		MainApplication.queue.add(new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// optJSONArray returns null when "data" is absent or not an array, and
				// showComments treats null as zero rows.
				showComments(response.optJSONArray("data"));
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						proLoading.setVisibility(View.GONE);
						ToastUtils.show(CommentListActivity.this, "请检查网络是否连接正常");
					}
				};
				messageHandler.sendMessage(message);
			}
		}));
	}

	/**
	 * Builds one map per array element, so a three-element array yields three rows. Each dateline
	 * is passed through friendly_time before display, and the face URL is kept for getView.
	 */
	private void showComments(JSONArray data) {
		final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (int i = 0; data != null && i < data.length(); i++) {
			JSONObject comment = data.optJSONObject(i);
			Map<String, String> row = new HashMap<String, String>();
			row.put("username", comment.optString("username"));
			row.put("face", comment.optString("face"));
			row.put("dateline", StringUtils.friendly_time(comment.optString("dateline")));
			row.put("content", comment.optString("content"));
			rows.add(row);
		}
		// Message.obtain takes a message from the pool; obj carries the mission that the handler
		// runs on the main looper.
		Message message = Message.obtain();
		message.obj = new MessageHandler.HandlerMission() {
			@Override
			public void exec() {
				proLoading.setVisibility(View.GONE);
				// The result text appears only when there are no rows, so an empty list shows it
				// and hides nothing else.
				tvResult.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
				// The from-keys and to-ids pair up in order: username, dateline and content go to
				// the three text views. "face" is left out because it is an image URL and is bound
				// in getView.
				listView.setAdapter(new SimpleAdapter(CommentListActivity.this, rows, R.layout.app_detail_comment_list,
						new String[] { "username", "dateline", "content" }, new int[] {
								R.id.app_detail_comment_popname, R.id.app_detail_comment_time,
								R.id.app_detail_comment_neirong }) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						// super.getView binds the three texts first, then the avatar is loaded for
						// this position. This runs on every bind, so a recycled view is given the
						// current row's face.
						View view = super.getView(position, convertView, parent);
						ImageGetForHttp.showUserFace((ImageView) view.findViewById(R.id.app_detail_comment_img),
								rows.get(position).get("face"));
						return view;
					}
				});
			}
		};
		messageHandler.sendMessage(message);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CommentListActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CommentListActivity");
		MobclickAgent.onPause(this);
	}
}
