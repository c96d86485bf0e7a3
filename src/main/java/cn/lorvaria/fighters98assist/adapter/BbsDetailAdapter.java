/*
 * Shows the reply floors of a thread: author, the dateline exactly as given, the message rendered
 * from HTML, the floor number with a "楼" suffix (floor 3 reads "3楼"), and the author's avatar.
 */
package cn.lorvaria.fighters98assist.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.fighters98assist.R;
import cn.lorvaria.fighters98assist.data.BbsData;
import cn.lorvaria.fighters98assist.util.ImageGetForHttp;

import java.util.List;

/**
 * 帖子的回复楼层
 */
public class BbsDetailAdapter extends BaseAdapter {

	private final Activity context;
	private final List<BbsData> list;

	public BbsDetailAdapter(Activity context, List<BbsData> list) {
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
		BbsData bbs = list.get(position);
		// Reuses convertView; the texts are overwritten on each bind so a recycled row shows only
		// this reply.
		View view = convertView != null ? convertView : View.inflate(context, R.layout.bbs_detail_item, null);
		((TextView) ViewHolder.get(view, R.id.tv_bbs_name_2)).setText(bbs.getAuthor());
		((TextView) ViewHolder.get(view, R.id.tv_bbs_date_2)).setText(bbs.getDateline());
		((TextView) ViewHolder.get(view, R.id.tv_bbs_message_2)).setText(Html.fromHtml(bbs.getMessage()));
		((TextView) ViewHolder.get(view, R.id.tv_bbs_louceng_2)).setText(bbs.getFloor() + "楼");
		// The avatar is requested on every bind with this reply's author icon URL.
		ImageGetForHttp.showUserFace((ImageView) ViewHolder.get(view, R.id.iv_bbs_icon_2), bbs.getAuthoricon());
		return view;
	}
}
