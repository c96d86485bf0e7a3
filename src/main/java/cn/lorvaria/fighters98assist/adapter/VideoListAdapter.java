/*
 * Lists one article's video addresses as rows labelled 视频1, 视频2 and so on. The adapter counts and
 * returns the address strings, but each row shows only its 1-based position and never the address
 * itself.
 */
package cn.lorvaria.fighters98assist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lorvaria.fighters98assist.R;

import java.util.List;

/**
 * 一篇文章里的视频地址列表: 视频1, 视频2...
 */
public class VideoListAdapter extends BaseAdapter {

	private final Context context;
	private final List<String> list;

	public VideoListAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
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
		View view = convertView != null ? convertView : View.inflate(context, R.layout.video_list_item, null);
		TextView title = ViewHolder.get(view, R.id.tv_title);
		title.setText("视频" + (position + 1));
		return view;
	}
}
