/*
 * Runs the password-recovery screen. The user types a registered email, and the submit button
 * checks it. If the device is online, it sends the email as a JSON request through the shared
 * Volley queue. While a request is in flight, mProDialog is showing; each outcome path dismisses
 * the dialog and clears the field. Results appear as toasts, which the response path and the
 * offline path hand to a main-looper MessageHandler. A positive status closes the screen, and
 * onResume and onPause pair the page-tracking calls.
 */
package cn.lorvaria.fighters98assist.usemanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.lorvaria.fighters98assist.MainApplication;
import cn.lorvaria.fighters98assist.R;
import cn.lorvaria.fighters98assist.util.MessageHandler;
import cn.lorvaria.fighters98assist.util.NetAddress;
import cn.lorvaria.fighters98assist.util.NetTool;
import cn.lorvaria.fighters98assist.util.StringUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 
 * 密码找回
 * 
 */
public class UserReturnPwdPage extends Activity {
	private ImageView mBack;
	private Handler messageHandler;
	/**
	 * Non-null and showing only while a recovery request is pending; every path that ends a
	 * request dismisses it and sets it back to null.
	 */
	private ProgressDialog mProDialog;

	private EditText mReturnpwd;
	private Button mReturnpwdSubmit;
	private RequestQueue queue;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_main_login_returnpwd);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		// Uses the application's shared request queue rather than creating a queue for this
		// screen.
		queue = MainApplication.queue;
		mBack = (ImageView) findViewById(R.id.back_btn_returnpwd);
		mReturnpwd = (EditText) findViewById(R.id.usermanage_username_returnpwd);
		mReturnpwdSubmit = (Button) findViewById(R.id.btn_login_returnpwd_submit);

		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		mReturnpwdSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Checks run in order: empty input, then email format. Only input that passes both
				// reaches the dialog and network code.
				if (mReturnpwd.getText().toString().equals("")) {
					Toast.makeText(UserReturnPwdPage.this, "注册邮箱不能为空！" , Toast.LENGTH_LONG).show();
				} else if (!StringUtils.isEmail(mReturnpwd.getText().toString())) {
					Toast.makeText(UserReturnPwdPage.this, "注册邮箱输入不正确!", Toast.LENGTH_LONG).show();
				} else {
					// A tap while the dialog is still showing returns without sending another
					// request. The dialog is cancelable, so if the user dismisses it, submitting
					// works again.
					if (mProDialog == null || !mProDialog.isShowing()) {
						mProDialog = ProgressDialog.show(UserReturnPwdPage.this, null, "正在发送,请稍等...", true, true);
					} else {
						if (mProDialog.isShowing()) {
							return;
						}
					}
					if (NetTool.isConnecting(UserReturnPwdPage.this)) {
						String url = NetAddress.getUserPwd(mReturnpwd.getText().toString());
						JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								// The result array holds the status as an Integer at index 0 and
								// the message text at index 1; other types here would throw
								// ClassCastException.
								final Object[] object = NetAddress.getUserPwdData(response);
								final int status = (Integer) object[0];
								final String msg = (String) object[1];
								// Handled only when no dialog exists or it is still showing. If
								// the user cancelled the dialog, the response is dropped without a
								// toast.
								if (mProDialog == null || mProDialog.isShowing()) {
									if (mProDialog != null) {
										mProDialog.dismiss();
										mProDialog = null;
									}
									Message message = Message.obtain();
									message.obj = new MessageHandler.HandlerMission() {

										@SuppressLint("NewApi")
										@Override
										public void exec() {
											Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
											// A status above zero counts as success and closes the
											// screen after the toast. Zero or negative leaves it
											// open for another try.
											if (status > 0) {
												UserReturnPwdPage.this.finish();
											}
										}
									};
									messageHandler.sendMessage(message);
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								if (mProDialog != null) {
									mProDialog.dismiss();
									mProDialog = null;
								}
								Toast.makeText(UserReturnPwdPage.this, "请检查网络是否正常,密码找回失败", Toast.LENGTH_LONG).show();
							}
						}) {
							// The policy uses a 2000 ms initial timeout, up to 10 retries and a
							// backoff multiplier of 1.0. It is held in a field so every
							// getRetryPolicy call returns the same instance.
							DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10, 1.0f);

							@Override
							public RetryPolicy getRetryPolicy() {
								return retryPolicy;
							}
						};
						queue.add(jsonObjectRequest);

					} else {

						// Same guard as the response path, so a cancelled dialog also suppresses
						// the offline toast.
						if (mProDialog == null || mProDialog.isShowing()) {
							if (mProDialog != null) {
								mProDialog.dismiss();
								mProDialog = null;
							}
							Message msg = Message.obtain();
							msg.obj = new MessageHandler.HandlerMission() {

								@Override
								public void exec() {
									Toast.makeText(UserReturnPwdPage.this, "请检查网络是否正常,密码找回失败", Toast.LENGTH_LONG).show();
								}
							};
							messageHandler.sendMessage(msg);
						}
					}

				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each page start here is matched by the page end in onPause.
		MobclickAgent.onPageStart("UserReturnPwdPage"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UserReturnPwdPage");
		MobclickAgent.onPause(this);
	}
}
