/*
 * Declares, with no state or implementation of its own, one contract for Android helpers:
 * connectivity checks, HTTP calls, bitmap loading, file and asset access, preference storage and
 * text conversion. Most methods take the Context, URL or path they work on as an argument, so
 * callers pass everything in per call. The JSON fetch hands its result back through the nested
 * callback instead of a return value.
 */
package garronex.example.com.server;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network, file, preference and text helpers.
 */
public interface ZhangZhen_ {
    /**
     * 判断当前网络是否可用
     *
     * @param context 上下文
     * @return true表示网络可用
     */
    public boolean isNetworkAvailable(Context context);

    public Bitmap GetLocalOrNetBitmap(String url);

    public String s_trim(String str);

    public boolean sugar_containsAny(String inString, String containsStr);

    public int[] sugar_get_width_height_zz1(Context context);

    public int[] sugar_get_width_height_zz2(Context context);

    public int sugar_getAPNType(Context context);

    /**
     * The typed map lets the compiler check that every key and value is a String.
     */
    public String sugar_HttpPost1(String url, Map<String, String> map) throws Exception;

    /**
     * The raw Map disables those compile-time checks, so the compiler accepts maps with any key
     * and value types.
     */
    public String sugar_HttpPost(String url, Map map) throws Exception;

    public String sugar_HttpGet(String uri) throws Exception;

    public String sugar_HttpPost200(String url, Map<String, String> map) throws Exception;

    /**
     * Opens a connection to the address; the caller reads it and disconnects.
     */
    public HttpURLConnection downFileConnection(String urlString) throws Exception;

    /**
     * Returning the HTTPS subtype lets callers set TLS options, such as a socket factory or
     * hostname verifier, without casting the result.
     */
    public HttpsURLConnection downFileConnection2(String urlString) throws Exception;

    /**
     * A final modifier on an interface parameter binds no implementation; each implementing method
     * chooses its own parameter modifiers.
     */
    public String sugar_androidIdentityCard(final Context context) throws Exception;

    public long sugar_time_sj();

    //--------------------------------------------------------------------------------------SharedPreferences
    public String sugar_getSharedPreferences(final Context context, final String sharedPreferences_name, final int type);

    public boolean sugar_setSharedPreferencesEditor(final Context context, final String jc_message, final List<String> xg_message);

    public void sugar_deleteSharedPreferences(final Context context, final String sharedPreferences_name);


//--------------------------------------------------------------------------------------压缩图片

    public void sugar_suoluetu(final Context context, final ImageView imageView, final int width, final int height, final boolean isupdata, final int lwidth, final String filePath);

    //--------------------------------------------------------------------------------------文件操作
    public void sugar_createfile(final String filePath);

    public void sugar_createNewfile(final String filePath);

    public String sugar_outputfile(final String filePath);

    public void sugar_inputfile(final String msg, final String filePath);

    public boolean sugar_estfile(final String filePath);

    public void sugar_copyAssetsFile(final Context context, final String assets_fileString, final String mFilePath);

    public boolean sugar_deletefile(final String filePath);

    public boolean sugar_DeleteFolder(final String filePath);

    //--------------------------------------------------------------------------------------获取网络post_JSON数据
    public interface sugar_JsonCallback {
        /**
         * The callback may throw JSONException, so whatever invokes it must catch that exception
         * or declare it.
         */
        public void sugar_getJSON(JSONObject result) throws JSONException;
    }

    /**
     * The result arrives through the callback rather than a return value, and the broad throws
     * clause also covers any JSONException raised by the callback.
     */
    public void sugar_getJson_ONE(String url, final sugar_JsonCallback dataCallBack) throws Exception;

    public String sugar_getAbout_text(String json_String) throws Exception;

    //--------------------------------------------------------------------------------------Bitmap

    public Bitmap sugar_getHttpBitmap(String url);

    //--------------------------------------------------------------------------------------get_Assets
    public String get_Assets(Context context, String fulename) throws Exception;

    //--------------------------------------------------------------------------------------半角转换为全角　
    public String half2Full(String src);

    //--------------------------------------------------------------------------------------全角转换为半角
    public String full2Half(String src);
}
