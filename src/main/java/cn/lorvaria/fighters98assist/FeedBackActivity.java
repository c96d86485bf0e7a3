package cn.lorvaria.fighters98assist;

import android.os.Bundle;


public class FeedBackActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fb_activity_conversation);
	}
}
