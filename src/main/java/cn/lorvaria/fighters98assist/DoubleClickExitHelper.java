/*
 * Finishes the activity only when back is pressed twice within EXIT_INTERVAL milliseconds. The
 * first press shows a tip toast and arms a timer; the timer clears the flag and hides the toast.
 */
package cn.lorvaria.fighters98assist;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * 双击返回键退出程序
 */
public class DoubleClickExitHelper {

	/** 两次返回键的最大间隔 */
	public static final int EXIT_INTERVAL = 2000;
	private final Activity mActivity;
	/**
	 * True from the first back press until the timer runs or the activity is finished.
	 */
	private boolean isOnKeyBacking;
	private Handler mHandler;
	private Toast mBackToast;

	public DoubleClickExitHelper(Activity activity) {
		mActivity = activity;
		mHandler = new Handler(Looper.getMainLooper());
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false so the caller handles every other key itself.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (isOnKeyBacking) {
			// The pending reset is removed before finishing. Example: presses at 0 and 1500 ms
			// finish the activity. If the second press comes at 2500 ms, the timer has already
			// reset the flag at 2000 ms, so the toast is shown again instead.
			mHandler.removeCallbacks(onBackTimeRunnable);
			if (mBackToast != null) {
				mBackToast.cancel();
			}
			mActivity.finish();
			return true;
		}
		isOnKeyBacking = true;
		if (mBackToast == null) {
			mBackToast = Toast.makeText(mActivity, R.string.back_exit_tips, Toast.LENGTH_SHORT);
		}
		mBackToast.show();
		mHandler.postDelayed(onBackTimeRunnable, EXIT_INTERVAL);
		return true;
	}

	private Runnable onBackTimeRunnable = new Runnable() {
		@Override
		public void run() {
			isOnKeyBacking = false;
			if (mBackToast != null) {
				mBackToast.cancel();
			}
		}
	};
}
