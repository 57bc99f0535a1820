/*
 * Static helpers that read the logged-in user's settings from shared preferences through one
 * shared ZhangZhen_ instance, reset them on logout, and map month and level numbers to text and
 * drawable resources. Each read passes a key plus an index into the value stored under it, so the
 * key "luntanid" yields the forum id, level and nickname at indices 0, 1 and 2, and the logout
 * writes lists that these getters later read back by index.
 */
package luntan;

import android.content.Context;

import garronex.example.com.R;
import garronex.example.com.server.ZhangZhen_;
import garronex.example.com.server.impl.ZhangZhen_Impl;

import java.util.ArrayList;
import java.util.List;

public class Canshu {
	/**
	 * Created once when the class loads and used by every preference read and write below.
	 */
	static ZhangZhen_ zz_ = new ZhangZhen_Impl();
	/**
	 * 按名称读取用户设置
	 * @param context
	 * @param userid
	 * @return
	 */
	public static String get_yonghu_kt_id(Context context,String userid) {
		// The user id is used as the preference key itself, and the element at index 0 is
		// returned.
		return  zz_.sugar_getSharedPreferences(context,userid, 0);
	}
	/**
	 * 获取用户名
	 * @param context
	 * @return
	 */
	public static String get_yonghuming(Context context) {
		return  zz_.sugar_getSharedPreferences(context,"yonghuming", 0);
	}
	/**
	 * 论坛id
	 * @param context
	 * @return
	 */
	public static String get_luntanID(Context context) {
		return  zz_.sugar_getSharedPreferences(context,"luntanid", 0);
	}
	/**
	 * 论坛等级
	 * @param context
	 * @return
	 */
	public static String get_luntanDj(Context context) {
		return  zz_.sugar_getSharedPreferences(context,"luntanid", 1);
	}
	/**
	 * 论坛昵称
	 * @param context
	 * @return
	 */
	public static String get_luntanNicheng(Context context) {
		return  zz_.sugar_getSharedPreferences(context,"luntanid", 2);
	}
	/**
	 * 论坛退出
	 * @param context
	 */
	public static void get_TuiChu(Context context) {
		// Logout overwrites both keys with a one-element list holding an empty string. Only index 0
		// is cleared: index 1 and 2 under luntanid keep their old values.
		List<String> empty = new ArrayList<>();
		empty.add("");
		zz_.sugar_setSharedPreferencesEditor(context,"yonghuming", empty);
		zz_.sugar_setSharedPreferencesEditor(context,"luntanid", empty);
	}
	/**
	 * 获取登录用户的idcard
	 * @param context
	 * @return
	 */
	public static String get_User_card(Context context) {
		return  zz_.sugar_getSharedPreferences(context,"login_useridcard", 0);
	}
	/**
	 * 月份数字转文字
	 * @param Yue
	 */
	public static String get_Yue(int Yue) {
		String yue="";
		// The month is zero-based, as the +1 shows: get_Yue(0) reaches case 1 and returns "一月",
		// get_Yue(11) returns "十二月", and any value outside 0 to 11 returns the empty string.
		switch (Yue+1) {
		case 1:
			yue = "一月";
			break;
		case 2:
			yue = "二月";
			break;
		case 3:
			yue = "三月";
			break;
		case 4:
			yue = "四月";
			break;
		case 5:
			yue = "五月";
			break;
		case 6:
			yue = "六月";
			break;
		case 7:
			yue = "七月";
			break;
		case 8:
			yue = "八月";
			break;
		case 9:
			yue = "九月";
			break;
		case 10:
			yue = "十月";
			break;
		case 11:
			yue = "十一月";
			break;
		case 12:
			yue = "十二月";
			break;

		default:
			break;
		}
		return yue;
	}

	public static int get_dengjiGR(int dengji) {
		// Level 1, and any level outside 2 to 9, falls through to this default white badge.
		int jxBai=R.drawable.jx_xb_bai;
		switch (dengji) {
		case 2:
			jxBai=R.drawable.jx_bz_bai;
			break;
		case 3:
			jxBai=R.drawable.jx_pz_bai;
			break;
		case 4:
			jxBai=R.drawable.jx_lz_bai;
			break;
		case 5:
			jxBai=R.drawable.jx_yz_bai;
			break;
		case 6:
			jxBai=R.drawable.jx_tz_bai;
			break;
		case 7:
			jxBai=R.drawable.jx_lvz_bai;
			break;
		case 8:
			jxBai=R.drawable.jx_sz_bai;
			break;
		case 9:
			jxBai=R.drawable.jx_jz_bai;
			break;
		default:
			break;
		}
		return jxBai;
	}
	public static int get_dengjiLb(int dengji) {
		// As in get_dengjiGR, levels outside 2 to 9 keep this default colour badge.
		int jxCai=R.drawable.jx_xb_cai;
		switch (dengji) {
		case 2:
			jxCai=R.drawable.jx_bz_cai;
			break;
		case 3:
			jxCai=R.drawable.jx_pz_cai;
			break;
		case 4:
			jxCai=R.drawable.jx_lz_cai;
			break;
		case 5:
			jxCai=R.drawable.jx_yz_cai;
			break;
		case 6:
			jxCai=R.drawable.jx_tz_cai;
			break;
		case 7:
			jxCai=R.drawable.jx_lvz_cai;
			break;
		case 8:
			jxCai=R.drawable.jx_sz_cai;
			break;
		case 9:
			jxCai=R.drawable.jx_jz_cai;
			break;
		default:
			break;
		}
		return jxCai;
	}
}
