/*
 * Lists the video URLs held in the static NewsDetailActivity.videoList and opens the tapped one in
 * FullScreenVideo. The adapter reads that list once when loadlisten runs, so it must be filled
 * before this screen starts.
 */
package cn.lorvaria.fighters98assist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.lorvaria.fighters98assist.adapter.VideoListAdapter;

public class VidoListActivity extends Activity {

	private ListView listView;
	private ImageView btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videolist);
		// loadview must run first, because loadlisten uses the views it looks up.
		loadview();
		loadlisten();
	}

	private void loadview() {
		listView = (ListView) findViewById(R.id.list);
		btnBack = (ImageView) findViewById(R.id.btn_back);
	}

	private void loadlisten() {
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setAdapter(new VideoListAdapter(getApplicationContext(),
				NewsDetailActivity.videoList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each item is a URL string, passed on to the player as the "url" extra.
				String url = (String) listView.getItemAtPosition(position);
				Intent intent = new Intent(getApplicationContext(),
						FullScreenVideo.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		});
	}

}
