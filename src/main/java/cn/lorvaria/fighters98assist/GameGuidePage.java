package cn.lorvaria.fighters98assist;

import android.os.Bundle;


public class GameGuidePage extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gameguide_page);
	}
}
