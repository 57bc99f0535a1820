/*
 * Shows another user's profile: a header with nickname, intro, follow counts, avatar and level
 * badge, two tabs that host list activities, and a follow/unfollow button pair. onCreate builds
 * the title bar, reads the "renid" extra into str_id, and calls init, which adds the tabs and
 * wires the buttons. It then starts LoadFaBu to fill the header and set the first button state.
 * Follow clicks run LoadGZ with a path suffix, and its reply decides which of the two buttons is
 * visible.
 */
package luntan.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import garronex.example.com.R;
import garronex.example.com.config.sourceConfig;
import garronex.example.com.server.ZhangZhen_;
import garronex.example.com.server.impl.ZhangZhen_Impl;
import garronex.example.com.utils.SugarConfig;
import garronex.example.com.utils.zSugar;
import garronex.example.com.view.CircleImageView;
import garronex.example.com.view.CircleTransform;

import java.util.HashMap;
import java.util.Map;

import luntan.Canshu;
import luntan.entity.GeRenZhuye;
import luntan.util.GsonUtil;

public class GeRenZhuYeActivity extends TabActivity implements
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Its checked id drives both the visible tab and the two underline strips.
	 */
	private RadioGroup radioderGroup;
	private RadioButton qBtn, wBtn;
	public TabHost tabHost;
	/**
	 * Underline strips under the two radio buttons: onCheckedChanged paints the selected one
	 * top_color and the other white.
	 */
	private View view1, view2;

	// 头部
	public TextView tv_houlianpi;
	public ImageView iv_back;

	/**
	 * Id of the profile owner. LoadGZ sends it as "usert", LoadFaBu as "user", and each tab intent
	 * carries it as "str_id".
	 */
	public String str_id = "";

	public TextView tv_wo_name;
	public TextView tv_wo_wenzhang, tv_wo_zhibu;
	private CircleImageView mAccount;
	private ImageView iv_jibie;
	public Button btn_guanzhu, btn_yijingguanzhu;

	public ImageView iv_right1, iv_right2;
	public Button btn_biubiu, btn_dadada;
	public TextView top_biaoti;

	/**
	 * Set in onCreate to the most recently created instance; nothing here clears it.
	 */
	public static GeRenZhuYeActivity instance;
	public ZhangZhen_ zz_ = new ZhangZhen_Impl();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lt_activity_ferenzhuye);

		// Runs after setContentView because it looks up header views in that layout.
		houtui("个人主页");

		instance = this;
		// Must be set before init, since dianji copies it into the tab intents; getStringExtra
		// gives null when "renid" is absent.
		str_id = getIntent().getStringExtra("renid");

		init();
		// Runs in the background; its onPostExecute fills the header on the UI thread.
		new LoadFaBu().execute();
	}

	private void init() {
		qBtn = (RadioButton) findViewById(R.id.qBtn);
		wBtn = (RadioButton) findViewById(R.id.wBtn);
		iv_jibie = (ImageView) findViewById(R.id.iv_jibie);
		btn_guanzhu = (Button) findViewById(R.id.btn_guanzhu);
		btn_yijingguanzhu = (Button) findViewById(R.id.btn_yijingguanzhu);
		tv_wo_name = (TextView) findViewById(R.id.tv_wo_name);
		tv_wo_wenzhang = (TextView) findViewById(R.id.tv_wo_wenzhang);
		tv_wo_zhibu = (TextView) findViewById(R.id.tv_wo_zhibu);
		mAccount = (CircleImageView) findViewById(R.id.mAccount);

		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		tabHost = getTabHost();

		btn_guanzhu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A result of -1 from sugar_getAPNType counts as no network, so the request is
				// skipped and a toast is shown.
				if (zz_.sugar_getAPNType(GeRenZhuYeActivity.this) == -1) {
					zSugar.toast(GeRenZhuYeActivity.this, "无网络请重试");
					return;
				}

				// The suffix is appended to the base URL, and LoadGZ compares it against the same
				// literal to pick the new button state.
				new LoadGZ().execute("lt_gz/");
			}
		});

		btn_yijingguanzhu
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (zz_.sugar_getAPNType(GeRenZhuYeActivity.this) == -1) {
							zSugar.toast(GeRenZhuYeActivity.this, "无网络请重试");
							return;
						}

						// Any path other than "lt_gz/" makes onPostExecute bring back the follow
						// button.
						new LoadGZ().execute("lt_gz_del/");
					}
				});

		// Tabs must exist before radioderGroup.check runs, because check fires onCheckedChanged,
		// which calls setCurrentTabByTag.
		dianji();

		radioderGroup = (RadioGroup) findViewById(R.id.main_radio);
		radioderGroup.setOnCheckedChangeListener(this);

		// 设置默认页
		radioderGroup.check(R.id.qBtn);

		Intent intent = getIntent();
		if (null != intent) {
			// A missing "Tag" extra defaults to 0 and keeps the first tab; 1 switches to the
			// second.
			switch (intent.getIntExtra("Tag", 0)) {
			case 1:
				radioderGroup.check(R.id.wBtn);
				break;
			case 2:
				onCheckedChanged(radioderGroup, R.id.eBtn);
				break;
			}
		}
	}

	/**
	 * Adds two activity tabs tagged "1" and "2"; these tags must match the ones onCheckedChanged
	 * selects.
	 */
	public void dianji() {
		Intent intent = new Intent();
		intent.setClass(GeRenZhuYeActivity.this,
				GeRenZhuYeLiebiao_Activity.class);
		intent.putExtra("str_id", str_id);

		tabHost.addTab(tabHost.newTabSpec("1").setIndicator("1")
				.setContent(intent));

		Intent intent1 = new Intent();
		intent1.setClass(GeRenZhuYeActivity.this,
				GeRenZhuYeLiebiao_Activity_Ht.class);
		intent1.putExtra("str_id", str_id);
		tabHost.addTab(tabHost.newTabSpec("2").setIndicator("2")
				.setContent(intent1));
	}

	// 后退
	public void houtui(String biaoti) {
		// Also fetches the right-side icons and buttons into public fields, but only the back icon
		// gets a listener here.
		iv_back = (ImageView) findViewById(R.id.iv_back);

		iv_right1 = (ImageView) findViewById(R.id.iv_right1);
		iv_right2 = (ImageView) findViewById(R.id.iv_right2);
		btn_biubiu = (Button) findViewById(R.id.btn_biubiu);
		btn_dadada = (Button) findViewById(R.id.btn_dadada);

		tv_houlianpi = (TextView) findViewById(R.id.tv_houlianpi);
		tv_houlianpi.setText(biaoti);
		tv_houlianpi.setTextColor(Color.WHITE);

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// overridePendingTransition follows finish so that getAnim(1)'s pair of animations
				// applies to this exit.
				finish();
				SugarConfig.animEntity anim = SugarConfig.getAnim(1);
				GeRenZhuYeActivity.this.overridePendingTransition(anim
						.getOne(), anim.getTwo());
			}
		});
	}

	// 点击返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key copies the back icon's exit; returning true consumes the event so the default
		// handling does not run as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			SugarConfig.animEntity anim = SugarConfig.getAnim(1);
			GeRenZhuYeActivity.this.overridePendingTransition(anim.getOne(),
					anim.getTwo());
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// qBtn maps to tab "1" and wBtn to tab "2"; any other id changes nothing.
		if (checkedId == R.id.qBtn) {
			tabHost.setCurrentTabByTag("1");
			changeColor(qBtn, wBtn);

			view1.setBackgroundColor(this.getResources().getColor(
					R.color.top_color));
			view2.setBackgroundColor(this.getResources().getColor(
					R.color.white));

		} else if (checkedId == R.id.wBtn) {
			tabHost.setCurrentTabByTag("2");
			changeColor(wBtn, qBtn);

			view1.setBackgroundColor(this.getResources()
					.getColor(R.color.white));
			view2.setBackgroundColor(this.getResources().getColor(
					R.color.top_color));

		}
	}

	/**
	 * The first button gets top_color text, the second gets grey.
	 */
	private void changeColor(RadioButton cBtn, RadioButton tBtn) {
		int chColor = this.getResources().getColor(R.color.top_color);
		int unchColor = this.getResources().getColor(R.color.grey);

		cBtn.setTextColor(chColor);
		tBtn.setTextColor(unchColor);
	}

	/**
	 * Takes the path suffix as params[0] and posts userf (current user's forum id) and usert
	 * (str_id).
	 */
	public class LoadGZ extends AsyncTask<String, Void, String> {
		private String path = "";

		@Override
		protected String doInBackground(String... params) {
			// Kept in a field so onPostExecute, on the UI thread, knows whether a follow or an
			// unfollow ran.
			path = params[0];
			String serverUrl = sourceConfig.URLAll_test + params[0];
			String responseData = "";
			try {
				Map<String, String> params1 = new HashMap<>();
				params1.put("userf", Canshu.get_luntanID(GeRenZhuYeActivity.this));
				params1.put("usert", str_id);

				responseData = zz_.sugar_HttpPost1(serverUrl, params1);
				zSugar.log(responseData);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// Any exception leaves this as "", which onPostExecute reports as a failed request.
			return responseData;
		}

		// 处理数据
		@Override
		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			// Connectivity is checked again after the request. A failed request (empty reply)
			// leaves the buttons as they are. After "lt_gz/" the followed button shows; any
			// other path brings back the follow button.
			if (zz_.sugar_getAPNType(GeRenZhuYeActivity.this) != -1) {
				if (json.equals("")) {
					zSugar.toast(GeRenZhuYeActivity.this, getResources().getString(
							R.string.internet_buhaoshi));
					return;
				}
				if (path.equals("lt_gz/")) {
					btn_yijingguanzhu.setVisibility(View.VISIBLE);
					btn_guanzhu.setVisibility(View.GONE);
				} else {
					btn_yijingguanzhu.setVisibility(View.GONE);
					btn_guanzhu.setVisibility(View.VISIBLE);
				}
			} else {
				zSugar.toast(GeRenZhuYeActivity.this, getResources().getString(
						R.string.z_internet_error));
				return;
			}
		}
	}

	/**
	 * Posts user = str_id and usery = current user's forum id to the base URL plus grzy.
	 */
	public class LoadFaBu extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String serverUrl = sourceConfig.URLAll_test + sourceConfig.grzy;
			String responseData = "";
			try {
				Map<String, String> params1 = new HashMap<>();
				params1.put("user", str_id);
				params1.put("usery", Canshu.get_luntanID(GeRenZhuYeActivity.this));

				responseData = zz_.sugar_HttpPost1(serverUrl, params1);
				zSugar.log(responseData);

			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return responseData;
		}

		// 处理数据
		@Override
		protected void onPostExecute(String json) {
			super.onPostExecute(json);

			// A failed request leaves the reply empty, which parses to a null bean.
			if (zz_.sugar_getAPNType(GeRenZhuYeActivity.this) != -1) {
				GeRenZhuye bean = GsonUtil.parseJsonWithGson(json,
						GeRenZhuye.class);
				if (bean == null) {
					zSugar.toast(GeRenZhuYeActivity.this, getResources().getString(
							R.string.internet_buhaoshi));
					return;
				}
				// Every header value comes from bean.getData().getList(). For example, gz 5 and
				// bgz 12 show as "关注5|粉丝12".
				tv_wo_name.setText(bean.getData().getList().getNick());
				tv_wo_wenzhang.setText("个人简介:" + bean.getData().getList().getIntro());
				tv_wo_zhibu.setText("关注" + bean.getData().getList().getGz() + "|粉丝"
						+ bean.getData().getList().getBgz());
				Picasso.with(GeRenZhuYeActivity.this)
						.load(bean.getData().getList().getImg())
						.config(Bitmap.Config.RGB_565).fit().centerCrop()
						.transform(new CircleTransform()).into(mAccount);
				// The level image comes from Canshu.get_dengjiGR with dj and is resized to 270 by
				// 294 pixels.
				Picasso.with(GeRenZhuYeActivity.this)
						.load(Canshu.get_dengjiGR(bean.getData().getList().getDj()))
						.resize(270, 294).into(iv_jibie);
				// Sets the first button state from if_gz; LoadGZ later toggles the same two
				// buttons.
				if (bean.getData().getList().isIf_gz()) {// 关注
					btn_guanzhu.setVisibility(View.GONE);
					btn_yijingguanzhu.setVisibility(View.VISIBLE);
				} else {
					btn_guanzhu.setVisibility(View.VISIBLE);
					btn_yijingguanzhu.setVisibility(View.GONE);
				}

			} else {
				zSugar.toast(GeRenZhuYeActivity.this, getResources().getString(
						R.string.z_internet_error));
				return;
			}
		}
	}
}
