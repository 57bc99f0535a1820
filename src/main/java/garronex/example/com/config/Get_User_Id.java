package garronex.example.com.config;

import android.content.Context;

import garronex.example.com.server.ZhangZhen_;
import garronex.example.com.server.impl.ZhangZhen_Impl;

public class Get_User_Id {
	static ZhangZhen_ zz_ = new ZhangZhen_Impl();

	/**
	 * 获取登录用户的id (login stores it at index 0 of "login_useridzz"; "" when logged out)
	 * @param context
	 * @return
	 */
	public static String get_User_id(Context context) {
		return zz_.sugar_getSharedPreferences(context, "login_useridzz", 0);
	}
}
