/*
 * Plays a click effect that grows a view to twice its size while fading it out. When the effect
 * ends, it restores the view and then calls an optional callback.
 */
package cn.lorvaria.fighters98assist.util;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class ButtonClickAnimationUtil {
	public interface ClickAnimation {
		void onClick(View v);
	}

	public static void animateClickView(final View v, final ClickAnimation callback) {
		float zoom = 2f;
		ViewPropertyAnimator.animate(v).scaleX(zoom).scaleY(zoom).alpha(0f).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				ViewHelper.setScaleX(v, 1);
				ViewHelper.setScaleY(v, 1);
				ViewHelper.setAlpha(v, 1);
				// The callback may be null, in which case only the effect plays.
				if (callback != null) {
					callback.onClick(v);
				}
				super.onAnimationEnd(animation);
			}
		});
	}
}
