package cn.lorvaria.fighters98assist.usemanager;

import android.os.Bundle;

import cn.lorvaria.fighters98assist.BaseActivity;
import cn.lorvaria.fighters98assist.R;

public class LoginActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
	}
}
