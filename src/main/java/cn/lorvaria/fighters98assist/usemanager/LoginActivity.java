/*
 * Lets a user sign in with a name and password. The login button trims the name but not the
 * password, and login rejects either being empty before sending a form-encoded POST through the
 * shared Volley queue. NetAddress.getUserLoginData turns the JSON reply into a result array, which
 * is handled on the main thread via MessageHandler. On success, the uid and name are written to
 * the "fighters98assist" preferences and the screen closes. A link opens UserReturnPwdPage, and
 * resume and pause are reported to MobclickAgent.
 */
package cn.lorvaria.fighters98assist.usemanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import cn.lorvaria.fighters98assist.BaseActivity;
import cn.lorvaria.fighters98assist.MainApplication;
import cn.lorvaria.fighters98assist.R;
import cn.lorvaria.fighters98assist.util.MessageHandler;
import cn.lorvaria.fighters98assist.util.NetAddress;
import cn.lorvaria.fighters98assist.util.ToastUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 用户登录: 成功后在"fighters98assist"里记下uid和name
 */
public class LoginActivity extends BaseActivity {

	private EditText etName, etPasswd;
	private MessageHandler messageHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		etName = (EditText) findViewById(R.id.usermanage_username);
		etPasswd = (EditText) findViewById(R.id.usermanage_passwd);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.tv_login_returnpwd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, UserReturnPwdPage.class));
			}
		});
		findViewById(R.id.usermanage_btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the name is trimmed, so spaces in or around a password are sent as typed.
				login(etName.getText().toString().trim(), etPasswd.getText().toString());
			}
		});
	}

	private void login(final String name, String passwd) {
		// A password made only of spaces passes this check, since it was not trimmed.
		if (name.length() == 0 || passwd.length() == 0) {
			ToastUtils.show(this, "用户名和密码不能为空");
			return;
		}
		// An empty parameter array is passed, so the url carries no credentials.
		String url = NetAddress.getUserLogin(new String[][] {});
		// 用户名和密码放在POST的请求体里, 不进地址
		final String body = "username=" + URLEncoder.encode(name) + "&password=" + URLEncoder.encode(passwd);
		// The cast selects the JSONObject constructor overload. The null JSON body is replaced by
		// the getBody and getBodyContentType overrides below.
		MainApplication.queue.add(new JsonObjectRequest(Request.Method.POST, url, (JSONObject) null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				final Object[] result = NetAddress.getUserLoginData(response);
				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						// result[2] holds the server's message, shown whether login succeeded or
						// not.
						ToastUtils.show(LoginActivity.this, (String) result[2]);
						// Only a code of 1 in result[0] counts as success. Any other code leaves
						// the screen open with the fields as typed.
						if ((Integer) result[0] == 1) {
							// result[1] arrives as a decimal string and is stored as an int uid,
							// for example "42" becomes 42. commit writes the preferences before
							// finish closes the screen.
							getSharedPreferences("fighters98assist", Context.MODE_PRIVATE).edit()
									.putInt("uid", Integer.parseInt((String) result[1])).putString("name", name).commit();
							finish();
						}
					}
				};
				messageHandler.sendMessage(message);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Volley delivers this callback on the main thread, so the toast is shown directly
				// without the handler.
				ToastUtils.show(LoginActivity.this, "登录失败,请检查网络是否连接正常");
			}
		}) {
			@Override
			public String getBodyContentType() {
				// Declares the body as URL-encoded form data so the server reads username and
				// password as form fields.
				return "application/x-www-form-urlencoded; charset=UTF-8";
			}

			@Override
			public byte[] getBody() {
				// The URL-encoded body is plain ASCII, so converting it to bytes does not change
				// its content.
				return body.getBytes();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LoginActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity");
		MobclickAgent.onPause(this);
	}
}
