/*
 * Shows the signed-in user's forum profile: counts for follows, followers, posts, favourites, up
 * and down votes, replies and history, plus nickname, points, avatar and a level badge. onCreate
 * binds the views and wires each row to open a detail screen after a connectivity check. It then
 * starts LoadWoDeLunTan, which posts the user id in the background and fills the views from the
 * parsed reply on the main thread. The parsed reply is kept in fanHuiZhi. xiugaixinxi later reads
 * it to pass the current profile values to the edit screen, and opens nothing until a load has
 * succeeded.
 */
package luntan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import garronex.example.com.Activity_Father.Activity_Father;
import garronex.example.com.R;
import garronex.example.com.config.sourceConfig;
import garronex.example.com.utils.zSugar;
import garronex.example.com.view.CircleImageView;
import garronex.example.com.view.CircleTransform;

import java.util.HashMap;
import java.util.Map;

import luntan.Canshu;
import luntan.entity.WoDeLunTan;
import luntan.util.GsonUtil;

public class GeRenZhongXinActivity extends Activity_Father {
	LinearLayout ll_guanzhu, ll_fensi, ll_tiezi, ll_shoucan, ll_zan, ll_cai,
			ll_huifu, ll_liulanjilu;
	private TextView tv_gzliang, tv_fsliang, tv_ftliang, tv_nicheng, tv_jifen,
			tv_sctz, tv_zdtz, tv_cdtz, tv_hfdtz, tv_lljl;
	private ImageView iv_wodedengji;
	CircleImageView iv_touxiang;
	/**
	 * Parsed server reply from the latest load. It stays null until a load has succeeded, and is
	 * null again after a failed one.
	 */
	WoDeLunTan fanHuiZhi;
	/**
	 * Holds the most recently created instance. Each onCreate overwrites it, and nothing in this
	 * class clears it.
	 */
	public static GeRenZhongXinActivity instance;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lt_activity_gezx);

		houtui("我的论坛");
		// Assigned before the views are bound and before the load starts, so it is already set
		// while the first request is still running.
		instance = this;
		// 关注量
		tv_gzliang = (TextView) findViewById(R.id.tv_gzliang);
		tv_fsliang = (TextView) findViewById(R.id.tv_fsliang);
		tv_ftliang = (TextView) findViewById(R.id.tv_ftliang);
		tv_nicheng = (TextView) findViewById(R.id.tv_nicheng);
		iv_touxiang = (CircleImageView) this.findViewById(R.id.iv_touxiang);
		tv_jifen = (TextView) findViewById(R.id.tv_jifen);

		tv_sctz = (TextView) findViewById(R.id.tv_sctz);
		tv_zdtz = (TextView) findViewById(R.id.tv_zdtz);
		tv_cdtz = (TextView) findViewById(R.id.tv_cdtz);
		tv_hfdtz = (TextView) findViewById(R.id.tv_hfdtz);
		tv_lljl = (TextView) findViewById(R.id.tv_lljl);

		iv_wodedengji = (ImageView) findViewById(R.id.iv_wodedengji);
		ll_guanzhu = (LinearLayout) findViewById(R.id.ll_guanzhu);
		ll_fensi = (LinearLayout) findViewById(R.id.ll_fensi);
		ll_tiezi = (LinearLayout) findViewById(R.id.ll_tiezi);
		ll_shoucan = (LinearLayout) findViewById(R.id.ll_shoucan);
		ll_zan = (LinearLayout) findViewById(R.id.ll_zan);
		ll_cai = (LinearLayout) findViewById(R.id.ll_cai);
		ll_huifu = (LinearLayout) findViewById(R.id.ll_huifu);
		ll_liulanjilu = (LinearLayout) findViewById(R.id.ll_liulanjilu);

		iv_wodedengji.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every row handler follows this pattern: a -1 from sugar_getAPNType is treated as
				// no connection, so a toast is shown and no screen is opened.
				int fanhuizhi = zz_.sugar_getAPNType(GeRenZhongXinActivity.this);
				if (fanhuizhi == -1) {
					zSugar.toast(GeRenZhongXinActivity.this, "无网络请重试");
					return;
				}
				Intent intent = new Intent();
				intent.setClass(GeRenZhongXinActivity.this,
						WoDeDengJiActivity.class);
				startActivity(intent);
			}
		});
		ll_guanzhu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int fanhuizhi = zz_.sugar_getAPNType(GeRenZhongXinActivity.this);
				if (fanhuizhi == -1) {
					zSugar.toast(GeRenZhongXinActivity.this, "无网络请重试");
					return;
				}
				Intent intent = new Intent();
				intent.setClass(GeRenZhongXinActivity.this,
						GuanZhuYuFenSiActivity.class);
				intent.putExtra("title", "我的关注");
				// The follower handler below opens the same screen. Flag 0 asks for the followed
				// users and flag 1 asks for the followers, with a matching title passed alongside.
				intent.putExtra("flag", 0);
				startActivity(intent);
			}
		});
		ll_fensi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int fanhuizhi = zz_.sugar_getAPNType(GeRenZhongXinActivity.this);
				if (fanhuizhi == -1) {
					zSugar.toast(GeRenZhongXinActivity.this, "无网络请重试");
					return;
				}
				Intent intent = new Intent();
				intent.setClass(GeRenZhongXinActivity.this,
						GuanZhuYuFenSiActivity.class);
				intent.putExtra("title", "我的粉丝");
				intent.putExtra("flag", 1);
				startActivity(intent);
			}
		});
		ll_tiezi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int fanhuizhi = zz_.sugar_getAPNType(GeRenZhongXinActivity.this);
				if (fanhuizhi == -1) {
					zSugar.toast(GeRenZhongXinActivity.this, "无网络请重试");
					return;
				}
				Intent intent = new Intent();
				intent.setClass(GeRenZhongXinActivity.this,
						WoFaBuDeTieZiActivity.class);
				intent.putExtra("title", "我发布的帖子");
				startActivity(intent);
			}
		});
		ll_shoucan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int fanhuizhi = zz_.sugar_getAPNType(GeRenZhongXinActivity.this);
				if (fanhuizhi == -1) {
					zSugar.toast(GeRenZhongXinActivity.this, "无网络请重试");
					return;
				}
				Intent intent = new Intent();
				intent.setClass(GeRenZhongXinActivity.this,
						WoDeGeZhongTieZiActivity.class);
				intent.putExtra("title", "我的收藏");
				// WoDeGeZhongTieZiActivity is shared by five rows, which are told apart by this
				// type code: sc for favourites, up and down for voted posts, hf for replies and
				// his for browsing history.
				intent.putExtra("type", "sc");
				startActivity(intent);
			}
		});
		ll_zan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int fanhuizhi = zz_.sugar_getAPNType(GeRenZhongXinActivity.this);
				if (fanhuizhi == -1) {
					zSugar.toast(GeRenZhongXinActivity.this, "无网络请重试");
					return;
				}
				Intent intent = new Intent();
				intent.setClass(GeRenZhongXinActivity.this,
						WoDeGeZhongTieZiActivity.class);
				intent.putExtra("title", "赞的帖子");
				intent.putExtra("type", "up");
				startActivity(intent);
			}
		});
		ll_cai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int fanhuizhi = zz_.sugar_getAPNType(GeRenZhongXinActivity.this);
				if (fanhuizhi == -1) {
					zSugar.toast(GeRenZhongXinActivity.this, "无网络请重试");
					return;
				}
				Intent intent = new Intent();
				intent.setClass(GeRenZhongXinActivity.this,
						WoDeGeZhongTieZiActivity.class);
				intent.putExtra("title", "踩的帖子");
				intent.putExtra("type", "down");
				startActivity(intent);
			}
		});
		ll_huifu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int fanhuizhi = zz_.sugar_getAPNType(GeRenZhongXinActivity.this);
				if (fanhuizhi == -1) {
					zSugar.toast(GeRenZhongXinActivity.this, "无网络请重试");
					return;
				}
				Intent intent = new Intent();
				intent.setClass(GeRenZhongXinActivity.this,
						WoDeGeZhongTieZiActivity.class);
				intent.putExtra("title", "回复的帖子");
				intent.putExtra("type", "hf");
				startActivity(intent);
			}
		});
		ll_liulanjilu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int fanhuizhi = zz_.sugar_getAPNType(GeRenZhongXinActivity.this);
				if (fanhuizhi == -1) {
					zSugar.toast(GeRenZhongXinActivity.this, "无网络请重试");
					return;
				}
				Intent intent = new Intent();
				intent.setClass(GeRenZhongXinActivity.this,
						WoDeGeZhongTieZiActivity.class);
				intent.putExtra("title", "浏览记录");
				intent.putExtra("type", "his");
				startActivity(intent);
			}
		});

		// Called last, after every view field is bound, because onPostExecute writes into these
		// fields.
		jiazaishuju();
	}

	// 加载数据
	public void jiazaishuju() {
		// A new task is created on every call, because an AsyncTask instance can be executed only
		// once.
		new LoadWoDeLunTan().execute();
	}

	/**
	 * 加载我的论坛
	 *
	 */
	public class LoadWoDeLunTan extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// Stays empty if the request throws, because the exception is only printed and the
			// method still returns this value.
			String result = "";
			String uri = sourceConfig.URLAll_test + sourceConfig.own_info;
			try {
				Map<String, String> map = new HashMap<String, String>();
				// The request body carries a single "user" field, whose value comes from
				// Canshu.get_luntanID.
				map.put("user", Canshu.get_luntanID(GeRenZhongXinActivity.this));
				result = zz_.sugar_HttpPost1(uri, map);
				zSugar.log(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String info) {
			super.onPostExecute(info);
			int fanhuizhi = zz_.sugar_getAPNType(GeRenZhongXinActivity.this);
			// Connectivity is checked again when the reply arrives. With no connection, the reply
			// is not parsed and only the z_internet_error string resource is shown as a toast.
			if (fanhuizhi != -1) {
				fanHuiZhi = GsonUtil.parseJsonWithGson(info, WoDeLunTan.class);
				if (fanHuiZhi == null) {
					zSugar.toast(GeRenZhongXinActivity.this, getResources()
							.getString(R.string.internet_buhaoshi));
					return;
				}
				// Appending "" turns each count into a String, so the CharSequence overload of
				// setText is used. If a count were passed as an int, setText would look it up as a
				// string resource id. For example, a getSc value of 3 makes the favourites label
				// below read 收藏的帖子（3）.
				tv_gzliang.setText(fanHuiZhi.getData().getList().getGz() + "");
				tv_fsliang
						.setText(fanHuiZhi.getData().getList().getBgz() + "");
				tv_ftliang.setText(fanHuiZhi.getData().getList().getSend() + "");
				tv_sctz.setText("收藏的帖子（"
						+ fanHuiZhi.getData().getList().getSc() + "）");
				tv_zdtz.setText("赞的帖子（" + fanHuiZhi.getData().getList().getUp()
						+ "）");
				tv_cdtz.setText("踩的帖子（"
						+ fanHuiZhi.getData().getList().getDown() + "）");
				tv_hfdtz.setText("回复的帖子（"
						+ fanHuiZhi.getData().getList().getHf() + "）");
				tv_lljl.setText("浏览记录（"
						+ fanHuiZhi.getData().getList().getHis() + "）");
				tv_nicheng.setText(fanHuiZhi.getData().getList().getNick());
				tv_jifen.setText(fanHuiZhi.getData().getList().getJf() + "积分");
				// RGB_565 stores two bytes per pixel instead of four. fit() scales the image to
				// the view's measured size and centerCrop fills that size before CircleTransform
				// clips the image round.
				Picasso.with(GeRenZhongXinActivity.this)
						.load(fanHuiZhi.getData().getList().getImg())
						.config(Bitmap.Config.RGB_565).fit().centerCrop()
						.transform(new CircleTransform()).into(iv_touxiang);
				// The badge image comes from Canshu.get_dengjiGR applied to the getJb value. It is
				// loaded at a fixed size of 270 by 294 pixels.
				Picasso.with(GeRenZhongXinActivity.this)
						.load(Canshu.get_dengjiGR(fanHuiZhi.getData().getList().getJb()))
						.resize(270, 294).into(iv_wodedengji);

			} else {
				zSugar.toast(GeRenZhongXinActivity.this,
						getResources()
								.getString(R.string.z_internet_error));
			}
		}
	}

	// 修改信息
	public void xiugaixinxi(View v) {
		// Same connectivity guard as the row handlers: with no connection, the edit screen is not
		// opened.
		int fanhuizhi = zz_.sugar_getAPNType(GeRenZhongXinActivity.this);
		if (fanhuizhi == -1) {
			zSugar.toast(GeRenZhongXinActivity.this, "无网络请重试");
			return;
		}
		// Until a load has succeeded there are no profile values to hand on.
		if (fanHuiZhi == null) {
			zSugar.toast(GeRenZhongXinActivity.this, getResources()
					.getString(R.string.internet_buhaoshi));
			return;
		}
		Intent intent = new Intent();
		intent.setClass(GeRenZhongXinActivity.this, XIuGaiXinXin.class);
		// The extras pass the current image, nickname, getSex value and getQm value to XIuGaiXinXin.
		intent.putExtra("img", fanHuiZhi.getData().getList().getImg());
		intent.putExtra("nameGe", fanHuiZhi.getData().getList().getNick());
		intent.putExtra("sexGe", fanHuiZhi.getData().getList().getSex());
		intent.putExtra("qianminGe", fanHuiZhi.getData().getList().getQm());
		startActivity(intent);
	}
}
