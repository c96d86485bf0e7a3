/*
 * A red, rounded count label placed over a corner of another view. It starts hidden at the top
 * right, and show and hide only toggle its visibility.
 */
package cn.lorvaria.fighters98assist.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 显示在目标控件角上的数字徽章
 */
public class BadgeView extends TextView {

	/**
	 * Kept as a field so setBadgeBackgroundColor can recolour the same drawable after
	 * construction.
	 */
	private GradientDrawable background = new GradientDrawable();

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setTextSize(11);
		setGravity(Gravity.CENTER);
		setPadding(8, 0, 8, 0);
		background.setCornerRadius(20);
		background.setColor(Color.RED);
		setBackgroundDrawable(background);
		setVisibility(View.GONE);
		setBadgePosition(2);
		// Only a target that is already inside a ViewGroup is wrapped; otherwise the badge is
		// created but not attached anywhere.
		if (target != null && target.getParent() instanceof ViewGroup) {
			// 用一个FrameLayout包住目标控件, 徽章叠在其上
			ViewGroup parent = (ViewGroup) target.getParent();
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			parent.removeView(target);
			FrameLayout container = new FrameLayout(context);
			// The wrapper takes the target's index and layout params, so the parent's layout stays
			// the same; the badge is added last, so it draws above the target.
			parent.addView(container, index, lp);
			container.addView(target, new FrameLayout.LayoutParams(lp.width, lp.height));
			container.addView(this);
		}
	}

	/**
	 * 徽章位置: 1 左上, 2 右上, 3 左下, 4 右下
	 */
	public void setBadgePosition(int position) {
		// For example, 3 gives BOTTOM|LEFT; values outside 1 to 4 still map to a corner, with 0
		// giving top right and 5 giving bottom left.
		int vertical = position <= 2 ? Gravity.TOP : Gravity.BOTTOM;
		int horizontal = position % 2 == 1 ? Gravity.LEFT : Gravity.RIGHT;
		setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, vertical | horizontal));
	}

	public void setBadgeBackgroundColor(int color) {
		background.setColor(color);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
