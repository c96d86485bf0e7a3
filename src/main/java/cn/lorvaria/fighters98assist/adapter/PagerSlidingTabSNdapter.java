/*
 * Supplies four tabs for a pager, each a GameGuideFragment that differs from the others only by
 * the integer "typeid" in its argument Bundle. The titles array sets the count and labels, and
 * getItem creates and caches one fragment per position.
 */
package cn.lorvaria.fighters98assist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.fighters98assist.fragment.GameGuideFragment;

public class PagerSlidingTabSNdapter extends FragmentPagerAdapter {
	private GameGuideFragment firstGuideFragment;
	private GameGuideFragment secondGuideFragment;
	private GameGuideFragment thirdGuideFragment;
	private GameGuideFragment fourthGuideFragment;
	
	/**
	 * Four titles make getCount return 4, matching cases 0 through 3 in getItem.
	 */
	private final String[] titles = { "全部","攻","防", "技" };
	
	public PagerSlidingTabSNdapter(FragmentManager fm) {
		super(fm);
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
	
	@Override
	public int getCount() {
		return titles.length;
	}
	
	@Override
	public Fragment getItem(int position) {
		Fragment f = null;
		switch (position) {
		case 0:
			if (firstGuideFragment == null) {
				firstGuideFragment = new GameGuideFragment();
				// The arguments are set right after construction, before the pager adds the
				// fragment. The support library refuses setArguments on a fragment that is already
				// active.
				Bundle bundle = new Bundle();
				// The values step by 2: 31318, 31320, 31322 and 31324 for positions 0 to 3.
				bundle.putInt("typeid", 31318);
				firstGuideFragment.setArguments(bundle);
			}
			f= firstGuideFragment;
			break;
		case 1:
			if (secondGuideFragment== null) {
				secondGuideFragment = new GameGuideFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 31320);
				secondGuideFragment.setArguments(bundle);
			}
			f = secondGuideFragment;
			break;
		case 2:
			if (thirdGuideFragment== null) {
				thirdGuideFragment = new GameGuideFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 31322);
				thirdGuideFragment.setArguments(bundle);
			}
			f = thirdGuideFragment;
			break;
		case 3:
			if (fourthGuideFragment== null) {
				fourthGuideFragment = new GameGuideFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 31324);
				fourthGuideFragment.setArguments(bundle);
			}
			f = fourthGuideFragment;
			break;
		}
		return f;
	}
	
}
