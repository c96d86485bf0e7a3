/*
 * Gift browsing screen with two swipeable pages in a JazzyViewPager, linked to a
 * PagerSlidingTabStrip and to two header text labels that jump to page 0 or 1. onCreate must build
 * the adapter before initView, because initView attaches it to the pager and binds the strip.
 * initView must also run before setTabsValue, because it stores the DisplayMetrics used to size
 * the strip. The search bar opens SearchGiftPage, and a page-change listener moves the highlight
 * background between the two labels.
 */
package cn.lorvaria.fighters98assist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.fighters98assist.adapter.PagerSlidingTabGiftdapter;
import cn.lorvaria.fighters98assist.view.JazzyViewPager;
import cn.lorvaria.fighters98assist.view.PagerSlidingTabStrip;

import com.umeng.analytics.MobclickAgent;

/**
 * (new)礼包页面
 */
public class NewGiftPage extends BaseActivity {
	
	/** 分页适配器 */
	private PagerSlidingTabGiftdapter adapter;
	/** 分页条 */
	private PagerSlidingTabStrip tabs;
	/** 手机宽高像素 */
	private DisplayMetrics dm;
	/** 标签视图内容 */
	private JazzyViewPager viewPager;
    
	private RelativeLayout rl_search;
	private ImageView ivBack;
	private TextView tv_hotGift;
	private TextView tv_newGift;
	
	/**
	 * Index of the page selected last; the page-change listener reads it to clear the previous
	 * label's highlight, then updates it.
	 */
	private int currentItem = 0;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_gift_list);
        
        adapter = new PagerSlidingTabGiftdapter(getSupportFragmentManager());
        initView();
        initClick();
        setTabsValue();
    }
    
    /**
     * 初始化控件
     */
    private void initView(){
    	dm = getResources().getDisplayMetrics();  
    	viewPager = (JazzyViewPager) findViewById(R.id.pager);
    	tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
    	ivBack=(ImageView)findViewById(R.id.btn_back);
    	rl_search=(RelativeLayout)findViewById(R.id.rl_search);
    	tv_hotGift=(TextView)findViewById(R.id.tv_tab_hot);
    	tv_newGift=(TextView)findViewById(R.id.tv_tab_new);
    	
    	viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);//设置过渡效果
		// The adapter must be set before tabs.setViewPager, because the strip builds its tabs from
		// the pager.
		viewPager.setAdapter(adapter); //设置适配器
		tabs.setViewPager(viewPager); //设置标签对应滑动页面的控件
		viewPager.setCurrentItem(0);
		// A limit of 2 keeps the neighbouring pages alive while switching, on top of the visible
		// one.
		viewPager.setOffscreenPageLimit(2);
    }
    
    /**
     * 设置单击事件
     */
    private void initClick(){
    	ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	
    	rl_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(NewGiftPage.this, SearchGiftPage.class);
				startActivity(intent);
			}
		});
    	
    	tv_hotGift.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The label indexes 0 and 1 are assumed to match the adapter's page order, hot
				// first and new second.
				viewPager.setCurrentItem(0);
			}
		});
    	
    	tv_newGift.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});
    	
    	viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					// Clears the other label only when the previous page was 1; pages other than 0
					// and 1 change neither label but still update currentItem.
					if(currentItem==1){
						tv_newGift.setBackgroundColor(Color.TRANSPARENT);
					}
					tv_hotGift.setBackgroundResource(R.drawable.search_bg);
					break;
				case 1:
					if(currentItem==0){
						tv_hotGift.setBackgroundColor(Color.TRANSPARENT);
					}
					tv_newGift.setBackgroundResource(R.drawable.search_bg);
					break;

				default:
					break;
				}
				currentItem=position;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
    	
    }

    /**
     * 设置标签滑动页的属性
     */
    private void setTabsValue() {
    	tabs.setShouldExpand(true); 			//设置标签是否占满宽度, 全屏的效果
    	tabs.setDividerColor(Color.parseColor("#ececec")); 		//设置分隔条颜色
    	// The indicator height is 0 dp, so no sliding indicator line is drawn.
    	tabs.setIndicatorHeight((int) TypedValue.applyDimension( //设置底部条线的高度
    			TypedValue.COMPLEX_UNIT_DIP, 0, dm)); 
    	// 16 sp is converted to pixels with the screen's DisplayMetrics, because setTextSize here
    	// takes an int pixel value.
    	tabs.setTextSize((int) TypedValue.applyDimension( //设置标签文字大小
    			TypedValue.COMPLEX_UNIT_SP, 16, dm)); 
    	tabs.setTextColor(Color.WHITE); 	    //设置标签颜色
    	tabs.setSelectedTextColor(Color.parseColor("#ff04dbfe")); 	   //设置标签选中颜色
    	tabs.setUnderlineColor(Color.parseColor("#ff04dbfe")); 		    //设置下划线颜色
    	tabs.setTabBackground(0); 				//设置标签背景图片，0是透明背景
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	// Ends the page record before onPause, the reverse of the order used in onResume.
    	MobclickAgent.onPageEnd("NewGiftPage");
    	MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onPageStart("NewGiftPage");
    	MobclickAgent.onResume(this);
    }
}
