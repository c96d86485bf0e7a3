/*
 * Shows pages supplied by PagerSlidingTabSYZldapter in a JazzyViewPager, with a tab strip above
 * them and back and search buttons. onCreate creates the adapter, then initView links the pager
 * and strip to it, initClick attaches the button handlers, and setTabsValue styles the strip.
 * setTabsValue uses the display metrics that initView stores, so it must run after initView.
 * onResume and onPause report page start and end to MobclickAgent as a pair.
 */
package cn.lorvaria.fighters98assist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import cn.lorvaria.fighters98assist.adapter.PagerSlidingTabSYZldapter;
import cn.lorvaria.fighters98assist.view.JazzyViewPager;
import cn.lorvaria.fighters98assist.view.PagerSlidingTabStrip;

import com.umeng.analytics.MobclickAgent;

public class SyzlPage extends BaseActivity{
	private PagerSlidingTabSYZldapter adapter;
	private JazzyViewPager viewPager;
	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;
	private ImageView ivBack,btnSearch;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.syzl_list);
		// The adapter is created before initView because initView hands it to the pager.
		adapter = new PagerSlidingTabSYZldapter(getSupportFragmentManager());
		initView();
		initClick();
		setTabsValue();
	}
	
	 /**
     * 初始化view
     */
    private void initView() {
		dm = getResources().getDisplayMetrics();
    	viewPager = (JazzyViewPager) findViewById(R.id.pager);
    	tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
    	ivBack = (ImageView) findViewById(R.id.btn_back);
    	btnSearch = (ImageView) findViewById(R.id.btn_search);
    	viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
    	viewPager.setAdapter(adapter);
    	// The adapter is attached first, so the pager already has its pages when the strip is
    	// linked to it.
    	tabs.setViewPager(viewPager);
    	viewPager.setCurrentItem(0);//默认显示第0个
    	// Keeps up to 8 pages on each side of the current one alive instead of recreating their
    	// fragments while swiping.
    	viewPager.setOffscreenPageLimit(8);//缓存
	}
    
    /**
     * 设置点击事件
     */
    private void initClick() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//启动搜索界面
  		btnSearch.setOnClickListener(new View.OnClickListener() {

  			@Override
  			public void onClick(View v) {
  				Intent intent = new Intent(SyzlPage.this, SearchPage.class);
  				// The search screen receives a fixed typeid, and "type" is set to "typeid".
  				intent.putExtra("typeid", 30288);
				intent.putExtra("type", "typeid");
  				startActivity(intent);
  			}
  		});
	}
    
    /**
     * 设置顶部导航栏
     */
	private void setTabsValue() {
		 tabs.setShouldExpand(true);
		 tabs.setDividerColor(Color.TRANSPARENT);
		 tabs.setTextColor(Color.WHITE);
		 // Zero dip converts to 0 px on any density, so the underline and the indicator are both
		 // hidden.
		 tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		 tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,0, dm));
		 // 16 sp is converted to pixels with the stored metrics; for example, it becomes 32 px
		 // when the scaled density is 2.0.
		 tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
		 tabs.setSelectedTextColor(Color.WHITE);
		 tabs.setTabBackground(0);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("KZTJPage");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("KZTJPage");
		MobclickAgent.onResume(this);
	}
	

}
