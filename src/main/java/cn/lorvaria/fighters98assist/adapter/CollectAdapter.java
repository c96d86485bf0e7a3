/*
 * Lists saved favourites of type CollectData with title, friendly publish time and thumbnail. The
 * constructor sets the ListView's click listener, which opens NewsDetailActivity with the aid,
 * title and litpic extras of the clicked item.
 */
package cn.lorvaria.fighters98assist.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.fighters98assist.MainApplication;
import cn.lorvaria.fighters98assist.NewsDetailActivity;
import cn.lorvaria.fighters98assist.R;
import cn.lorvaria.fighters98assist.data.CollectData;
import cn.lorvaria.fighters98assist.util.StringUtils;

import java.util.List;

/**
 * 我的收藏列表
 */
public class CollectAdapter extends BaseAdapter {

	private List<CollectData> list;
	private Activity context;

	public CollectAdapter(final Activity context, List<CollectData> list, final ListView listView, int type) {
		this.context = context;
		this.list = list;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts the header count so the click position maps to a list index; with one
				// header, position 1 is item 0.
				CollectData data = CollectAdapter.this.list.get(position - listView.getHeaderViewsCount());
				Intent intent = new Intent(context, NewsDetailActivity.class);
				// String.valueOf stores aid as a String extra, not a number, so it has to be read
				// back as a string.
				intent.putExtra("aid", String.valueOf(data.getAid()));
				intent.putExtra("title", data.getTitle());
				intent.putExtra("litpic", data.getLitpic());
				context.startActivity(intent);
			}
		});
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CollectData data = list.get(position);
		View rooview = convertView != null ? convertView : View.inflate(context, R.layout.news_list_item, null);
		TextView tvtitle = ViewHolder.get(rooview, R.id.tv_newsraiders_title);
		TextView tvdate = ViewHolder.get(rooview, R.id.tv_newsraiders_date);
		ImageView ivIcon = ViewHolder.get(rooview, R.id.iv_icon);
		tvtitle.setText(data.getTitle());
		tvdate.setText(StringUtils.friendly_time(data.getPubdate()));
		// The cache is asked for a picture only when there is a picture URL.
		if (data.getLitpic() != null) {
			MainApplication.IMAGE_CACHE.get(data.getLitpic(), ivIcon);
		}
		return rooview;
	}
}
