/*
 * Shows the gifts the user has claimed: the title, the card number after a "卡号：" prefix, and the
 * icon from the shared image cache. Rows are recycled through convertView and ViewHolder.
 */
package cn.lorvaria.fighters98assist.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.fighters98assist.MainApplication;
import cn.lorvaria.fighters98assist.R;
import cn.lorvaria.fighters98assist.data.GiftData;

import java.util.List;

/**
 * 我的礼包: 礼包名和领到的卡号
 */
public class MyGiftAdapter extends BaseAdapter {

	private final Activity context;
	private final List<GiftData> list;

	public MyGiftAdapter(Activity context, List<GiftData> list, ListView listView) {
		this.context = context;
		this.list = list;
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
		GiftData gift = list.get(position);
		View view = convertView != null ? convertView : View.inflate(context, R.layout.my_gift_item, null);
		((TextView) ViewHolder.get(view, R.id.my_gift_item_name_tv)).setText(gift.getTitle());
		((TextView) ViewHolder.get(view, R.id.number)).setText("卡号：" + gift.getCardNo());
		// The icon is requested on every bind with this gift's icon URL.
		MainApplication.IMAGE_CACHE.get(gift.getIcon(), ViewHolder.get(view, R.id.iv_gift_icon));
		return view;
	}
}
