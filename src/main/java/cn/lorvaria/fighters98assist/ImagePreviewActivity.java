/*
 * Pages through the images in the "urls" extra, starting at "index", with an "n/total" label. Each
 * page is a new ImageView filled through the shared IMAGE_CACHE; destroyItem removes it from the
 * pager again.
 */
package cn.lorvaria.fighters98assist;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 图片预览: 左右翻看文章里的图片, extras urls, index
 */
public class ImagePreviewActivity extends BaseActivity {

	private String[] urls;
	private TextView tvIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_preview);
		urls = getIntent().getStringArrayExtra("urls");
		tvIndex = (TextView) findViewById(R.id.tv_img_index);
		ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Pages are keyed by the view itself because instantiateItem returns the ImageView
				// it added.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ImagePreviewActivity.this);
				MainApplication.IMAGE_CACHE.get(urls[position], image);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// Defaults to 0. The label is set directly here because the listener is not relied on to
		// fire for the starting page, for example index 0, where the pager is already on that
		// page.
		int index = getIntent().getIntExtra("index", 0);
		pager.setCurrentItem(index);
		showIndex(index);
	}

	private void showIndex(int position) {
		// position is zero-based: position 2 with 5 urls shows "3/5".
		tvIndex.setText((position + 1) + "/" + urls.length);
	}
}
