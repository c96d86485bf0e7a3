/*
 * Reuses TongYongListAdapter for the video grid, passing the cell layout and the ids of the cell's
 * picture view and title view.
 */
package cn.lorvaria.fighters98assist.adapter;

import android.app.Activity;

import cn.lorvaria.fighters98assist.R;
import cn.lorvaria.fighters98assist.data.NewsRaiders;

import java.util.List;

/**
 * 视频网格: 每格一张视频截图和标题
 */
public class VideosAdapter extends TongYongListAdapter {

	public VideosAdapter(Activity context, List<NewsRaiders> list) {
		super(context, list, R.layout.video_item, R.id.iv_newsraiders_video_pic, R.id.tv_newsraiders_video_title);
	}
}
