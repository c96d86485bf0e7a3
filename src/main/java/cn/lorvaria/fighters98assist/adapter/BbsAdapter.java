/*
 * Lists forum threads from a list of BbsData, binding the subject, author, friendly time, view and
 * reply counts, and the avatar into recycled rows. The constructor also installs the ListView's
 * item-click listener, which opens BbsDetailPage with the thread's tid. The adapter must therefore
 * be built with the ListView that shows it.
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

import cn.lorvaria.fighters98assist.BbsDetailPage;
import cn.lorvaria.fighters98assist.R;
import cn.lorvaria.fighters98assist.data.BbsData;
import cn.lorvaria.fighters98assist.util.ImageGetForHttp;
import cn.lorvaria.fighters98assist.util.StringUtils;

import java.util.List;

/**
 * 论坛主题列表, 点击进入帖子详情
 */
public class BbsAdapter extends BaseAdapter {

	private final Activity context;
	private final List<BbsData> list;

	public BbsAdapter(final Activity context, List<BbsData> list, final ListView listView) {
		this.context = context;
		this.list = list;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, BbsDetailPage.class);
				// Click positions count header views; subtracting getHeaderViewsCount maps them to
				// list indexes. With one header, position 3 opens item 2.
				intent.putExtra("tid", BbsAdapter.this.list.get(position - listView.getHeaderViewsCount()).getTid());
				context.startActivity(intent);
			}
		});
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
		// Reuses convertView when given; ViewHolder.get finds the children of the row, and every
		// text is overwritten on each bind.
		View view = convertView != null ? convertView : View.inflate(context, R.layout.bbs_list_item, null);
		((TextView) ViewHolder.get(view, R.id.tv_bbs_title)).setText(bbs.getSubject());
		((TextView) ViewHolder.get(view, R.id.tv_bbs_name)).setText(bbs.getAuthor());
		((TextView) ViewHolder.get(view, R.id.tv_bbs_date)).setText(StringUtils.friendly_time(bbs.getDateline()));
		((TextView) ViewHolder.get(view, R.id.tv_bbs_view)).setText(bbs.getViews());
		((TextView) ViewHolder.get(view, R.id.tv_bbs_comment)).setText(bbs.getReplies());
		// Called on every bind, recycled rows included, with the current author's icon URL.
		ImageGetForHttp.showUserFace((ImageView) ViewHolder.get(view, R.id.iv_bbs_icon), bbs.getAuthoricon());
		return view;
	}
}
