/*
 * Base for the screens here. It registers each created activity with the AppManager singleton and
 * hands the same instance to its finishActivity on destroy, so subclasses must call super in both
 * methods.
 */
package cn.lorvaria.fighters98assist;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.lorvaria.fighters98assist.util.AppManager;

/**
 * 应用程序Activity的基类: 加入AppManager的堆栈
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
