/*
 * Shows the guide screen: a JazzyViewPager whose pages come from PagerSlidingTabSNdapter, with a
 * PagerSlidingTabStrip bound to it as the tab row, and a back button that closes the activity.
 * onResume and onPause report the page's start and end to MobclickAgent as a matching pair.
 */
package cn.lorvaria.fighters98assist;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import cn.lorvaria.fighters98assist.adapter.PagerSlidingTabSNdapter;
import cn.lorvaria.fighters98assist.view.JazzyViewPager;
import cn.lorvaria.fighters98assist.view.PagerSlidingTabStrip;

import com.umeng.analytics.MobclickAgent;

/**
 * 格斗大全: 全部/攻/防/技 四个标签页
 */
public class GameGuidePage extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gameguide_page);
		JazzyViewPager viewPager = (JazzyViewPager) findViewById(R.id.pager);
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPager.setAdapter(new PagerSlidingTabSNdapter(getSupportFragmentManager()));
		// Keeps up to four pages on each side of the current one alive, so switching tabs does not
		// rebuild their fragments.
		viewPager.setOffscreenPageLimit(4);
		tabs.setViewPager(viewPager);
		tabs.setShouldExpand(true);
		tabs.setDividerColor(Color.TRANSPARENT);
		tabs.setTextColor(Color.WHITE);
		// Converts 16sp to pixels for this display, so the size follows the user's font scale. For
		// example, a scaledDensity of 2.0 gives 32 px, and the int cast drops any fraction.
		tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources()
				.getDisplayMetrics()));
		tabs.setSelectedTextColor(Color.parseColor("#ff04dbfe"));
		tabs.setTabBackground(0);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page end is reported before MobclickAgent.onPause, mirroring onResume, where
		// onPageStart comes first.
		MobclickAgent.onPageEnd("GameGuidePage");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GameGuidePage");
		MobclickAgent.onResume(this);
	}
}
