/*
 * Looks up a list row's child views once and caches them per id in a SparseArray stored as the
 * row's tag. Later binds of a recycled row then skip findViewById, which means the row's tag must
 * not be used for anything else.
 */
package cn.lorvaria.fighters98assist.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项控件缓存: 控件存在item视图的tag里
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
