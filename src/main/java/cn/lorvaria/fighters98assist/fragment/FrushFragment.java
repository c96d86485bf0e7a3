/*
 * Shows one category's article list, chosen by typeid, in a DropDownListView: a pull-down reloads
 * page 1 and the bottom listener fetches the next page. Each load sends a Volley request for 20
 * items. Both its success and error callbacks post a HandlerMission through a main-looper
 * MessageHandler, so list, adapter and view changes run on the main thread. newsList is the list
 * handed to the adapter. pageNo records which page the next bottom load asks for.
 */
package cn.lorvaria.fighters98assist.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import cn.lorvaria.fighters98assist.MainApplication;
import cn.lorvaria.fighters98assist.R;
import cn.lorvaria.fighters98assist.adapter.NewsRaidersAdapter;
import cn.lorvaria.fighters98assist.data.NewsRaiders;
import cn.lorvaria.fighters98assist.util.DataTypeMap;
import cn.lorvaria.fighters98assist.util.MessageHandler;
import cn.lorvaria.fighters98assist.util.NetAddress;
import cn.lorvaria.fighters98assist.util.ToastUtils;
import cn.lorvaria.fighters98assist.view.DropDownListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 一个分类(typeid)的文章列表: 下拉刷新, 底部加载更多
 */
public class FrushFragment extends Fragment {

	private int typeid;
	/**
	 * The page the next bottom load requests. It only changes after a successful response,
	 * becoming the loaded page plus one.
	 */
	private int pageNo = 1;
	private List<NewsRaiders> newsList = new ArrayList<NewsRaiders>();
	private NewsRaidersAdapter adapter;
	private DropDownListView listView;
	private ProgressBar proLoading;
	private MessageHandler messageHandler;

	public FrushFragment(int typeid) {
		this.typeid = typeid;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A "typeid" argument, when present, overrides the value passed to the constructor.
		if (getArguments() != null) {
			typeid = getArguments().getInt("typeid");
		}
		View view = inflater.inflate(R.layout.news_list_fragment, container, false);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		proLoading = (ProgressBar) view.findViewById(R.id.progress_list);
		listView = (DropDownListView) view.findViewById(R.id.listview);
		// newsList is handed to the adapter and afterwards only changed in place, never
		// reassigned, followed by notifyDataSetChanged.
		adapter = new NewsRaidersAdapter(getActivity(), newsList, listView, 1);
		listView.setAdapter(adapter);
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				load(true);
			}
		});
		listView.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load(false);
			}
		});
		// The first load counts as a pull-down: it asks for page 1 and, on success, ends with
		// onDropDownComplete.
		load(true);
		return view;
	}

	private void load(final boolean isDropDown) {
		// A pull-down always asks for page 1, and a bottom load asks for pageNo. For example,
		// after pages 1 and 2 have loaded, pageNo is 3.
		final int page = isDropDown ? 1 : pageNo;
		String url = DataTypeMap.NetHeadURL.NEW_COLLETC_URL + "m=Article&a=lists&pageSize=20&page=" + page
				+ "&typeid=" + typeid;
		MainApplication.queue.add(new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// As the casts below require, object[0] is a Boolean telling whether more pages
				// exist, and object[1] is the parsed article list.
				final Object[] object = NetAddress.getNewsRaidersData(response);
				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission() {
					@SuppressWarnings("unchecked")
					@Override
					public void exec() {
						if (isDropDown) {
							newsList.clear();
						}
						newsList.addAll((List<NewsRaiders>) object[1]);
						// Derived from the requested page rather than incremented, so a refresh
						// after several bottom loads resets it to 2.
						pageNo = page + 1;
						listView.setHasMore((Boolean) object[0]);
						adapter.notifyDataSetChanged();
						proLoading.setVisibility(View.GONE);
						if (isDropDown) {
							// The header's second line shows the current local time in month-day
							// hour:minute:second form.
							listView.onDropDownComplete("更新于" + new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date()));
						} else {
							listView.onBottomComplete();
						}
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
						proLoading.setVisibility(View.GONE);
						// On failure, pageNo and newsList stay unchanged, so retrying repeats the
						// same page. The header is reset with no update text, whichever kind of
						// load failed.
						listView.onDropDownComplete(null);
						ToastUtils.show(getActivity(), "请检查网络是否连接正常");
					}
				};
				messageHandler.sendMessage(message);
			}
		}));
	}
}
