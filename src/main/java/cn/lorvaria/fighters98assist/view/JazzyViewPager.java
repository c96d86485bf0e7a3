/*
 * A ViewPager that, with the Tablet effect, turns each page around its vertical centre line as it
 * scrolls; the Standard effect leaves pages untouched.
 */
package cn.lorvaria.fighters98assist.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带翻页过渡效果的ViewPager
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard, Tablet
	}

	/** Tablet效果的最大旋转角度 */
	private static final float TABLET_ROTATION = 30.0f;
	private TransitionEffect mEffect = TransitionEffect.Standard;

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		if (mEffect == TransitionEffect.Tablet && getWidth() > 0) {
			// 每页按它离屏幕中间的距离(-1..1)绕Y轴转动
			for (int i = 0; i < getChildCount(); i++) {
				View page = getChildAt(i);
				// Example: with width 1000, a page at left 1000 and scrollX 300 gives pos 0.7 and
				// a rotation of -21 degrees, while the page at left 0 gets pos -0.3 and 9 degrees.
				float pos = (page.getLeft() - getScrollX()) / (float) getWidth();
				page.setPivotX(page.getWidth() / 2f);
				page.setPivotY(page.getHeight() / 2f);
				// Pages a full width or more away from centre are set back to no rotation.
				page.setRotationY(Math.abs(pos) < 1 ? -TABLET_ROTATION * pos : 0);
			}
		}
		super.onPageScrolled(position, offset, offsetPixels);
	}
}
