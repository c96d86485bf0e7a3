/*
 * Supplies three tabs for a pager, each a FrushFragment whose constructor takes an integer that
 * differs per tab. Labels and count come from the titles array. getItem builds each fragment on
 * first request and reuses the stored one afterward.
 */
package cn.lorvaria.fighters98assist.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.fighters98assist.fragment.FrushFragment;

public class PagerSlidingTabSYZldapter extends FragmentPagerAdapter {
	private FrushFragment beginnerFrushFragment;
	private FrushFragment advancedFrushFragment;
	private FrushFragment expertFrushFragment;

	private final String[] titles = { "新手入门", "高手进阶", "终极挑战"};
	
	public PagerSlidingTabSYZldapter(FragmentManager fm) {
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
			if (beginnerFrushFragment == null) {
				// Position 0 passes 4847, position 1 passes 5025 and position 2 passes 5277,
				// through the constructor rather than a Bundle.
				beginnerFrushFragment = new FrushFragment(4847);
			}
			f= beginnerFrushFragment;
			break;
		case 1:
			if (advancedFrushFragment== null) {
				advancedFrushFragment = new FrushFragment(5025);
			}
			f = advancedFrushFragment;
			break;
		case 2:
			if (expertFrushFragment== null) {
				expertFrushFragment = new FrushFragment(5277);
			}
			f = expertFrushFragment;
			break;
		}
		return f;
	}
	
}
