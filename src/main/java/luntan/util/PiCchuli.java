/*
 * Computes LinearLayout params that keep a 215:130 width-to-height ratio. The width is the first
 * value of the array from sugar_get_width_height_zz1, optionally minus unused pixels, then divided
 * by a count. A px-to-dp helper is also included.
 */
package luntan.util;

import android.content.Context;
import android.widget.LinearLayout;

import garronex.example.com.server.ZhangZhen_;
import garronex.example.com.server.impl.ZhangZhen_Impl;

public class PiCchuli {

	private static int chang = 215;
	private static int kuan = 130;

	private static ZhangZhen_ networkService = new ZhangZhen_Impl();
	


	
	public static LinearLayout.LayoutParams changKuan(Context c) {
		return changKuan(c, 1);
	}

	public static LinearLayout.LayoutParams changKuanPx(Context c,int wuyong) {
		return changKuan(c, 1, wuyong);
	}

	/**
	 * 链接图片改变大小
	 * 
	 * @param c
	 * @return
	 */
	public static LinearLayout.LayoutParams changKuan(Context c, int biao) {

		int[] gao = networkService.sugar_get_width_height_zz1(c);

		// biao must not be 0. The next line multiplies before dividing to keep integer precision:
		// a width of 1080 gives 130 * 1080 / 215 = 653.
		int kuann = gao[0] / biao;

		int changd = kuan * kuann / chang;

		return new LinearLayout.LayoutParams(kuann,
				changd);

	}

	/**
	 * 链接图片改变大小 减去无用宽
	 * int[0]=wight;
	 * @param c
	 * @return
	 */
	public static LinearLayout.LayoutParams changKuan(Context c, int biao,int wuyong) {

		int[] gao = networkService.sugar_get_width_height_zz1(c);

		// wuyong pixels are removed before dividing, so width 1080, wuyong 40 and biao 2 give 520.
		int kuann = (gao[0]-wuyong) / biao;

		int changd = kuan * kuann / chang;

		return new LinearLayout.LayoutParams(kuann,
				changd);

	}

	public static int px2dp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive results to the nearest integer: 300 px at
		// density 3 gives 100.
		return (int) (pxValue / scale + 0.5f);
	}
	
	
}
