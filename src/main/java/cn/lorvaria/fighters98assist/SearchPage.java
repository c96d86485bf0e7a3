/*
 * Searches articles within one category. The typeid and type extras choose the category parameter,
 * and the search button trims the keyword and rejects empty text. search builds the URL for the
 * first page of 20 with the keyword URL-encoded and queues the request.
 * NetAddress.getNewsRaidersSearchData parses the response and calls the backcall with an Object[]
 * whose first element is the list of NewsRaiders. Both the success and the error path go through
 * post to the main-looper handler, which hides the spinner and shows either the list or the
 * no-results text.
 */
package cn.lorvaria.fighters98assist;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvaria.fighters98assist.adapter.NewsRaidersAdapter;
import cn.lorvaria.fighters98assist.data.NewsRaiders;
import cn.lorvaria.fighters98assist.util.DataTypeMap;
import cn.lorvaria.fighters98assist.util.MessageHandler;
import cn.lorvaria.fighters98assist.util.NetAddress;
import cn.lorvaria.fighters98assist.util.ToastUtils;
import cn.lorvaria.fighters98assist.webinterface.GetDataBackcall;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * 资讯/攻略搜索: extras typeid (分类), type (分类的参数名 typeid 或 arcenumid)
 */
public class SearchPage extends BaseActivity {

	private int typeid;
	private String type;
	private EditText etSearch;
	private ListView listView;
	private ProgressBar proLoading;
	private TextView tvResult;
	private MessageHandler messageHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_page);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		// Defaults to 0 when the extra is missing.
		typeid = getIntent().getIntExtra("typeid", 0);
		// Used as the query parameter name: type "arcenumid" with typeid 5 adds "&arcenumid=5".
		type = getIntent().getStringExtra("type");
		etSearch = (EditText) findViewById(R.id.et_search);
		listView = (ListView) findViewById(R.id.listview);
		proLoading = (ProgressBar) findViewById(R.id.progress_list);
		tvResult = (TextView) findViewById(R.id.tv_result);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyword = etSearch.getText().toString().trim();
				if (keyword.length() == 0) {
					ToastUtils.show(SearchPage.this, "请输入搜索关键字");
				} else {
					search(keyword);
				}
			}
		});
	}

	private void search(String keyword) {
		// The spinner is shown and the no-results text hidden at the start of each search, so an
		// earlier result state does not linger.
		proLoading.setVisibility(View.VISIBLE);
		tvResult.setVisibility(View.GONE);
		String url;
		try {
			// URLEncoder turns the keyword into UTF-8 percent escapes, and a space becomes "+": "a
			// b" is sent as "keyword=a+b".
			url = DataTypeMap.NetHeadURL.NEW_COLLETC_URL + "m=Article&a=lists&pageSize=20&page=1&" + type + "="
					+ typeid + "&keyword=" + URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this catch is not expected to run.
			return;
		}
		final GetDataBackcall backcall = new GetDataBackcall() {
			@SuppressWarnings("unchecked")
			@Override
			public void backcall(Object object) {
				// Only the first element of the array is read, as the result list.
				final List<NewsRaiders> list = (List<NewsRaiders>) ((Object[]) object)[0];
				post(new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						proLoading.setVisibility(View.GONE);
						listView.setAdapter(new NewsRaidersAdapter(SearchPage.this, list, listView, 1));
						tvResult.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
					}
				});
			}

			@Override
			public void errorBackcall(Object object) {
				post(new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						proLoading.setVisibility(View.GONE);
						ToastUtils.show(SearchPage.this, "请检查网络是否连接正常");
					}
				});
			}
		};
		MainApplication.queue.add(new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				NetAddress.getNewsRaidersSearchData(backcall, response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The Volley error is routed through the same backcall, so a network failure takes
				// the same UI path as an error reported by the parser.
				backcall.errorBackcall(error);
			}
		}));
	}

	/**
	 * Wraps the mission in a pooled Message; the handler runs it on the main looper.
	 */
	private void post(MessageHandler.HandlerMission mission) {
		Message message = Message.obtain();
		message.obj = mission;
		messageHandler.sendMessage(message);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SearchPage");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SearchPage");
		MobclickAgent.onPause(this);
	}
}
