/*
 * Shows the user's articles as four tabs (drafts, pending review, published, returned), each
 * hosted as its own activity inside a TabHost and switched by a row of four radio buttons.
 * onCreate runs initView, which wires the back button and starts a background request for the
 * per-tab article counts, then init, which builds the tabs and picks the starting one from the
 * launching intent's "Tag" extra. When the LoadTask_articlenum request finishes, it fills or hides
 * the four count badges. shuaxin repeats that request to reload the badges.
 */
package garronex.example.com.activity.home.wode;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import garronex.example.com.R;
import garronex.example.com.config.Get_User_Id;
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

/**
 * 我的文章
 *
 */
public class WoDeWenZhang_Activity extends TabActivity implements RadioGroup.OnCheckedChangeListener {

	private TextView tv_houlianpi;
	private ImageView iv_back;

	private TextView tv_cungao, tv_daishenhe, tv_yifabu, tv_tuihui;

	/**
	 * Points at the most recently created instance; it is set in onCreate and nothing here clears
	 * it.
	 */
	public static WoDeWenZhang_Activity instance = null;

	ZhangZhen_ zz_ = new ZhangZhen_Impl();

	private RadioGroup radioderGroup;
	public TabHost tabHost;
	private RadioButton qBtn, wBtn, eBtn, rBtn;
	private View view1, view2, view3, view4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wodewenzhang);
		instance = this;
		// initView runs before init, so the count request is already running while the tabs are
		// built.
		initView();// 返回键、草稿、待审核...
		init();// 4个标签、tabhost
	}

	private void initView() {
		tv_houlianpi = (TextView) findViewById(R.id.tv_houlianpi);
		tv_houlianpi.setText("我的文章");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			// 返回键
			@Override
			public void onClick(View v) {
				WoDeWenZhang_Activity.this.finish();
				// overridePendingTransition is called right after finish so the exit uses the
				// animation pair returned by SugarConfig.getAnim(1).
				SugarConfig.animEntity anim = SugarConfig.getAnim(1);
				overridePendingTransition(anim.getOne(), anim.getTwo());
			}
		});
		// 草稿
		tv_cungao = (TextView) findViewById(R.id.tv_cungao);
		// 待审核
		tv_daishenhe = (TextView) findViewById(R.id.tv_daishenhe);
		// 已发布
		tv_yifabu = (TextView) findViewById(R.id.tv_yifabu);
		// 退回
		tv_tuihui = (TextView) findViewById(R.id.tv_tuihui);

		// The count request starts only when sugar_getAPNType is not -1 and either the Wi-Fi or
		// the mobile check passes. Otherwise a toast shows, with a different message for each
		// failure, and the badges keep their layout state.
		if (zz_.sugar_getAPNType(WoDeWenZhang_Activity.this) != -1) {
			if (Utils.isWifiConnected(WoDeWenZhang_Activity.this)
					|| Utils.isMobileConnected(WoDeWenZhang_Activity.this)) {
				new LoadTask_articlenum().execute();
			} else {
				zSugar.toast(WoDeWenZhang_Activity.this,
						getResources().getString(R.string.internet_buhaoshi));
			}
		} else {
			zSugar.toast(WoDeWenZhang_Activity.this,
					getResources().getString(R.string.z_internet_error));
		}
	}

	/**
	 * Repeats the network checks and count request from initView, so calling it reloads all four
	 * badges.
	 */
	public void shuaxin() {
		if (zz_.sugar_getAPNType(WoDeWenZhang_Activity.this) != -1) {
			if (Utils.isWifiConnected(WoDeWenZhang_Activity.this)
					|| Utils.isMobileConnected(WoDeWenZhang_Activity.this)) {
				new LoadTask_articlenum().execute();
			} else {
				zSugar.toast(WoDeWenZhang_Activity.this,
						getResources().getString(R.string.internet_buhaoshi));
			}
		} else {
			zSugar.toast(WoDeWenZhang_Activity.this,
					getResources().getString(R.string.z_internet_error));
		}
	}

	/**
	 * The tags "1" to "4" must match the strings passed to setCurrentTabByTag in onCheckedChanged.
	 * Each tab's activity also gets its own "flag" extra, and every intent carries
	 * FLAG_ACTIVITY_CLEAR_TOP.
	 */
	public void addTabs() {
		Intent intent1 = new Intent();
		intent1.setClass(WoDeWenZhang_Activity.this, CunGao_List.class);
		intent1.putExtra("flag", "cungao");
		tabHost.addTab(tabHost.newTabSpec("1").setIndicator("1")
				.setContent(intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

		Intent intent2 = new Intent();
		intent2.setClass(WoDeWenZhang_Activity.this, DaiShenHe_List.class);
		intent2.putExtra("flag", "daishenhe");
		tabHost.addTab(tabHost.newTabSpec("2").setIndicator("2")
				.setContent(intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

		Intent intent3 = new Intent();
		intent3.setClass(WoDeWenZhang_Activity.this, YiFaBu_List.class);
		intent3.putExtra("flag", "fabu");
		tabHost.addTab(tabHost.newTabSpec("3").setIndicator("3")
				.setContent(intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

		Intent intent4 = new Intent();
		intent4.setClass(WoDeWenZhang_Activity.this, TuiHui_List.class);
		intent4.putExtra("flag", "tuihui");
		tabHost.addTab(tabHost.newTabSpec("4").setIndicator("4")
				.setContent(intent4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

	}

	private void init() {
		qBtn = (RadioButton) findViewById(R.id.qBtn);
		wBtn = (RadioButton) findViewById(R.id.wBtn);
		eBtn = (RadioButton) findViewById(R.id.eBtn);
		rBtn = (RadioButton) findViewById(R.id.rBtn);

		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		view3 = findViewById(R.id.view3);
		view4 = findViewById(R.id.view4);

		// tabHost must be assigned and filled by addTabs before any radio button is checked,
		// because the checked-change listener switches tabs through it.
		tabHost = this.getTabHost();

		addTabs();

		radioderGroup = (RadioGroup) findViewById(R.id.main_radio);
		// The listener is registered before check(R.id.qBtn), so that call already runs
		// onCheckedChanged and highlights the first tab.
		radioderGroup.setOnCheckedChangeListener(this);
		radioderGroup.check(R.id.qBtn);

		Intent intent = this.getIntent();
		if (intent != null) {
			// A "Tag" of 1, 2 or 3 selects the second, third or fourth tab. A missing extra
			// defaults to 0, and 0 or any other value keeps the first tab.
			int order = intent.getIntExtra("Tag", 0);
			switch (order) {
			case 1:
				radioderGroup.check(R.id.wBtn);
				break;
			case 2:
				radioderGroup.check(R.id.eBtn);
				break;
			case 3:
				radioderGroup.check(R.id.rBtn);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * The first argument always gets the highlight colour and the other three get black. Callers
	 * rotate the order, so for the third tab they pass (eBtn, rBtn, qBtn, wBtn).
	 */
	private void changeColor(RadioButton btn1, RadioButton btn2,
			RadioButton btn3, RadioButton btn4) {// 第一个按钮为选中的颜色
		Resources res = this.getResources();
		int selectColor = res.getColor(R.color.top_color);// 选中的颜色
		int normalColor = res.getColor(R.color.black);// 未选中的颜色,黑色

		btn1.setTextColor(selectColor);
		btn2.setTextColor(normalColor);
		btn3.setTextColor(normalColor);
		btn4.setTextColor(normalColor);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each branch shows its tab, colours its button, and gives only the matching underline
		// view top_color; the other three turn grey_light. A checkedId that matches no button
		// changes nothing.
		if (checkedId == R.id.qBtn) {
			tabHost.setCurrentTabByTag("1");// 切换到某个页面
			changeColor(qBtn, wBtn, eBtn, rBtn);
			view1.setBackgroundColor(getResources().getColor(R.color.top_color));
			view2.setBackgroundColor(getResources()
					.getColor(R.color.grey_light));
			view3.setBackgroundColor(getResources()
					.getColor(R.color.grey_light));
			view4.setBackgroundColor(getResources()
					.getColor(R.color.grey_light));
		} else if (checkedId == R.id.wBtn) {
			tabHost.setCurrentTabByTag("2");
			changeColor(wBtn, eBtn, rBtn, qBtn);
			view1.setBackgroundColor(getResources()
					.getColor(R.color.grey_light));
			view2.setBackgroundColor(getResources().getColor(R.color.top_color));
			view3.setBackgroundColor(getResources()
					.getColor(R.color.grey_light));
			view4.setBackgroundColor(getResources()
					.getColor(R.color.grey_light));
		} else if (checkedId == R.id.eBtn) {
			tabHost.setCurrentTabByTag("3");
			changeColor(eBtn, rBtn, qBtn, wBtn);
			view1.setBackgroundColor(getResources()
					.getColor(R.color.grey_light));
			view2.setBackgroundColor(getResources()
					.getColor(R.color.grey_light));
			view3.setBackgroundColor(getResources().getColor(R.color.top_color));
			view4.setBackgroundColor(getResources()
					.getColor(R.color.grey_light));
		} else if (checkedId == R.id.rBtn) {
			tabHost.setCurrentTabByTag("4");
			changeColor(rBtn, qBtn, wBtn, eBtn);
			view1.setBackgroundColor(getResources()
					.getColor(R.color.grey_light));
			view2.setBackgroundColor(getResources()
					.getColor(R.color.grey_light));
			view3.setBackgroundColor(getResources()
					.getColor(R.color.grey_light));
			view4.setBackgroundColor(getResources().getColor(R.color.top_color));
		}

	}

	// 头部标签个数
	public class LoadTask_articlenum extends AsyncTask<String, Void, Brick> {
		@Override
		protected Brick doInBackground(String... paramst) {// 顶部tab标签个数
			Brick result = null;
			// The endpoint is built by joining the base URL and the path from sourceConfig. The
			// only parameter is the current user's id under "webuserid".
			String url = sourceConfig.URLAll_test + sourceConfig.articlenum;
			try {
				GuardServer service = new GuardServerImpl();
				Map<String, String> params = new HashMap<String, String>();
				params.put("webuserid", Get_User_Id.get_User_id(WoDeWenZhang_Activity.this));
				String json = zz_.sugar_HttpPost1(url, params);
				// An empty response body is turned into a Brick with type 1, the same marker used
				// when an exception is caught, so doInBackground never returns null.
				if (json.length() == 0) {
					result = new Brick();
					result.setType(1);
				} else {
					result = service.wql_json_articlenum(json);
				}
				// The raw JSON is logged only after parsing succeeds. An exception thrown earlier
				// skips the log.
				zSugar.log(json);
			} catch (Exception e) {
				result = new Brick();
				result.setType(1);
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Brick result) {
			super.onPostExecute(result);
			// Type 1 means the request failed, and in that case the badges are left untouched. For
			// any other type, each count string is parsed as an integer, so it must hold a decimal
			// number.
			if (result.getType() != 1) {
				// Each badge follows the same rule. A count of 0 hides the badge, above 99 it
				// shows "99+", and otherwise it shows the server's text as it is. For example,
				// "120" becomes "99+" and "7" stays "7".
				if (Integer.valueOf(result.getCungao()) == 0) {
					tv_cungao.setVisibility(View.GONE);
				} else {
					if (Integer.valueOf(result.getCungao()) > 99) {
						tv_cungao.setVisibility(View.VISIBLE);
						tv_cungao.setText("99+");
					} else {
						tv_cungao.setVisibility(View.VISIBLE);
						tv_cungao.setText(result.getCungao());
					}
				}
				if (Integer.valueOf(result.getDaishenhe()) == 0) {
					tv_daishenhe.setVisibility(View.GONE);
				} else {
					if (Integer.valueOf(result.getDaishenhe()) > 99) {
						tv_daishenhe.setVisibility(View.VISIBLE);
						tv_daishenhe.setText("99+");
					} else {
						tv_daishenhe.setVisibility(View.VISIBLE);
						tv_daishenhe.setText(result.getDaishenhe());
					}
				}
				if (Integer.valueOf(result.getFabu()) == 0) {
					tv_yifabu.setVisibility(View.GONE);
				} else {
					if (Integer.valueOf(result.getFabu()) > 99) {
						tv_yifabu.setVisibility(View.VISIBLE);
						tv_yifabu.setText("99+");
					} else {
						tv_yifabu.setVisibility(View.VISIBLE);
						tv_yifabu.setText(result.getFabu());
					}
				}
				if (Integer.valueOf(result.getTuihui()) == 0) {
					tv_tuihui.setVisibility(View.GONE);
				} else {
					if (Integer.valueOf(result.getTuihui()) > 99) {
						tv_tuihui.setVisibility(View.VISIBLE);
						tv_tuihui.setText("99+");
					} else {
						tv_tuihui.setVisibility(View.VISIBLE);
						tv_tuihui.setText(result.getTuihui());
					}
				}
			}
		}
	}

}
