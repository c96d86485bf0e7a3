/*
 * Loads a view animation resource by id and starts it on a view at once. The overloads differ only
 * in whether they set the repeat count and whether the view keeps the animation's end state.
 */
package cn.lorvaria.fighters98assist.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationUtil {
	public AnimationUtil() {
	}

	/**
	 * repeatTimes goes to setRepeatCount, so 0 plays once and 2 plays three times in all.
	 */
	public static void loadanim(View v, int repeatTimes, boolean fillAfter, Context ct,
			int animationforview) {
		Animation animation = AnimationUtils.loadAnimation(ct, animationforview);
		animation.setFillAfter(fillAfter);
		animation.setRepeatCount(repeatTimes);
		v.startAnimation(animation);
	}

	public static void loadanim(View v, boolean fillAfter, Context ct,
			int animationforview) {
		Animation animation = AnimationUtils.loadAnimation(ct, animationforview);
		animation.setFillAfter(fillAfter);
		v.startAnimation(animation);
	}

	/**
	 * Always keeps the view at the animation's final state.
	 */
	public static void loadanim(View v, Context ct, int animationforview) {
		Animation animation = AnimationUtils.loadAnimation(ct, animationforview);
		animation.setFillAfter(true);
		v.startAnimation(animation);
	}

	/**
	 * Leaves fill-after at its default of false, so the view snaps back to how it was once the
	 * animation ends.
	 */
	public static void loadanim2(View v, Context ct, int animationforview) {
		Animation animation = AnimationUtils.loadAnimation(ct, animationforview);
		v.startAnimation(animation);
	}

}
