/*
 * Shows news entries in a list and opens the tapped entry's detail screen. The constructor
 * attaches an item-click listener to the given ListView. On a click, the listener maps the clicked
 * row back to a list entry and starts NewsDetailActivity with that entry's aid, title and litpic.
 * getView builds a fresh row on every call and fills it with the title, a relative publish time
 * and a cached thumbnail.
 */
package cn.lorvaria.fighters98assist.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import cn.lorvaria.fighters98assist.data.NewsRaiders;
import cn.lorvaria.fighters98assist.util.StringUtils;

import java.util.List;

public class NewsRaidersAdapter extends BaseAdapter {
	

	private List<NewsRaiders> list;
	private Context context;
	private int type;

	public NewsRaidersAdapter(final Activity context, List<NewsRaiders> newsItems,
			final ListView listView, int type) {
		this.context = context;
		this.list = newsItems;
		this.type = type;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Header and footer rows report id -1, so clicks on them start nothing.
				if (id != -1) {
					NewsRaiders news;
					// the list position is shifted by one when a header view is present
					if(listView.getHeaderViewsCount() == 0){
						news = list.get(position);
					}else{
						// With one header the first entry sits at position 1, so it maps to list
						// index 0.
						news = list.get(position - 1);
					}
					Intent intent = new Intent(NewsRaidersAdapter.this.context, NewsDetailActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("aid", news.getAid());
					bundle.putString("title", news.getTitle());
					bundle.putString("litpic", news.getLitpic());
					intent.putExtras(bundle);
					NewsRaidersAdapter.this.context.startActivity(intent);
				}
			}
		});
	}


	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so a click on an entry row gets an id other than -1 and passes
		// the check above.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsRaiders news = list.get(position);
		// convertView is not reused, so each call inflates a new row and starts from the layout's
		// defaults.
		View rootView = View.inflate(context, R.layout.news_list_item, null);
		TextView tvtitle = ViewHolder.get(rootView, R.id.tv_newsraiders_title);
		TextView tvdate = ViewHolder.get(rootView, R.id.tv_newsraiders_date);
		ImageView iv_icon = ViewHolder.get(rootView, R.id.iv_icon);
		// A type of 1 shows the full title, and any other value shows the short title.
		if(this.type == 1){
			tvtitle.setText(news.getTitle());
		}else{
			tvtitle.setText(news.getShortTitle());
		}
		tvdate.setText(StringUtils.friendly_time(news.getPubdate()));

		// The thumbnail is only requested through the shared image cache when the entry has a
		// litpic.
		if (news.getLitpic() != null) {
			MainApplication.IMAGE_CACHE.get(news.getLitpic(), iv_icon);
		}
		return rootView;
}
}
