/*
 * Gift search screen. onCreate wires the back and search buttons and clicks on the hot list, then
 * loadHot queues a request for hot keywords. NetAddress.getSearchKeyWordsData parses the response
 * and passes a list of SearchHotData to the backcall, whose names fill the list through the
 * main-looper handler. search hides the hot list and puts a LatestGiftFragment, given the keyword
 * as an argument, into the "searched" container. Each new search replaces the previous result
 * fragment.
 */
package cn.lorvaria.fighters98assist;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import cn.lorvaria.fighters98assist.data.SearchHotData;
import cn.lorvaria.fighters98assist.fragment.LatestGiftFragment;
import cn.lorvaria.fighters98assist.util.MessageHandler;
import cn.lorvaria.fighters98assist.util.NetAddress;
import cn.lorvaria.fighters98assist.util.ToastUtils;
import cn.lorvaria.fighters98assist.webinterface.GetDataBackcall;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 礼包搜索: 热门礼包, 输入关键字搜索礼包
 */
public class SearchGiftPage extends BaseActivity {

	private EditText etSearch;
	private ListView hotList;
	private MessageHandler messageHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_gift_page);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		etSearch = (EditText) findViewById(R.id.et_search);
		hotList = (ListView) findViewById(R.id.listshow);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed text is passed on; search rejects it when empty.
				search(etSearch.getText().toString().trim());
			}
		});
		hotList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a hot name puts it in the field and searches with it, taking the same
				// path as the button.
				etSearch.setText((String) parent.getItemAtPosition(position));
				search(etSearch.getText().toString());
			}
		});
		loadHot();
	}

	private void loadHot() {
		// The names are collected inside the callback, and the adapter is set through the handler
		// so the view change happens on the main looper.
		final GetDataBackcall backcall = new GetDataBackcall() {
			@SuppressWarnings("unchecked")
			@Override
			public void backcall(Object object) {
				final List<String> names = new ArrayList<String>();
				// Unchecked cast: the parser must pass a List of SearchHotData, and any other type
				// throws ClassCastException here.
				for (SearchHotData hot : (List<SearchHotData>) object) {
					names.add(hot.getAppName());
				}
				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						hotList.setAdapter(new ArrayAdapter<String>(SearchGiftPage.this,
								android.R.layout.simple_list_item_1, names));
					}
				};
				messageHandler.sendMessage(message);
			}

			// Errors reported through the backcall are ignored; only a Volley request error shows
			// the network toast.
			@Override
			public void errorBackcall(Object object) {
			}
		};
		MainApplication.queue.add(new JsonObjectRequest(NetAddress.getSearchHot(), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						NetAddress.getSearchKeyWordsData(backcall, response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.show(SearchGiftPage.this, "请检查网络是否连接正常");
					}
				}));
	}

	/**
	 * 搜索结果用最新礼包列表显示, 可直接领号
	 */
	private void search(String keyword) {
		// An empty keyword only shows a toast; the hot list stays visible and no fragment is
		// added.
		if (keyword.length() == 0) {
			ToastUtils.show(this, "请输入礼包名称");
			return;
		}
		// The hot list stays hidden for the rest of the screen's life, since nothing here shows it
		// again.
		hotList.setVisibility(View.GONE);
		LatestGiftFragment result = new LatestGiftFragment();
		Bundle args = new Bundle();
		args.putString("keyword", keyword);
		result.setArguments(args);
		// replace leaves at most one result fragment in the container, whatever was added by
		// earlier searches.
		getSupportFragmentManager().beginTransaction().replace(R.id.searched, result).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SearchGiftPage");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SearchGiftPage");
		MobclickAgent.onPause(this);
	}
}
