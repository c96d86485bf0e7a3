/*
 * Supplies six tabs for a pager, each a GameGuideFragment told what to load through an integer
 * "typeid" argument. getCount and getPageTitle both read the titles array, so its order fixes tab
 * positions. getItem maps positions 0 to 5 to fragments that it builds on first request and keeps
 * in fields for later requests.
 */
package cn.lorvaria.fighters98assist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.fighters98assist.fragment.GameGuideFragment;

public class PagerSlidingTabGZdapter extends FragmentPagerAdapter {
	private GameGuideFragment firstGuideFragment;
	private GameGuideFragment secondGuideFragment;
	private GameGuideFragment thirdGuideFragment;
	private GameGuideFragment fourthGuideFragment;
	private GameGuideFragment fifthGuideFragment;
	private GameGuideFragment sixthGuideFragment;
	/**
	 * Tab labels in display order. The array length is the tab count, so a new entry needs a
	 * matching case in getItem.
	 */
	private final String[] titles = { "第一章","第二章","第三章","第四章","第五章","第六章" };
	
	public PagerSlidingTabGZdapter(FragmentManager fm) {
		super(fm);
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// The pager passes positions from 0 to getCount()-1. Any other index throws
		// ArrayIndexOutOfBoundsException.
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
			// Each position's fragment is built once. A later call for the same position returns
			// the stored instance with its arguments already set.
			if (firstGuideFragment == null) {
				firstGuideFragment = new GameGuideFragment();
				Bundle bundle = new Bundle();
				// The typeid values rise by 2 per tab, from 23092 at position 0 to 23102 at
				// position 5.
				bundle.putInt("typeid", 23092);
				firstGuideFragment.setArguments(bundle);
			}
			f= firstGuideFragment;
			break;
		case 1:
			if (secondGuideFragment== null) {
				secondGuideFragment = new GameGuideFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 23094);
				secondGuideFragment.setArguments(bundle);
			}
			f = secondGuideFragment;
			break;
		case 2:
			if (thirdGuideFragment== null) {
				thirdGuideFragment = new GameGuideFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 23096);
				thirdGuideFragment.setArguments(bundle);
			}
			f = thirdGuideFragment;
			break;
		case 3:
			if (fourthGuideFragment== null) {
				fourthGuideFragment = new GameGuideFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 23098);
				fourthGuideFragment.setArguments(bundle);
			}
			f = fourthGuideFragment;
			break;
		case 4:
			if (fifthGuideFragment== null) {
				fifthGuideFragment = new GameGuideFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 23100);
				fifthGuideFragment.setArguments(bundle);
			}
			f = fifthGuideFragment;
			break;
		case 5:
			if (sixthGuideFragment== null) {
				sixthGuideFragment = new GameGuideFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 23102);
				sixthGuideFragment.setArguments(bundle);
			}
			f = sixthGuideFragment;
			break;
		}
		return f;
	}
	
}
