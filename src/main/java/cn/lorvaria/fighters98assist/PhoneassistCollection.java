/*
 * Fetches one list of apps from a fixed query, shows it in a list, and opens an item's download
 * URL in a viewer when it is tapped. onCreate finds the views, wires the back and item-click
 * listeners, then starts the single request. The success callback appends the parsed apps to
 * appItemList. It then posts a mission through a main-looper handler that builds the adapter and
 * shows the list. The item-click handler reads the same appItemList by position.
 */
package cn.lorvaria.fighters98assist;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.lorvaria.fighters98assist.adapter.PhoneassistAdatper;
import cn.lorvaria.fighters98assist.data.AppListItemData;
import cn.lorvaria.fighters98assist.util.MessageHandler;
import cn.lorvaria.fighters98assist.util.NetAddress;
import cn.lorvaria.fighters98assist.util.ToastUtils;
import cn.lorvaria.fighters98assist.view.DropDownListView;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneassistCollection extends Activity{
	private RequestQueue mQueue;
	private DropDownListView listView;
	private boolean next = true;
	private boolean isStatus=true;
	
	private ProgressBar proLoading;
	private Handler messageHandler;
	 
	private ImageView btn_back;
	
	/**
	 * Filled only by the success callback and indexed by list position on click, so until data
	 * arrives the list has nothing to tap.
	 */
	private List<AppListItemData> appItemList = new ArrayList<AppListItemData>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phoneassistcollection);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		 
		// Views must be found before listeners are attached and before the request's callbacks can
		// use them.
		findView();
		initView();
		initData();
	}



	private void findView() {
		listView = (DropDownListView) findViewById(R.id.listview);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		proLoading = (ProgressBar) findViewById(R.id.progress_list);
		 
	}



	private void initView() {
		 
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses the click position directly as an index into the loaded items.
				AppListItemData appData = appItemList.get(position);
				// The download URL is built from the item's id and token, and ACTION_VIEW hands it
				// to whatever app handles that URI.
				Uri uri = Uri.parse(PhoneassistAdatper.getDownloadUrl(appData.getId(),
						appData.getToken()));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}

		});
	}


	private void initData() {
		getNetData();
	}



	private void getNetData() {

		// Builds the request URL from key/value pairs, asking for 40 entries for a fixed aid.
		String url = NetAddress
				.getsubZhuanji(new String[][] { { "aid", "1201241" },
						{ "pagesize", "40" } });
		JsonObjectRequest jrequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						// If "next" is missing or not a boolean, the exception is logged, the
						// field keeps its previous value, and the app list is still parsed.
						try {
							next = response.getBoolean("next");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Appends rather than replaces, so a repeated call would add the same
						// entries a second time.
						appItemList
								.addAll(NetAddress.getAppList(response,
										getApplicationContext()));
						Message message = Message.obtain();
						// The adapter is created and set on the main looper, and the list is made
						// visible only once data has arrived.
						message.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								PhoneassistAdatper appListAdapter = new PhoneassistAdatper(
										PhoneassistCollection.this, appItemList);
								listView.setAdapter(appListAdapter);
								listView.setVisibility(View.VISIBLE);
								 
								proLoading.setVisibility(View.GONE);
							}
						};
					 
						messageHandler.sendMessage(message);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the spinner is hidden and a toast is shown; the list is not
						// made visible.
						proLoading.setVisibility(View.GONE);
						ToastUtils.show(PhoneassistCollection.this, "请检查网络是否连接正常");
					}
				});
		mQueue.add(jrequest);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
