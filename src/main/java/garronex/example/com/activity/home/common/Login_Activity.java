/*
 * Logs the user in with phone and password. The button checks network state and non-empty input,
 * then LoadTask_Login posts both fields to the login endpoint off the main thread. On success,
 * onPostExecute writes the user's ids to shared preferences and closes the screen with RESULT_OK.
 * A request that throws or cannot be parsed shows a toast and leaves the screen open, and a status
 * other than "200" shows the server's msg. Forum fields are read straight from the raw response
 * text kept in the task, not from the Brick.
 */
package garronex.example.com.activity.home.common;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import garronex.example.com.Activity_Father.Activity_Father;
import garronex.example.com.R;
import garronex.example.com.config.sourceConfig;
import garronex.example.com.entity.Brick;
import garronex.example.com.guard.GuardServer;
import garronex.example.com.guard.GuardServerImpl;
import garronex.example.com.server.ZhangZhen_;
import garronex.example.com.server.impl.ZhangZhen_Impl;
import garronex.example.com.utils.SugarConfig;
import garronex.example.com.utils.Utils;
import garronex.example.com.utils.zSugar;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录：手机号 + 密码。成功后保存 login_useridzz、login_useridcard、yonghuming
 * (SheZhi_Activity 退出时清空的键)，已开通论坛的用户再保存 luntanid 和论坛标志，然后 RESULT_OK 返回。
 */
public class Login_Activity extends Activity_Father {
	private EditText et_shouji;
	private EditText et_mima;
	private Button btn_denglu;
	private TextView tv_wangjimima;
	/**
	 * Handles the network type check, the POST and every preference write on this screen.
	 */
	ZhangZhen_ httpApi = new ZhangZhen_Impl();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		houtui("登录");
		init();
	}

	private void init() {
		et_shouji = (EditText) findViewById(R.id.et_shouji);
		et_mima = (EditText) findViewById(R.id.et_mima);
		btn_denglu = (Button) findViewById(R.id.btn_denglu);
		tv_wangjimima = (TextView) findViewById(R.id.tv_wangjimima);
		btn_denglu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A result of -1 takes the no-network branch; any other value still needs Wi-Fi or
				// mobile data connected before the input is checked.
				if (httpApi.sugar_getAPNType(Login_Activity.this) != -1) {
					if (Utils.isWifiConnected(Login_Activity.this) || Utils.isMobileConnected(Login_Activity.this)) {
						// The phone is trimmed before the empty check and before it is sent, while
						// the password is checked and sent exactly as typed, so surrounding spaces
						// stay part of it.
						if (et_shouji.getText().toString().trim().equals("")) {
							zSugar.toast(Login_Activity.this, "请输入手机号");
						} else if (et_mima.getText().toString().equals("")) {
							zSugar.toast(Login_Activity.this, "请输入密码");
						} else {
							new LoadTask_Login().execute();
						}
					} else {
						zSugar.toast(Login_Activity.this, getResources().getString(R.string.internet_buhaoshi));
					}
				} else {//没网络
					zSugar.toast(Login_Activity.this, getResources().getString(R.string.z_internet_error));
				}
			}
		});
		tv_wangjimima.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Login_Activity.this, FindPW_Activity.class);
				startActivity(intent);
				SugarConfig.animEntity anim = SugarConfig.getAnim(0);
				overridePendingTransition(anim.getOne(), anim.getTwo());
			}
		});
	}

	/**
	 * 登录请求
	 */
	public class LoadTask_Login extends AsyncTask<String, Void, Brick> {
		/** 服务器原文，data.luntan 从这里读 */
		private String json = "";

		@Override
		protected Brick doInBackground(String... params) {
			// The endpoint is a path relative to the backend base address.
			String url = sourceConfig.URLAll_test + sourceConfig.login;
			Brick result = null;
			try {
				GuardServer serverDao = new GuardServerImpl();
				Map<String, String> map = new HashMap<>();
				map.put("phone", et_shouji.getText().toString().trim());
				map.put("password", et_mima.getText().toString());
				// The raw text is kept for onPostExecute; it stays "" if the post throws before
				// assigning it.
				json = httpApi.sugar_HttpPost1(url, map);
				zSugar.log(json);
				// Any exception, from the post or the parse, leaves result null, which
				// onPostExecute reports as a failed login.
				result = serverDao.wql_json_verify_login(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Brick result) {
			super.onPostExecute(result);
			if (result == null) {//请求失败
				zSugar.toast(Login_Activity.this, "登录失败，请稍后重试");
				return;
			}
			// Only the exact text "200" counts as success.
			if (result.getStatus().equals("200")) {
				String phone = et_shouji.getText().toString().trim();
				// Each value is stored as a one-element list; Get_User_Id reads index 0 of
				// "login_useridzz" to get the logged-in id.
				httpApi.sugar_setSharedPreferencesEditor(Login_Activity.this, "login_useridzz", one(result.getWebuser_id()));
				httpApi.sugar_setSharedPreferencesEditor(Login_Activity.this, "login_useridcard", one(result.getIdcard()));
				httpApi.sugar_setSharedPreferencesEditor(Login_Activity.this, "yonghuming", one(phone));
				// 已开通论坛：data.luntan 带 id（未开通时为 {}）
				try {
					// The response is parsed a second time here. A missing "data" makes
					// getJSONObject throw; the catch below absorbs it, so the login still succeeds
					// with no forum data saved. optJSONObject gives null when "luntan" is absent
					// or is not an object.
					JSONObject luntan = new JSONObject(json).getJSONObject("data").optJSONObject("luntan");
					// optString returns "" for a missing id, so a user without a forum account
					// stores nothing here.
					if (luntan != null && !luntan.optString("id").equals("")) {
						List<String> lt = new ArrayList<>();
						lt.add(luntan.optString("id"));
						lt.add(luntan.optString("dj"));
						lt.add(luntan.optString("nickname"));
						// List order is fixed: index 0 id, 1 dj, 2 nickname; a missing field is
						// stored as "".
						httpApi.sugar_setSharedPreferencesEditor(Login_Activity.this, "luntanid", lt);
						// A second entry is keyed by the user id itself and holds "0".
						httpApi.sugar_setSharedPreferencesEditor(Login_Activity.this, result.getWebuser_id(), one("0"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				zSugar.toast(Login_Activity.this, "登录成功");
				// RESULT_OK tells a caller that started this screen for a result that login
				// happened. The exit animation is the same one the title bar's back arrow uses.
				setResult(RESULT_OK);
				finish();
				SugarConfig.animEntity anim = SugarConfig.getAnim(1);
				overridePendingTransition(anim.getOne(), anim.getTwo());
			} else {
				zSugar.toast(Login_Activity.this, result.getMsg());
			}
		}
	}

	/**
	 * Wraps one value in a list, the shape sugar_setSharedPreferencesEditor takes on this screen.
	 */
	private List<String> one(String value) {
		List<String> list = new ArrayList<>();
		list.add(value);
		return list;
	}
}
