/*
 * Binds app entries to rows that show a name, a remark and an icon, plus a download button.
 * getView reuses the recycled row when there is one and rebinds every field. The button opens a
 * download address built from the entry's id and token with an ACTION_VIEW intent.
 */
package cn.lorvaria.fighters98assist.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.fighters98assist.MainApplication;
import cn.lorvaria.fighters98assist.R;
import cn.lorvaria.fighters98assist.data.AppListItemData;

import java.util.List;

public class PhoneassistAdatper extends BaseAdapter {

	private List<AppListItemData> list;
	private Context context;

	public PhoneassistAdatper(Context context, List<AppListItemData> appList) {
		this.list = appList;
		this.context = context;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View holder = convertView;
		final AppListItemData data = list.get(position);
		// A new row is inflated only when the list has no recycled row to hand over.
		if (holder == null) {
			holder = View.inflate(context, R.layout.app_list_item_view, null);
		}
		ImageView icon = ViewHolder.get(holder, R.id.app_list_item_ico_img);
		TextView txtAppName = ViewHolder.get(holder, R.id.app_list_item_name_text1);
		txtAppName.setText(data.getName());
		TextView txtRemark = ViewHolder.get(holder, R.id.remark);
		Button xiazai = ViewHolder.get(holder, R.id.download_btn_xiazai);
		if (data.getRemark()!= null) {
			txtRemark.setText(data.getRemark());
		} else {
			// The remark is cleared explicitly because a recycled row may still hold the previous
			// entry's text.
			txtRemark.setText("");
		}
		if (data.getImageUrl() != null) {
			MainApplication.IMAGE_CACHE.get(data.getImageUrl(), icon);
		}
		
		// The listener is replaced on every bind, so a recycled button captures the current
		// entry's data.
		xiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse(getDownloadUrl(data.getId(), data.getToken()));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		});
		return holder;
	}
	/**
	 * Plain string concatenation puts the id and token into the query, so id 42 and token abc give
	 * aid=42&token=abc, and a null token becomes the text null.
	 */
	public static String getDownloadUrl(int id,  String token){
		return "http://marketapi.appstore.example/index.php?m=android&a=download&aid="+id+"&token="+token;
}
}
