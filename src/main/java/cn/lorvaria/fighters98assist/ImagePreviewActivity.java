package cn.lorvaria.fighters98assist;

import android.os.Bundle;


public class ImagePreviewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_preview);
	}
}
