package garronex.example.com.Activity_Father;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import garronex.example.com.R;
import garronex.example.com.server.ZhangZhen_;
import garronex.example.com.server.impl.ZhangZhen_Impl;
import garronex.example.com.utils.SugarConfig;

/**
 * Base of the app's screens: the network/prefs helper zz_ and the common title bar
 * (res/layout/title_bar.xml), which houtui binds once the screen has set its layout.
 */
public class Activity_Father extends FragmentActivity {

	public ZhangZhen_ zz_ = new ZhangZhen_Impl();

	// 头部
	public ImageView iv_back;
	public ImageView iv_right1, iv_right2;
	public Button btn_biubiu, btn_dadada;
	public TextView tv_houlianpi;

	/**
	 * Binds the title bar, shows biaoti as its title and makes the back arrow close the screen.
	 * Call it after setContentView.
	 */
	public void houtui(String biaoti) {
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
				finish();
				SugarConfig.animEntity anim = SugarConfig.getAnim(1);
				Activity_Father.this.overridePendingTransition(anim
						.getOne(), anim.getTwo());
			}
		});
	}
}
