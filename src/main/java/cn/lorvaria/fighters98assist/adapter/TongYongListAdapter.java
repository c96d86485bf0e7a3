/*
 * Generic adapter that shows each NewsRaiders item as a picture and a title. The public
 * constructor uses the default layout and ids. The protected one lets subclasses supply their own
 * layout with its icon and title ids, and getView inflates and binds whichever were given.
 */
package cn.lorvaria.fighters98assist.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.fighters98assist.MainApplication;
import cn.lorvaria.fighters98assist.R;
import cn.lorvaria.fighters98assist.data.NewsRaiders;

import java.util.List;

/**
 * 通用图文网格: 每格一张图和标题
 */
public class TongYongListAdapter extends BaseAdapter {

	private final Activity context;
	private final List<NewsRaiders> list;
	/**
	 * layout is inflated for new rows, and iconId and titleId are looked up inside it, so both ids
	 * must exist in that layout.
	 */
	private final int layout, iconId, titleId;

	public TongYongListAdapter(Activity context, List<NewsRaiders> list) {
		this(context, list, R.layout.tongyong_list_item, R.id.iv_tongyong_icon, R.id.tv_tongyong_title);
	}

	protected TongYongListAdapter(Activity context, List<NewsRaiders> list, int layout, int iconId, int titleId) {
		this.context = context;
		this.list = list;
		this.layout = layout;
		this.iconId = iconId;
		this.titleId = titleId;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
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
		NewsRaiders data = list.get(position);
		View view = convertView != null ? convertView : View.inflate(context, layout, null);
		TextView title = ViewHolder.get(view, titleId);
		ImageView icon = ViewHolder.get(view, iconId);
		title.setText(data.getTitle());
		// The picture is requested only when litpic is not null.
		if (data.getLitpic() != null) {
			MainApplication.IMAGE_CACHE.get(data.getLitpic(), icon);
		}
		return view;
	}
}
