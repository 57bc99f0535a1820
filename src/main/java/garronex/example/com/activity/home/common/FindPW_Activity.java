/*
 * Runs a password-reset screen where the user enters a phone number, a new password twice and an
 * SMS code. The get-code button checks connectivity and a non-empty phone, then posts the phone
 * number in a background task. If the server replies with status "1", the shared TimeCount starts
 * a 60-second countdown that keeps the button disabled. The submit button validates the fields in
 * a fixed order and posts phone, password and code the same way. If that reply also has status
 * "1", the keyboard is hidden and the activity closes with a transition animation.
 */
package garronex.example.com.activity.home.common;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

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

import java.util.HashMap;
import java.util.Map;

public class FindPW_Activity extends Activity_Father {
	private EditText et_shouji;
	private EditText et_mima1,et_mima2;//设置新密码
	private EditText et_yzm;
	private Button btn_hqyzm;
	/**
	 * Created once in init and reused; only a successful send reply starts it.
	 */
	protected TimeCount time;
	/**
	 * Holds the four-digit value drawn after each accepted send request.
	 */
	private int yzm;
	private Button btn_submit;
	/**
	 * Used both for the connection-type check in the click handlers and for the form POSTs in the
	 * two tasks.
	 */
	ZhangZhen_ httpApi=new ZhangZhen_Impl();
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpw);
		houtui("设置密码");
		init();

	}

	private void init()
	{
		// Totals 60000 ms with a 1000 ms tick, so the button label counts down roughly once a
		// second before onFinish re-enables it.
		time = new TimeCount(60000, 1000);
		et_shouji=(EditText)findViewById(R.id.et_shouji);
		et_mima1=(EditText)findViewById(R.id.et_mima1);
		et_mima2=(EditText)findViewById(R.id.et_mima2);
		et_yzm=(EditText)findViewById(R.id.et_yzm);
		btn_hqyzm=(Button)findViewById(R.id.btn_hqyzm);
		btn_submit=(Button)findViewById(R.id.btn_submit);
		btn_hqyzm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A connection type of -1 is treated as no network at all; a known type with
				// neither Wi-Fi nor mobile connected gets a different message.
				if (httpApi.sugar_getAPNType(FindPW_Activity.this) != -1) {
					if (Utils.isWifiConnected(FindPW_Activity.this) || Utils.isMobileConnected(FindPW_Activity.this)) {
						// Only the empty string is rejected here, so the phone number gets no
						// format check before it is sent.
						if (et_shouji.getText().toString().equals("")) {
							zSugar.toast(FindPW_Activity.this,"请输入手机号");
						} else {
							// The SMS request runs in the background; onPostExecute toasts its
							// reply and starts the countdown.
							new LoadTask_Send_sms().execute();
						}
					} else {
						zSugar.toast(FindPW_Activity.this, FindPW_Activity.this.getResources().getString(R.string.internet_buhaoshi));
					}
				}else{//没网络
					zSugar.toast(FindPW_Activity.this, FindPW_Activity.this.getResources().getString(R.string.z_internet_error));
				}
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (httpApi.sugar_getAPNType(FindPW_Activity.this) != -1) {
					if (Utils.isWifiConnected(FindPW_Activity.this) || Utils.isMobileConnected(FindPW_Activity.this)) {
						if (et_shouji.getText().toString().equals("")) {
							zSugar.toast(FindPW_Activity.this,"请输入手机号");
						} else if (et_mima1.getText().toString().equals("")) {
							zSugar.toast(FindPW_Activity.this,"请输入新密码");
						} else if (et_mima1.getText().toString().length() < 6) {
							zSugar.toast(FindPW_Activity.this,"密码不得少于6位");
						} else if (et_mima1.getText().toString().length() > 16) {
							zSugar.toast(FindPW_Activity.this,"密码不得多于16位");
						} else if (et_mima2.getText().toString().equals("")) {
							zSugar.toast(FindPW_Activity.this,"请确认新密码");
						} else if (!et_mima1.getText().toString().equals(et_mima2.getText().toString())) {
							zSugar.toast(FindPW_Activity.this,"两次密码输入不一致");
						} else if (et_yzm.getText().toString().equals("")) {
							zSugar.toast(FindPW_Activity.this,"请输入验证码");
						} else {
							// The reset request runs in the background like the SMS request; the
							// activity closes in onPostExecute if the server accepts it.
							new LoadTask_submit_set().execute();
						}
					} else {
						zSugar.toast(FindPW_Activity.this, FindPW_Activity.this.getResources().getString(R.string.internet_buhaoshi));
					}
				}else{//没网络
					zSugar.toast(FindPW_Activity.this, FindPW_Activity.this.getResources().getString(R.string.z_internet_error));
				}
			}
		});
	}


	/**
	 * 短信验证码发送
	 * 
	 */
	public class LoadTask_Send_sms extends AsyncTask<String, Void, Brick> {
		@Override
		protected Brick doInBackground(String... params) {
			// The endpoint is the shared base URL from sourceConfig with the send-code path
			// appended.
			String url = sourceConfig.URLAll_test + sourceConfig.sendsmscode;
			// Stays null if building the request, posting or parsing throws.
			Brick result = null;
			try {
				GuardServer serverDao = new GuardServerImpl();
				Map<String, String> map = new HashMap<>();
				map.put("phone", et_shouji.getText().toString());
				// The phone number is posted as a form map, and the raw reply is parsed into a
				// Brick.
				result = serverDao.wql_json_send_sms(httpApi.sugar_HttpPost1(url, map));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Brick result) {
			super.onPostExecute(result);
			// A failed request returns silently, with no toast and no countdown.
			if (result == null) {//请求失败
				return;
			}
			zSugar.toast(FindPW_Activity.this,result.getMsg());
			// Only the string "1" counts as success; any other status shows the server message and
			// nothing else.
			if (result.getStatus().equals("1")) {
				// Math.random()*10000 truncates to 0..9999, and adding 1000 below 1000 keeps the
				// value four digits, 1000..9999. Example: 0.0421 gives 421, which becomes 1421.
				yzm=((int)(Math.random()*10000));
				if (yzm<1000)
				{
					yzm+=1000;
				}
				// Makes the phone field unclickable once a code has been sent.
				et_shouji.setClickable(false);
				time.start();
			}
		}
	}

	/**
	 * 忘密码-提交 设置密码
	 *
	 */
	public class LoadTask_submit_set extends AsyncTask<String, Void, Brick> {
		@Override
		protected Brick doInBackground(String... params) {
			// Same request shape as the send task, using the set-new-password path.
			String url = sourceConfig.URLAll_test + sourceConfig.setnewpassword;
			Brick result = null;
			try {
				GuardServer serverDao = new GuardServerImpl();
				Map<String, String> map = new HashMap<>();
				map.put("phone", et_shouji.getText().toString());
				map.put("password", et_mima1.getText().toString());
				// Sends the code as typed by the user.
				map.put("code", et_yzm.getText().toString());
				result = serverDao.wql_json_submit_set(httpApi.sugar_HttpPost1(url, map));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Brick result) {
			super.onPostExecute(result);
			if (result == null) {//请求失败
				return;
			}
			zSugar.toast(FindPW_Activity.this,result.getMsg());
			// Each field's window token is used to hide the soft keyboard before the screen
			// closes.
			if (result.getStatus().equals("1")) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_shouji.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(et_mima1.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(et_mima2.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(et_yzm.getWindowToken(), 0);
				FindPW_Activity.this.finish();
				// The pair from getAnim(1) supplies the enter and exit animations and is applied
				// right after finish.
				SugarConfig.animEntity anim=SugarConfig.getAnim(1);
				FindPW_Activity.this.overridePendingTransition(anim.getOne(), anim.getTwo());
			}
		}
	}

	/**
	 * 自定义一个倒计时的内部类
	 */
	public class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {//计时完毕时触发
			// Runs when the 60 seconds run out and makes the button usable again.
			btn_hqyzm.setText("重新发送验证码");
			btn_hqyzm.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {//计时过程显示
			btn_hqyzm.setClickable(false);//防止重复点击
			// Integer division drops the remainder, so 42500 ms left shows as "42秒".
			btn_hqyzm.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
