/*
 * Ignores its context and URL and always returns an empty string.
 */
package luntan.date;

import android.content.Context;

public abstract class RequestDate {

	
	public static String RequestLieBiaoDate(Context context,String url){
		
		return "";
	}
}
