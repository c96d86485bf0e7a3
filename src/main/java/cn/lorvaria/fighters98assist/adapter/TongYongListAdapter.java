package cn.lorvaria.fighters98assist.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.app.Activity;

import cn.lorvaria.fighters98assist.data.NewsRaiders;

import java.util.List;

public class TongYongListAdapter extends BaseAdapter {

	private List<NewsRaiders> list;

	public TongYongListAdapter(Activity context, List<NewsRaiders> list) {
		this.list = list;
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
		return convertView;
	}
}
