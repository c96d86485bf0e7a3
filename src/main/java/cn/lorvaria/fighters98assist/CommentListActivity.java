package cn.lorvaria.fighters98assist;

import android.os.Bundle;


public class CommentListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_detail_comment_list);
	}
}
