/*
 * Supplies two tabs for a pager: position 0 shows a RecGiftFragment and position 1 a
 * LatestGiftFragment, and neither gets arguments. Labels and count come from the titles array.
 * getItem creates each fragment on its first request and returns the stored one afterward.
 */
package cn.lorvaria.fighters98assist.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.fighters98assist.fragment.LatestGiftFragment;
import cn.lorvaria.fighters98assist.fragment.RecGiftFragment;

public class PagerSlidingTabGiftdapter extends FragmentPagerAdapter {
	private RecGiftFragment recGiftFragment;
	private LatestGiftFragment latestGiftFragment;
	
	/**
	 * The order here must match the cases in getItem, since the same position indexes both.
	 */
	private final String[] titles = { "热门推荐", "最新礼包" };
	
	public PagerSlidingTabGiftdapter(FragmentManager fm) {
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
			if (recGiftFragment == null) {
				recGiftFragment = new RecGiftFragment();
			}
			f= recGiftFragment;
			break;
		case 1:
			if (latestGiftFragment == null) {
				latestGiftFragment = new LatestGiftFragment();
			}
			f = latestGiftFragment;
			break;
		}
		return f;
	}
	
}
