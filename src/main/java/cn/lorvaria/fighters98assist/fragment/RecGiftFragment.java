/*
 * Shows gift packages fetched from the server and lets the user claim a code for each one.
 * onCreateView builds a row adapter over the gifts list and calls load, whose Volley response is
 * parsed and then swapped into gifts through a handler built on the main looper. A row's button
 * calls takeCode, which opens the login screen when no uid is stored; otherwise it requests a code
 * and passes it to showCode for copying. Subclasses change only order(), and a keyword argument
 * turns the list into search results.
 */
package cn.lorvaria.fighters98assist.fragment;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvaria.fighters98assist.MainApplication;
import cn.lorvaria.fighters98assist.R;
import cn.lorvaria.fighters98assist.adapter.ViewHolder;
import cn.lorvaria.fighters98assist.data.GiftData;
import cn.lorvaria.fighters98assist.usemanager.LoginActivity;
import cn.lorvaria.fighters98assist.util.DataTypeMap;
import cn.lorvaria.fighters98assist.util.MessageHandler;
import cn.lorvaria.fighters98assist.util.NetAddress;
import cn.lorvaria.fighters98assist.util.ToastUtils;
import cn.lorvaria.fighters98assist.webinterface.GetDataBackcall;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 热门推荐礼包列表; 参数keyword时为搜索结果. 每行可领号
 */
public class RecGiftFragment extends Fragment {

	/**
	 * Backing list shared by the adapter and the load callbacks; in this class it is only changed
	 * inside handler missions, each followed by notifying the adapter.
	 */
	private final List<GiftData> gifts = new ArrayList<GiftData>();
	private BaseAdapter adapter;
	private ProgressBar progress;
	/**
	 * Created in onCreateView, so post must not run before the view has been created.
	 */
	private MessageHandler messageHandler;

	/** 列表排序: hot 热门推荐 */
	protected String order() {
		return "hot";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.rec_gift_list, container, false);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		progress = (ProgressBar) view.findViewById(R.id.progress_gift);
		adapter = new BaseAdapter() {
			public int getCount() {
				return gifts.size();
			}

			public Object getItem(int position) {
				return gifts.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// Declared final so the click listener below claims this row's gift. A new
				// listener is set on every bind, so a recycled row never keeps the previous gift.
				final GiftData gift = gifts.get(position);
				View row = convertView != null ? convertView : View.inflate(getActivity(), R.layout.gift_item, null);
				((TextView) ViewHolder.get(row, R.id.game_gift_item_name_tv)).setText(gift.getTitle());
				((TextView) ViewHolder.get(row, R.id.game_gift_item_reward)).setText(gift.getReward());
				MainApplication.IMAGE_CACHE.get(gift.getIcon(), ViewHolder.get(row, R.id.iv_gift_icon));
				ViewHolder.get(row, R.id.game_gift_item_btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						takeCode(gift);
					}
				});
				return row;
			}
		};
		((ListView) view.findViewById(R.id.lv_gift)).setAdapter(adapter);
		load();
		return view;
	}

	/**
	 * Wraps the mission in a Message and sends it to the handler built on the main looper, so list
	 * and view changes go through the main thread's queue.
	 */
	private void post(MessageHandler.HandlerMission mission) {
		Message message = Message.obtain();
		message.obj = mission;
		messageHandler.sendMessage(message);
	}

	private void load() {
		// With no arguments or no keyword, the keyword parameter is sent empty; otherwise it is
		// URL-encoded, so a space becomes a plus sign.
		String keyword = getArguments() == null ? null : getArguments().getString("keyword");
		// Only the first page, of 20 gifts, is ever requested.
		String url = NetAddress.getGiftList(new String[][] { { "order", order() }, { "page", "1" },
				{ "pagesize", "20" }, { "keyword", keyword == null ? "" : URLEncoder.encode(keyword) } });
		final GetDataBackcall backcall = new GetDataBackcall() {
			@SuppressWarnings("unchecked")
			@Override
			public void backcall(Object object) {
				// The parsed result must be an Object array whose first element is the
				// List<GiftData>; any other shape throws here.
				final List<GiftData> list = (List<GiftData>) ((Object[]) object)[0];
				post(new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						// Clearing first makes each load replace the rows instead of appending to
						// them.
						gifts.clear();
						gifts.addAll(list);
						adapter.notifyDataSetChanged();
						progress.setVisibility(View.GONE);
					}
				});
			}

			@Override
			public void errorBackcall(Object object) {
				post(new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						progress.setVisibility(View.GONE);
						ToastUtils.show(getActivity(), "请检查网络是否连接正常");
					}
				});
			}
		};
		// The JSON response is handed with backcall to NetAddress.getCardGiftListData for parsing;
		// a network failure goes straight to errorBackcall, which hides the progress bar and shows
		// a toast.
		MainApplication.queue.add(new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				NetAddress.getCardGiftListData(backcall, response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				backcall.errorBackcall(error);
			}
		}));
	}

	/**
	 * 领号: 未登录先登录
	 */
	private void takeCode(final GiftData gift) {
		// A missing uid reads as -1 and means not logged in: the login screen opens and no claim
		// request is sent.
		int uid = getActivity().getSharedPreferences("fighters98assist", Context.MODE_PRIVATE).getInt("uid", -1);
		if (uid == -1) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return;
		}
		// The claim URL appends uid and the gift's aid to the base from DataTypeMap; for example,
		// uid 7 and aid 12 end in uid=7&aid=12.
		String url = DataTypeMap.NetHeadURL.Linghao() + "uid=" + uid + "&aid=" + gift.getAid();
		MainApplication.queue.add(new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Status 1 carries the code in number; any other status, including a missing one
				// read as 0, shows the server's msg text.
				if (response.optInt("status") == 1) {
					showCode(gift, response.optString("number"));
				} else {
					ToastUtils.show(getActivity(), response.optString("msg"));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.show(getActivity(), "领号失败,请检查网络是否连接正常");
			}
		}));
	}

	private void showCode(GiftData gift, final String number) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.setContentView(R.layout.copy_gift_number);
		((TextView) dialog.findViewById(R.id.copy_number_name_tv)).setText(gift.getTitle());
		((TextView) dialog.findViewById(R.id.copy_number_value_tv)).setText(number);
		dialog.findViewById(R.id.copy_number_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setPrimaryClip(ClipData.newPlainText("cardNo", number));
				ToastUtils.show(getActivity(), "已复制到剪贴板");
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.number_close_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
