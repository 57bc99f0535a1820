/*
 * Hosts a web page editor for writing a new article or reopening an existing one, and drives its
 * saving from native dialogs. The "flag" extra decides which page is loaded, which title is shown
 * and which status string goes into saving. Each save or publish action stores a status in the
 * shared status field, asks for confirmation, then runs javascript:savecontent(status) inside the
 * page. The page can call back through the "app" interface, whose saveBack shows a success dialog
 * on the main thread. The page's file-chooser callbacks are parked in uploadMessage or
 * uploadMessageAboveL until onActivityResult hands them the picked images.
 */
package garronex.example.com.activity.home.fabiaowenzhang;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import garronex.example.com.Activity_Father.Activity_Father;
import garronex.example.com.R;
import garronex.example.com.activity.home.wode.CunGao_Detail_Activity;
import garronex.example.com.activity.home.wode.CunGao_List;
import garronex.example.com.config.Get_User_Id;
import garronex.example.com.config.sourceConfig;
import garronex.example.com.fragment.WoDe_Fragment;
import garronex.example.com.server.ZhangZhen_;
import garronex.example.com.server.impl.ZhangZhen_Impl;
import garronex.example.com.utils.Giraffe_AlertDialog;
import garronex.example.com.utils.SugarConfig;
import garronex.example.com.utils.Utils;
import garronex.example.com.utils.zSugar;

/**
 * 描述：发布文章
 * */
public class FBWZ_Activity extends Activity_Father {

	/**
	 * Assigned in onCreate to the activity being created, so it is reachable without a reference.
	 */
	public static FBWZ_Activity instance;

	public ZhangZhen_ zz_ = new ZhangZhen_Impl();

	private WebView web_html;

	private LinearLayout no_mess;

	/**
	 * Compared against "123", "cungao" and "tuihui" to choose the URL, the title, whether
	 * btn_dadada shows and which status is saved.
	 */
	private String flag = ""; // 来自上一个Activity的标识
	/**
	 * Read from the "cause" extra in initView and shown as the message of the btn_dadada dialog.
	 */
	private String cause = ""; // 标识退回的时候，退回的原因

	private LinearLayout ll_one, ll_two, ll_pop;

	/**
	 * Holds "1", "2" or "5" and is passed unchanged as the single argument of the page's
	 * savecontent function.
	 */
	private String status = ""; // 保存消息的状态

	/**
	 * Read from the "soho" extra and appended to the updatearticle URL for every flag except
	 * "123".
	 */
	private String articleid = "";

	private LinearLayout i_jiazai;

	/**
	 * Built once in initView, then reused by the retry taps on no_mess so a reload hits the same
	 * page.
	 */
	private String url = "";

	/**
	 * Request code that both tags the image chooser launch and filters results in
	 * onActivityResult.
	 */
	private final static int FILE_CHOOSER_RESULT_CODE = 10000;
	/**
	 * Pending single-Uri callback stored by the openFileChooser overloads; it is cleared after one
	 * delivery.
	 */
	private ValueCallback<Uri> uploadMessage;
	/**
	 * Pending Uri-array callback stored by onShowFileChooser; onActivityResult serves it before
	 * uploadMessage when both are set.
	 */
	private ValueCallback<Uri[]> uploadMessageAboveL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fbwz);
		instance = this;

		// Read before initView, because initView branches on flag to build url.
		flag = this.getIntent().getStringExtra("flag");

		try {
			// The "soho" value must be in place before initView, since the updatearticle URL is
			// built from it.
			articleid = this.getIntent().getStringExtra("soho");
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		initView();

		// The back arrow hides the keyboard first, so it does not stay open over the dialog that
		// back_ shows.
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				back_();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == FILE_CHOOSER_RESULT_CODE)
		{
			if (null == uploadMessage && null == uploadMessageAboveL){		// 没有等待回调的上传时直接返回
				return;
			}
			// The legacy single-Uri result is null when the chooser was cancelled or returned no
			// intent, and the page still receives that null.
			Uri result = intent == null || resultCode != RESULT_OK ? null: intent.getData();
			// The array callback takes priority; only when it is absent does the single-Uri
			// callback receive the result.
			if (uploadMessageAboveL != null) {
				onActivityResultAboveL(requestCode, resultCode, intent);
			} else if (uploadMessage != null) {
				uploadMessage.onReceiveValue(result);
				// Clearing the callback after delivery lets the next chooser request start with no
				// pending callback.
				uploadMessage = null;
			}
		}
	}

	/**
	 * 启动图片选择器
	 */
	private void openImageChooserActivity() {
		// Opens any app that can return an openable image, wrapped in a chooser, and routes the
		// result back through FILE_CHOOSER_RESULT_CODE.
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		startActivityForResult(Intent.createChooser(i,"Image Chooser"),FILE_CHOOSER_RESULT_CODE);
	}
	/**
	 * Builds the Uri array for the array callback: with 3 clip items results holds 3 Uris, and a
	 * non-null getDataString then replaces the array with a one-element array of that URI.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
		if (requestCode != FILE_CHOOSER_RESULT_CODE
				|| uploadMessageAboveL == null) {	// 再次判断一下状态
			return;
		}
		// Stays null on cancel or on a missing intent, and null is what the page receives in that
		// case.
		Uri[] results = null;
		if (resultCode == RESULT_OK) {
			if (intent != null) {
				String dataString = intent.getDataString();
				ClipData clipData = intent.getClipData();
				if (clipData != null) {
					results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
					}
				}
				if (dataString != null)
					results = new Uri[] { Uri.parse(dataString) };
			}
		}
		// The callback is answered on every path past the guard, including null, and then dropped,
		// so each chooser request is answered once.
		uploadMessageAboveL.onReceiveValue(results);
		uploadMessageAboveL = null;
	}


	/**
	 * Shows the success dialog when the page calls app.saveBack; its button finishes the activity
	 * with the SugarConfig.getAnim(1) transition. When sugar_getAPNType returns -1, only the
	 * z_internet_error toast appears.
	 */
	private void saveBack__() {
		if (zz_.sugar_getAPNType(FBWZ_Activity.this) != -1) {
			new Giraffe_AlertDialog(this, new Giraffe_AlertDialog.Giraffe_AlertCallback() {

				@Override
				public void setAlertTitle(TextView textTitle, ProgressBar progressBarMsg) {
					textTitle.setText("操作成功！");
					textTitle.setTextSize(18);
					textTitle.setTextColor(Color.WHITE);
				}

				@Override
				public void setAlertMessage(TextView textMessage) {
					textMessage.setTextSize(16);
					textMessage.setTextColor(Color.WHITE);
					textMessage.setText("可到“我的”-“我的文章”中查看。");
				}


			}).setPositiveButton(new Giraffe_AlertDialog.Giraffe_AlertButtonCallback() {
				@Override
				public void setButtonAttribute(Button button) {
					button.setText("确定");
				}
			}, new Giraffe_AlertDialog.Giraffe_PositiveButtonCallback() {
				@Override
				public void setPositiveButtonClick(LinearLayout alertDialog, Button bt, final ProgressBar bar) {
					bt.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							finish();
							SugarConfig.animEntity anim = SugarConfig.getAnim(1);
							overridePendingTransition(anim.getOne(), anim.getTwo());
						}
					});
				}
			});
		} else {
			zSugar.toast(this, getResources().getString(R.string.z_internet_error));
		}
	}

	/**
	 * 返回时提示保存稿件或放弃编辑
	 */
	private void back_() {
		// Asks whether to save a draft or discard it; when sugar_getAPNType returns -1 it skips
		// the dialog, toasts and leaves at once.
		if (zz_.sugar_getAPNType(FBWZ_Activity.this) != -1) {
			final Giraffe_AlertDialog grad = new Giraffe_AlertDialog(this, new Giraffe_AlertDialog.Giraffe_AlertCallback() {

				@Override
				public void setAlertTitle(TextView textTitle, ProgressBar progressBarMsg) {
					textTitle.setText("放弃编辑");
					textTitle.setTextSize(18);
					textTitle.setTextColor(Color.WHITE);

				}

				@Override
				public void setAlertMessage(TextView textMessage) {
					textMessage.setTextSize(16);
					textMessage.setTextColor(Color.WHITE);
					textMessage.setText("“保存稿件”后下次可继续编辑，“放弃编辑”后内容将无法找回。");
				}


			});
			grad.setPositiveButton(new Giraffe_AlertDialog.Giraffe_AlertButtonCallback() {
				@Override
				public void setButtonAttribute(Button button) {
					// Configuring this button also sets the save status: "123" or "cungao" gives
					// "1" and hides btn_dadada, and "tuihui" gives "5" and shows it; any other
					// flag leaves status unchanged.
					button.setText("保存稿件");
					// 根据来源设置保存的状态
					if (flag.equals("123")) {
						btn_dadada.setVisibility(View.GONE);
						status = "1";
					} else if (flag.equals("cungao")) {
						btn_dadada.setVisibility(View.GONE);
						status = "1";
					} else if (flag.equals("tuihui")) {
						btn_dadada.setVisibility(View.VISIBLE);
						status = "5";
					}
				}
			},new Giraffe_AlertDialog.Giraffe_PositiveButtonCallback() {
				@Override
				public void setPositiveButtonClick(LinearLayout alertDialog, Button bt, final ProgressBar bar) {
					bt.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Only hands saving to the page and does not finish the activity;
							// closing happens when the page calls app.saveBack and the success
							// dialog is confirmed.
							web_html.loadUrl("javascript:savecontent('" + status + "')");
							grad.dismiss();
							// Refreshes the 我的 fragment only when an instance of it exists.
							if (WoDe_Fragment.instance!=null) {
								WoDe_Fragment.instance.shuaxin_a();
							}
						}
					});
				}
			});
			grad.setNegativeButton(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					grad.dismiss();
					// Discarding closes the screen without calling savecontent, so the page's
					// edits are not sent.
					finish();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					SugarConfig.animEntity anim = SugarConfig.getAnim(1);
					overridePendingTransition(anim.getOne(), anim.getTwo());
				}
			}, new Giraffe_AlertDialog.Giraffe_AlertButtonCallback() {
				@Override
				public void setButtonAttribute(Button button) {
					button.setText("放弃编辑");
				}
			});
		} else {
			zSugar.toast(this, getResources().getString(R.string.z_internet_error));
			// With no dialog there is no save offer, and the screen closes straight away.
			finish();
			SugarConfig.animEntity anim = SugarConfig.getAnim(1);
			overridePendingTransition(anim.getOne(), anim.getTwo());
		}
	}

	/**
	 * Registered on the WebView under the name "app", so the page reaches saveBack as
	 * window.app.saveBack().
	 */
	public class JavaScriptinterface {

		Context c = null;

		public JavaScriptinterface(Context c) {
			this.c = c;
		}

		/** 和js的返回函数相关联（页面在 JavaBridge 线程调用，对话框在主线程建） */
		@JavascriptInterface
		public void saveBack() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					saveBack__();
				}
			});
		}

	}

	/**
	 * Builds url from flag, wires the return-reason button, the three-dot menu and the retry view,
	 * then configures the WebView. It relies on flag and articleid being read first and uses the
	 * inherited btn_dadada and iv_right2 views.
	 */
	private void initView() {
		// With flag "123" the url is URLAll_test + newarticle + the user id; "cungao" and any
		// other flag use URLAll_test + updatearticle + articleid, and btn_dadada shows only for
		// the other flags.
		if (flag.equals("123")) {
			houtui("发表文章");
			url = sourceConfig.URLAll_test + sourceConfig.newarticle + Get_User_Id.get_User_id(this);
		} else if (flag.equals("cungao")) {
			houtui("");
			btn_dadada.setVisibility(View.GONE);
			url = sourceConfig.URLAll_test + sourceConfig.updatearticle + articleid;
		} else {
			houtui("");
			btn_dadada.setVisibility(View.VISIBLE);
			url = sourceConfig.URLAll_test + sourceConfig.updatearticle + articleid;
		}
		// 取到Cause.
		try {
			cause = this.getIntent().getStringExtra("cause");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 退回原因
		btn_dadada.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Shows the text of cause in a dialog whose single button only dismisses it.
				if (zz_.sugar_getAPNType(FBWZ_Activity.this) != -1) {
					final Giraffe_AlertDialog grad = new Giraffe_AlertDialog(FBWZ_Activity.this, new Giraffe_AlertDialog.Giraffe_AlertCallback() {

						@Override
						public void setAlertTitle(TextView textTitle, ProgressBar progressBarMsg) {
							textTitle.setText("退回原因");
							textTitle.setTextSize(18);
							textTitle.setTextColor(Color.WHITE);
						}

						@Override
						public void setAlertMessage(TextView textMessage) {
							textMessage.setTextSize(16);
							textMessage.setTextColor(Color.WHITE);
							textMessage.setText(cause);
						}


					});
					grad.setPositiveButton(new Giraffe_AlertDialog.Giraffe_AlertButtonCallback() {
						@Override
						public void setButtonAttribute(Button button) {
							button.setText("确定");
						}
					}, new Giraffe_AlertDialog.Giraffe_PositiveButtonCallback() {
						@Override
						public void setPositiveButtonClick(LinearLayout alertDialog, Button bt, final ProgressBar bar) {
							bt.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									grad.dismiss();
								}
							});
						}
					});
				} else {
					zSugar.toast(FBWZ_Activity.this, getResources().getString(R.string.z_internet_error));
				}
			}
		});

		ll_pop = (LinearLayout) findViewById(R.id.ll_pop);
		ll_one = (LinearLayout) findViewById(R.id.ll_one);
		ll_two = (LinearLayout) findViewById(R.id.ll_two);

		// Tapping the overlay outside the menu items hides the menu without running any action.
		ll_pop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_pop.setVisibility(View.GONE);
			}
		});

		iv_right2.setVisibility(View.VISIBLE);
		iv_right2.setBackgroundResource(R.mipmap.sangedian);// 三个点
		// Each opening of the menu registers new listeners on ll_one and ll_two, replacing the
		// earlier ones, so they always see the current flag.
		iv_right2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (zz_.sugar_getAPNType(FBWZ_Activity.this) != -1) {

					ll_pop.setVisibility(View.VISIBLE);

					ll_one.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ll_pop.setVisibility(View.GONE);
							// Publishing always uses status "2", set before fabu so the confirm
							// button in that dialog reads it.
							status = "2";
							fabu();

							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

						}
					});

					ll_two.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							ll_pop.setVisibility(View.GONE);

							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);


							// Saving a draft uses "1" for "cungao" and "123" and "5" for any other
							// flag, chosen before baocun shows its confirm dialog.
							if (flag.equals("cungao")) {
								status = "1";
							} else if (flag.equals("123")) {
								status = "1";
							} else {
								status = "5";
							}

							baocun();
						}
					});

				} else {
					zSugar.toast(FBWZ_Activity.this, getResources().getString(R.string.z_internet_error));
				}

			}
		});

		web_html = (WebView) findViewById(R.id.webview);
		i_jiazai = (LinearLayout) findViewById(R.id.i_jiazai);
		no_mess = (LinearLayout) findViewById(R.id.no_mess);
		// The page loads straight away only when sugar_getAPNType does not return -1 and either
		// Wi-Fi or mobile data is connected. Otherwise no_mess becomes a retry view that repeats
		// both checks and then loads url with i_jiazai showing.
		if (zz_.sugar_getAPNType(FBWZ_Activity.this) != -1) {

			if (!Utils.isWifiConnected(FBWZ_Activity.this) && !Utils.isMobileConnected(FBWZ_Activity.this)) {
				zSugar.toast(FBWZ_Activity.this, getResources().getString(R.string.internet_buhaoshi));
				no_mess.setVisibility(View.VISIBLE);
				no_mess.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (zz_.sugar_getAPNType(FBWZ_Activity.this) != -1) {
							if (!Utils.isWifiConnected(FBWZ_Activity.this) && !Utils.isMobileConnected(FBWZ_Activity.this)) {
								zSugar.toast(FBWZ_Activity.this, getResources().getString(R.string.internet_buhaoshi));
							} else {
								i_jiazai.setVisibility(View.VISIBLE);
								no_mess.setVisibility(View.GONE);
								web_html.loadUrl(url);
							}
						} else {
							zSugar.toast(FBWZ_Activity.this, getResources().getString(R.string.z_internet_error));
						}
					}
				});

			} else {
				web_html.loadUrl(url);
			}
		} else {
			zSugar.toast(FBWZ_Activity.this, getResources().getString(R.string.z_internet_error));
			no_mess.setVisibility(View.VISIBLE);
			no_mess.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (zz_.sugar_getAPNType(FBWZ_Activity.this) != -1) {
						if (!Utils.isWifiConnected(FBWZ_Activity.this) && !Utils.isMobileConnected(FBWZ_Activity.this)) {
							zSugar.toast(FBWZ_Activity.this, getResources().getString(R.string.internet_buhaoshi));
						} else {
							i_jiazai.setVisibility(View.VISIBLE);
							no_mess.setVisibility(View.GONE);
							web_html.loadUrl(url);
						}
					} else {
						zSugar.toast(FBWZ_Activity.this, getResources().getString(R.string.z_internet_error));
					}
				}
			});
		}

		/**
		 * 	WebView 内暴露一个接口给网页。
		 * 	"app"：代表了这个接口的名字，体现在网页上就是 window对象上多了一个名为 app 的属性。
		 *  支持在网页上面调用android函数。*/
			web_html.addJavascriptInterface(new JavaScriptinterface(this), "app");
			// The page relies on JavaScript being enabled here, both to run savecontent and to
			// reach the "app" interface.
			WebSettings webSettings = web_html.getSettings();
			// Wide viewport together with overview mode fits the page's layout width to the
			// screen.
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setJavaScriptEnabled(true);		//设置JS支持
			web_html.setWebChromeClient(new WebChromeClient(){
				// 网页选择文件时打开图片选择器
				public void openFileChooser(ValueCallback<Uri> valueCallback) {
					// None of these overloads carries @Override; each parks the single-Uri
					// callback and opens the same image chooser.
					uploadMessage = valueCallback;
					openImageChooserActivity();
				}

				// Uses a raw ValueCallback, so the stored callback is later given a single Uri
				// exactly as in the typed overloads.
				public void openFileChooser(ValueCallback valueCallback, String acceptType) {
					uploadMessage = valueCallback;
					openImageChooserActivity();
				}

				public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
					uploadMessage = valueCallback;
					openImageChooserActivity();
				}

				@Override
				public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
					// Returning true tells the WebView that the callback will be answered, which
					// onActivityResultAboveL does.
					uploadMessageAboveL = filePathCallback;
					openImageChooserActivity();
					return true;
				}
				// 加载完成后隐藏加载提示
				@Override
				public void onProgressChanged(WebView view, int progress) {
					// The loading view is hidden only at exactly 100, so a load that stops earlier
					// leaves i_jiazai visible.
					if (progress == 100) {
						i_jiazai.setVisibility(View.GONE);

					}
				}
			});
			// Mixed content mode exists only from API 21, so the setting is gated on the SDK
			// level.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			}
			/** 让点击的链接在当前 WebView 中打开，而不是交给系统的浏览器。*/
			web_html.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String loadingUrl) {
					// Loads every navigated link in this same WebView and returns true to show
					// that the navigation was handled here.
					view.loadUrl(loadingUrl);
					return true;
				}
		});
	}

	/**
	 * Confirms publishing; on confirm it sends savecontent with the current status, then refreshes
	 * 我的 and the draft list and closes the draft detail screen when they exist. Cancel only
	 * dismisses the dialog.
	 */
	private void fabu() {

		if (zz_.sugar_getAPNType(FBWZ_Activity.this) != -1) {
			final Giraffe_AlertDialog grad = new Giraffe_AlertDialog(this, new Giraffe_AlertDialog.Giraffe_AlertCallback() {

				@Override
				public void setAlertTitle(TextView textTitle, ProgressBar progressBarMsg) {
					textTitle.setText("发布文章");
					textTitle.setTextSize(18);
					textTitle.setTextColor(Color.WHITE);
				}

				@Override
				public void setAlertMessage(TextView textMessage) {
					textMessage.setTextSize(16);
					textMessage.setTextColor(Color.WHITE);
					textMessage.setText("确定发布此文章?");
				}


			});

			grad.setPositiveButton(new Giraffe_AlertDialog.Giraffe_AlertButtonCallback() {
				@Override
				public void setButtonAttribute(Button button) {
					button.setText("确定");
				}
			},new Giraffe_AlertDialog.Giraffe_PositiveButtonCallback() {
				@Override
				public void setPositiveButtonClick(LinearLayout alertDialog, Button bt, final ProgressBar bar) {
					bt.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							web_html.loadUrl("javascript:savecontent('" + status + "')");
							grad.dismiss();

							if (WoDe_Fragment.instance != null) {
								WoDe_Fragment.instance.shuaxin_a();
							}

							if (CunGao_Detail_Activity.instance != null) {
								CunGao_Detail_Activity.instance.finish();
							}

							if (CunGao_List.instance != null) {
								CunGao_List.instance.shuaxin();
							}

						}
					});
				}
			});
			grad.setNegativeButton(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					grad.dismiss();
				}
			}, new Giraffe_AlertDialog.Giraffe_AlertButtonCallback() {
				@Override
				public void setButtonAttribute(Button button) {
					button.setText("取消");
				}
			});

		} else {
			zSugar.toast(FBWZ_Activity.this, getResources().getString(R.string.z_internet_error));
		}

	}

	/**
	 * Confirms saving a draft with the status the menu set. Unlike fabu, it closes the draft
	 * detail screen and refreshes 我的 before calling savecontent, and it leaves the draft list
	 * alone.
	 */
	private void baocun() {
		if (zz_.sugar_getAPNType(FBWZ_Activity.this) != -1) {
			final Giraffe_AlertDialog grad = new Giraffe_AlertDialog(this, new Giraffe_AlertDialog.Giraffe_AlertCallback() {

				@Override
				public void setAlertTitle(TextView textTitle, ProgressBar progressBarMsg) {
					textTitle.setText("保存稿件");
					textTitle.setTextSize(18);
					textTitle.setTextColor(Color.WHITE);
				}

				@Override
				public void setAlertMessage(TextView textMessage) {
					textMessage.setTextSize(16);
					textMessage.setTextColor(Color.WHITE);
					textMessage.setText("确定存为稿件?");
				}


			});

			grad.setPositiveButton(new Giraffe_AlertDialog.Giraffe_AlertButtonCallback() {
				@Override
				public void setButtonAttribute(Button button) {
					button.setText("确定");
				}
			},new Giraffe_AlertDialog.Giraffe_PositiveButtonCallback() {
				@Override
				public void setPositiveButtonClick(LinearLayout alertDialog, Button bt, final ProgressBar bar) {
					bt.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {

							if (CunGao_Detail_Activity.instance != null) {
								CunGao_Detail_Activity.instance.finish();
							}

							if (WoDe_Fragment.instance != null) {
								WoDe_Fragment.instance.shuaxin_a();
							}

							web_html.loadUrl("javascript:savecontent('" + status + "')");
							grad.dismiss();


						}
					});
				}
			});
			grad.setNegativeButton(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					grad.dismiss();
				}
			}, new Giraffe_AlertDialog.Giraffe_AlertButtonCallback() {
				@Override
				public void setButtonAttribute(Button button) {
					button.setText("取消");
				}
			});
		} else {
			// Without the check passing, nothing is sent to the page and the editor stays open.
			zSugar.toast(this, getResources().getString(R.string.z_internet_error));
		}
	}

}
