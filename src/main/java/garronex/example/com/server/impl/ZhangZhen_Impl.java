/*
 * Implements the ZhangZhen_ interface with HTTP and HTTPS helpers, Android device queries, file
 * and asset helpers, string-list storage in SharedPreferences, and full-width/half-width character
 * conversion. Request methods build form-encoded bodies, read whole responses into memory, and
 * mostly report failure through a returned string or null rather than an exception. The readStream
 * helper drains and closes a response stream into bytes. The static loginInfo field is reassigned
 * by each preferences method, so it holds whichever named store was opened last. Bug_GC1 sends
 * non-200 POST results back through sugar_HttpPost1 on a shared instance of this class.
 */
package garronex.example.com.server.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Xml;
import android.view.WindowManager;
import android.widget.ImageView;

import garronex.example.com.server.ZhangZhen_;
import garronex.example.com.utils.SugarConfig;
import garronex.example.com.utils.zSugar;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParser;

public class ZhangZhen_Impl implements ZhangZhen_ {
	/**
	 * Static, so it is shared by every instance; each SharedPreferences method below overwrites it
	 * before use.
	 */
	public static SharedPreferences loginInfo;
	/**
	 * Looks up the default verifier at each call, so a later change to HttpsURLConnection's
	 * default verifier takes effect here too.
	 */
	static HostnameVerifier PLATFORM_VERIFIER = new HostnameVerifier() {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			// Defer to the platform's standard hostname check
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(
					hostname, session);
		}
	};

	@Override
	public HttpsURLConnection downFileConnection2(String downLoadPaths)
			throws Exception {
		URL url = new URL(downLoadPaths);
		// Replaces the process-wide default socket factory, so every HttpsURLConnection created
		// afterwards uses it, not only this one.
		installDefaultTrust();
		HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
		connection.setHostnameVerifier(PLATFORM_VERIFIER);
		// The connection is returned unconnected; the caller sets the method and headers and
		// triggers the request.
		return connection;
	}

	@Override
	public String get_Assets(Context mContext, String name) throws Exception {
		// 读取文件
		InputStream is = mContext.getAssets().open(name);
		int size = is.available();
		// Read the entire asset into a local byte buffer.
		byte[] buffer = new byte[size];
		is.read(buffer);
		// The bytes are decoded as UTF-8, whatever encoding the asset was saved in.
		String strWord = new String(buffer, "utf-8");
		is.close();
		return strWord;
	}

	/**
	 * Installs a default SSL socket factory backed by the platform's trust store
	 */
	private static void installDefaultTrust() {
		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			// Null key managers and trust managers make the context fall back to the platform's
			// default key and trust stores.
			sc.init(null, null, new SecureRandom());
			HttpsURLConnection
					.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			// On failure the previous default socket factory stays in place and the caller is not
			// told.
			e.printStackTrace();
		}
	}

	@Override
	public String full2Half(String src) {
		// null, "" and "null" are returned as given.
		if (!hasContent(src)) {
			return src;
		}
		char[] c = src.toCharArray();
		for (int i = 0; i < c.length; i++) {

			// 65281–65374 is the full-width block U+FF01–U+FF5E; subtracting 65248 maps it onto
			// ASCII 33–126, e.g. 'Ａ' (65313) becomes 'A' (65).
			if (c[i] >= 65281 && c[i] <= 65374) {
				c[i] = (char) (c[i] - 65248);
			} else if (c[i] == 12288) { // 空格
				c[i] = ' ';

			}

		}
		return new String(c);
	}

	@Override
	public String half2Full(String s) {
		if (!hasContent(s)) {
			return s;
		}
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') { // 半角空格
				c[i] = (char) 12288;
			} else if (c[i] < 127) { // 其他符号都转全角
				// The reverse shift of full2Half: 'A' (65) becomes 65313. Values of 127 and above,
				// including existing full-width characters, are left unchanged.
				c[i] = (char) (c[i] + 65248);

			}
		}
		return new String(c);
	}

	@Override
	public String s_trim(String orgin) {
		// Unlike the width converters, a null argument is not passed through; calling trim on it
		// throws NullPointerException.
		return orgin.trim();
	}

	@Override
	public String sugar_HttpPost(String href, Map params) throws Exception {
		HttpURLConnection con = null;
		try {
			// The helper gives an unconnected connection with a 5-second connect timeout and no
			// read timeout.
			con = connectionNetWap(href);

			con.setDoOutput(true);
			con.setDoInput(true);
			con.setRequestMethod("GET");
			con.setUseCaches(false);
			con.setInstanceFollowRedirects(true);
			// Example: {a=1, b="x y"} becomes "a=1&b=x+y"; with null or empty params the body is
			// empty.
			String urlString = "";
			if (params != null) {
				int index = 0;
				// Map iteration order decides the parameter order. Keys and values are URL-encoded
				// as UTF-8, and a null value is written as the text "null".
				for (Object k : params.keySet()) {
					if (index == 0) {
						urlString = "" + URLEncoder.encode("" + k, "UTF-8") + "=" + URLEncoder.encode("" + params.get(k), "UTF-8");
						index = 1;
					} else {
						urlString = urlString + "&" + URLEncoder.encode("" + k, "UTF-8") + "=" + URLEncoder.encode("" + params.get(k), "UTF-8");
					}
				}
			}

			byte[] mydata = urlString.getBytes("UTF-8");
			// The length is counted in encoded bytes, not characters, which matters once a value
			// holds non-ASCII text.
			con.setRequestProperty("Content-length", "" + mydata.length);

			con.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			con.setRequestProperty("Connection", "Keep-Alive");// 维持长连接

			con.setRequestProperty("Charset", "UTF-8");

			OutputStream outStream = con.getOutputStream();

			outStream.write(mydata);

			outStream.flush();

			outStream.close();

			// Reading the status code completes the request, so the body must be fully written and
			// closed before this point.
			int responseCode = con.getResponseCode();

			// Any status other than 200, and any exception, yields the same fixed message string.
			if (200 == responseCode) {
				// === 获取返回结果

				StringBuffer buffer = new StringBuffer();
				String line = "";
				BufferedReader in = new BufferedReader(
						new InputStreamReader(con.getInputStream(), "UTF-8"));

				// readLine strips line breaks, so a multi-line response comes back as one joined
				// line.
				while ((line = in.readLine()) != null) {
					buffer.append(line);
				}
				in.close();

				return buffer.toString();

			} else {
				zSugar.log("ZhangZhen_Impl:sugar_HttpPost网络访问结果：" + responseCode);
				return "网络访问出现异常，请检查！";
			}
		} catch (Exception e) {
			// Only the message is logged; control then falls through to the fixed error string
			// below.
			zSugar.log("ZhangZhen_Impl:sugar_HttpPost异常" + e.getMessage());
		} finally {
			if (con != null) {
				// Runs on every exit path, including after the successful return above.
				con.disconnect();
			}
		}
		return "网络访问出现异常，请检查！";
	}

	@Override
	public String sugar_HttpPost1(String actionUrl, Map<String, String> params)
			throws Exception {

		URL url = new URL(actionUrl); // 定义请求路径

		HttpURLConnection conn = (HttpURLConnection) url.openConnection(); // 获取连接

		// Only values are URL-encoded here, not keys. Example: {"id": "a b"} gives "id=a+b".
		StringBuilder sb = new StringBuilder();
		int index = 0;
		// Params must not be null; iterating a null map throws NullPointerException, which the
		// caller receives.
		for (String key : params.keySet()) { // 获取参数

			if (index == 0) {
				sb.append(key + "=");
				sb.append(URLEncoder.encode("" + params.get(key), "UTF-8"));
				index = index + 1;
			} else {
				sb.append("&" + key + "=");
				sb.append(URLEncoder.encode("" + params.get(key), "UTF-8"));
			}
		}
		// getBytes() uses the platform default charset; encoded values are plain ASCII, so only
		// non-ASCII keys depend on it.
		byte[] data = sb.toString().getBytes(); // 得到参数的byte数据，用于向服务器写数据

		conn.setRequestMethod("POST"); // 设置请求方式

		conn.setConnectTimeout(SugarConfig.timeout);

		conn.setDoOutput(true); // 允许对外传送数据

		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded"); // 设置请求体类型（一定要加，这个相当于浏览器中的Content-Type哦）

		conn.setRequestProperty("Content-Length", String.valueOf(data.length)); // 设置请求体长度

		conn.getOutputStream().write(data); // 将参数写出去

		// This call sends the buffered body and reads the status line.
		int responseCode = conn.getResponseCode(); // 返回的响应码，200，是正常响应，404失败

		if (responseCode == 200) {
			String returnStr = new String(readStream(new BufferedInputStream(
					conn.getInputStream())));

			return returnStr;
		} else {
			// For statuses of 400 and above, getInputStream throws an IOException that leaves the
			// method before the report; other non-200 codes reach the report.
			String returnStr = new String(readStream(new BufferedInputStream(
					conn.getInputStream())));
			// The report's user field is the URL and sent body joined by "!{}!", its data field is
			// the response text, and its error field is the status code.
			Bug_GC1.HUISHOU(actionUrl + "!{}!" + sb.toString(), returnStr,
					responseCode + "");
			return returnStr;
		}
	}

	@Override
	public String sugar_HttpPost200(String actionUrl, Map<String, String> params)
			throws Exception {

		URL url = new URL(actionUrl); // 定义请求路径

		HttpURLConnection conn = (HttpURLConnection) url.openConnection(); // 获取连接

		StringBuilder sb = new StringBuilder();
		int index = 0;
		for (String key : params.keySet()) { // 获取参数

			if (index == 0) {
				sb.append(key + "=");
				sb.append(URLEncoder.encode("" + params.get(key), "UTF-8"));
				index = index + 1;
			} else {
				sb.append("&" + key + "=");
				sb.append(URLEncoder.encode("" + params.get(key), "UTF-8"));
			}
		}
		byte[] data = sb.toString().getBytes(); // 得到参数的byte数据，用于向服务器写数据

		conn.setRequestMethod("POST"); // 设置请求方式

		// Uses a fixed 5-second connect timeout rather than SugarConfig.timeout.
		conn.setConnectTimeout(5000);

		conn.setDoOutput(true); // 允许对外传送数据

		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded"); // 设置请求体类型（一定要加，这个相当于浏览器中的Content-Type哦）

		conn.setRequestProperty("Content-Length", String.valueOf(data.length)); // 设置请求体长度

		conn.getOutputStream().write(data); // 将参数写出去

		int responseCode = conn.getResponseCode(); // 返回的响应码，200，是正常响应，404失败

		// The body is read and then dropped; only the status code comes back as text, e.g. "200".
		if (responseCode == 200) {
			new String(readStream(new BufferedInputStream(
					conn.getInputStream())));
		}
		return responseCode + "";
	}

	@Override
	public String sugar_HttpGet(String address) throws Exception {

		String result = "";

		HttpURLConnection con = null;

		try {

			URL url = new URL(address);

			con = (HttpURLConnection) url.openConnection();

			// 这里设置请求类型HttpGet or HttpPost or Others

			con.setRequestMethod("GET");

			// 连接超时时间

			con.setConnectTimeout(5000);

			con.setUseCaches(false);
			// A non-200 status, like an exception, leaves result as "".
			int res_code = con.getResponseCode();
			if (res_code == 200) {

				InputStream in = new BufferedInputStream(

				con.getInputStream());

				result = new String(readStream(in));

			} else {

				// The same failure line is printed and logged ten times over.
				for (int i = 0; i < 10; i++) {

					System.out.println("请求失败！URL=" + address + "\n" + res_code);
					zSugar.log("请求失败！URL=" + address + "\n" + res_code);

				}

			}
		} catch (Exception e) {

			e.printStackTrace();
			zSugar.log("000000000000000000000000000000" + e.getMessage());
		} finally {

			if (con != null) {

				con.disconnect();

			}

		}

		return result;

	}

	/**
	 * Reads in 1024-byte chunks until end of stream and then closes the input, so the caller must
	 * not reuse the stream afterwards.
	 */
	private static byte[] readStream(InputStream inStream) throws Exception {

		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		byte[] buffer = new byte[1024];

		int len = 0;

		while ((len = inStream.read(buffer)) != -1) {

			bout.write(buffer, 0, len);

		}

		// Closing a ByteArrayOutputStream has no effect; toByteArray still returns the collected
		// data.
		bout.close();

		inStream.close();

		return bout.toByteArray();

	}

	private HttpURLConnection connectionNetWap(String href) throws IOException {

		URL url = new URL(href);

		HttpURLConnection con = (HttpURLConnection) url.openConnection();

		con.setConnectTimeout(5 * 1000);

		return con;

	}

	// Returns true when the string holds a real value (not null, "" or "null")
	private boolean hasContent(String str) {
		// The literal text "null" counts as empty, matching what "" + null produces elsewhere in
		// this class.
		if (str != null && !str.equals("") && !str.equals("null")) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String sugar_androidIdentityCard(Context mContext) throws Exception {
		TelephonyManager tm;
		// Tries sources in a fixed order: ANDROID_ID, IMEI, Wi-Fi MAC, SIM serial, then a random
		// UUID. The first non-empty one wins, prefixed with "S" and a tag.
		StringBuilder deviceId = new StringBuilder();
		String androidId = Settings.Secure.getString(mContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (hasContent(androidId)) {
			deviceId.append("S").append("ANDID").append(androidId);
			// Colons are stripped from every result; for a MAC such as "aa:bb:cc" this gives
			// "SWIFIaabbcc".
			return deviceId.toString().replace(":", "");
		} else {
			tm = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId requires the READ_PHONE_STATE permission; without it a SecurityException
			// reaches the caller through the throws clause.
			String imei = tm.getDeviceId();
			if (hasContent(imei)) {
				deviceId.append("S").append("IMEI").append(imei);
				return deviceId.toString().replace(":", "");
			} else {

				WifiManager wifiManager = (WifiManager) mContext
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifiManager.getConnectionInfo();
				String mac = info.getMacAddress();
				if (hasContent(mac)) {
					deviceId.append("S").append("WIFI").append(mac);
					return deviceId.toString().replace(":", "");
				} else {
					tm = (TelephonyManager) mContext
							.getSystemService(Context.TELEPHONY_SERVICE);
					String simSerial = tm.getSimSerialNumber();
					if (hasContent(simSerial)) {
						deviceId.append("S").append("SN").append(simSerial);
						return deviceId.toString().replace(":", "");
					} else {
						String g = "";
						if (true) {
							if ("".equals(g)) {
								// A new random UUID is produced on each call, so this last
								// fallback does not give the same value twice.
								String uuidStr = UUID.randomUUID().toString();
								// The substrings drop the hyphens at indexes 8, 13, 18 and 23,
								// leaving the 32 hex digits.
								uuidStr = uuidStr.substring(0, 8)
										+ uuidStr.substring(9, 13)
										+ uuidStr.substring(14, 18)
										+ uuidStr.substring(19, 23)
										+ uuidStr.substring(24);

								deviceId.append("S").append("UUID")
										.append(uuidStr);

								return deviceId.toString().replace(":", "");
							}

							else

							{
								return deviceId.toString().replace(":", "");
							}
						}
					}
				}

			}
		}
		return deviceId.toString().replace(":", "");
	}

	@Override
	public String sugar_getAbout_text(String xml) throws Exception {

		// Stays "" when no <about> element appears; with several, the text of the last one is
		// kept.
		String name = "";

		// 获得XmlPullParser解析器

		XmlPullParser xmlPullParser = Xml.newPullParser();

		xmlPullParser.setInput(new StringReader(xml));

		// 获得事件类型

		int eventType = xmlPullParser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {

			case XmlPullParser.START_DOCUMENT:

				name = "";

				break;

			case XmlPullParser.START_TAG:
				if ("about".equals(xmlPullParser.getName())) {
					// nextText moves the parser to the matching END_TAG, so the next() below
					// continues after the element.
					name = xmlPullParser.nextText();
				}

				break;

			case XmlPullParser.END_TAG:

				break;
			}

			eventType = xmlPullParser.next(); // 获得下一个事件类型

		}

		return name;

	}

	@Override
	public int sugar_getAPNType(Context mContext) {
		// 获取手机所有连接管理对象
		ConnectivityManager manager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取NetworkInfo对象
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		// 结果返回值
		int netType = -1;
		// Results: -1 for no active network or any type other than mobile and Wi-Fi, 0 for mobile,
		// 2 for Wi-Fi.
		if (networkInfo == null) {
			return -1;
		}
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			String extraInfo = networkInfo.getExtraInfo();
			// Mobile yields 0 whether or not the APN is "cmnet".
			if (extraInfo != null && extraInfo.toLowerCase().equals("cmnet")) {
				netType = 0;
			} else {
				netType = 0;
			}
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = 2;
		}
		return netType;
	}

	@Override
	public Bitmap sugar_getHttpBitmap(String url) {
		Bitmap bitmap = null;
		try {
			URL myFileUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			// A 6-second connect timeout applies; null is returned if the request throws or the
			// data cannot be decoded as an image.
			conn.setConnectTimeout(6000);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	public Bitmap GetLocalOrNetBitmap(String url) {

		Bitmap bitmap = null;

		InputStream in = null;

		BufferedOutputStream out = null;

		try {

			in = new BufferedInputStream(new URL(url).openStream(), 1024);

			final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();

			out = new BufferedOutputStream(dataStream, 1024);

			byte[] buffer = new byte[1024];

			int len;

			while ((len = in.read(buffer)) != -1) {

				out.write(buffer, 0, len);

			}

			// Flushing pushes the last partial 1024-byte buffer into dataStream; without it the
			// tail of the image would be missing from toByteArray.
			out.flush();

			in.close();

			byte[] data = dataStream.toByteArray();

			// decodeByteArray returns null for data it cannot decode, so null can come back
			// without an exception.
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

			return bitmap;

		} catch (IOException e) {

			e.printStackTrace();

			return null;

		}

	}

	@Override
	public long sugar_time_sj() {
		// Wall-clock milliseconds since the epoch, so it can jump if the device clock changes.
		return System.currentTimeMillis();
	}

	/**
	 * Kept as a field but only used within sugar_setSharedPreferencesEditor.
	 */
	private SharedPreferences.Editor loginEditor;

	@Override
	public boolean sugar_setSharedPreferencesEditor(Context mContext,
			String Marking, List<String> list) {
		boolean flag = false;
		loginInfo = mContext.getSharedPreferences(Marking, Context.MODE_APPEND);
		loginEditor = loginInfo.edit();
		// Entries are stored under keys "z0", "z1", …; ["a","b"] writes z0="a" and z1="b". Keys
		// from an earlier, longer list are not removed.
		for (int i = 0; i < list.size(); i++) {
			loginEditor.putString("z" + i, list.get(i));

		}
		try {
			// commit writes synchronously; flag becomes true once it returns without throwing, and
			// the boolean commit returns is not checked.
			loginEditor.commit();
			flag = true;
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	@Override
	public String sugar_getSharedPreferences(Context mContext, String Marking,
			int position) {
		loginInfo = mContext.getSharedPreferences(Marking, Context.MODE_APPEND);
		// Reads the key written at that list index; a missing entry yields "".
		return loginInfo.getString("z" + position, "");
	}

	@Override
	public void sugar_deleteSharedPreferences(Context mContext, String Marking) {
		loginInfo = mContext.getSharedPreferences(Marking, Context.MODE_APPEND);
		// Removes every key in the named store, not only the "z" entries.
		loginInfo.edit().clear().commit();
	}

	@Override
	public void sugar_createfile(String dirPath) {
		try {
			File f = new File(dirPath);
			if (!f.exists()) {
				// mkdirs also creates missing parent folders; any failure is ignored silently.
				f.mkdirs();
			}
		} catch (Exception ef) {

		}
	}

	@Override
	public void sugar_createNewfile(String filetoreate) {
		File file = new File(filetoreate);

		if (!file.exists()) {
			try {
				// The parent folder must already exist; otherwise createNewFile throws an
				// IOException, which is swallowed.
				file.createNewFile();
			} catch (Exception ee) {
			}
		}
	}

	@Override
	public boolean sugar_estfile(String path) {
		boolean isTrue = false;
		try {
			File f = new File(path);

			return f.exists();

		} catch (Exception ex) {

			isTrue = false;
		}
		return isTrue;
	}

	@Override
	public void sugar_inputfile(String msg, String path) {
		try {
			File f = new File(path);
			// A path that does not exist yet is created with its folders; an existing file is
			// overwritten only when it is readable and writable.
			if (!f.exists() || (f.canRead() && f.canWrite())) {
				Log.v("EagleTag", "very good");
				new File(path).getParentFile().mkdirs();
				FileOutputStream fout = new FileOutputStream(path);
				// Text is encoded with the platform default charset.
				byte[] bytes = msg.getBytes();
				fout.write(bytes);
				fout.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("EagleTag", ".......");
		}
	}

	@Override
	public String sugar_outputfile(String path) {

		StringBuffer zz = new StringBuffer();
		try {

			File f = new File(path);
			// The file must be both readable and writable; otherwise "" is returned without an
			// error.
			if (f.canRead() && f.canWrite()) {

				// A missing or unreadable file yields "". Line breaks are dropped while reading.
				new File(path).mkdirs();

				File find = new File(path);

				BufferedReader br = new BufferedReader(new FileReader(find));

				String readline = "";

				while ((readline = br.readLine()) != null) {
					zz.append(readline);

				}
				br.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			zSugar.log("+++++++++++++++++++++++++++++++" + e.getMessage());
		}
		return zz.toString();
	}

	@Override
	public void sugar_copyAssetsFile(Context mContext, String fileName,
			String filePath) {
		try {
			InputStream open = mContext.getAssets().open(fileName);

			// An existing file at filePath is overwritten.
			FileOutputStream writer = new FileOutputStream(filePath);
			byte[] buff = new byte[1024];
			int len = 0;
			while ((len = open.read(buff)) != -1) {
				writer.write(buff, 0, len);
			}
			writer.close();
			open.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int[] sugar_get_width_height_zz1(Context mContext) {
		int a[] = new int[2];
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		// Index 0 holds the width and index 1 the height of the default display, in pixels.
		a[0] = wm.getDefaultDisplay().getWidth();
		a[1] = wm.getDefaultDisplay().getHeight();

		return a;
	}

	@Override
	public int[] sugar_get_width_height_zz2(Context mContext) {
		return sugar_get_width_height_zz1(mContext);
	}

	@Override
	public void sugar_suoluetu(Context mContext, ImageView img, int w, int h,
			boolean ContextTypes, int id, String path) {
		InputStream is = null;
		if (ContextTypes) {
			is = mContext.getResources().openRawResource(id);
		}

		BitmapDrawable bmpDraw = new BitmapDrawable(is);
		Bitmap bmp = bmpDraw.getBitmap();
		// extractThumbnail scales and center-crops the bitmap to exactly w by h.
		Bitmap thumbBmp = ThumbnailUtils.extractThumbnail(bmp, w, h);
		img.setImageBitmap(thumbBmp);
	}

	/**
	 * 删除单个文件
	 * 
	 * @param filePath
	 *            被删除文件的文件名
	 * @return 文件删除成功返回true，否则返回false
	 */
	public boolean sugar_deleteFile(String filePath) {
		boolean flag = false;
		File file = new File(filePath);
		// Returns true once deletion is attempted on an existing regular file; the result of
		// delete() itself is not checked.
		if (file.isFile() && file.exists()) {
			file.delete();
			flag = true;
		}
		return flag;
	}

	/**
	 * 删除目录（文件夹）以及目录下的文件
	 * 
	 * @param sPath
	 *            被删除目录的文件路径
	 * @return 目录删除成功返回true，否则返回false
	 */
	public boolean sugar_deleteDirectory(String sPath) {
		// 如果sPath不以文件分隔符结尾，自动添加文件分隔符
		if (!sPath.endsWith(File.separator)) {
			// Appends a separator, so "a/b" and "a/b/" are handled alike.
			sPath = sPath + File.separator;
		}
		File dirFile = new File(sPath);
		// 如果dir对应的文件不存在，或者不是一个目录，则退出
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		boolean flag = true;
		// 删除文件夹下的所有文件(包括子目录)
		File[] files = dirFile.listFiles();
		// Deletes depth-first through the tree; the first failure stops the loop and leaves the
		// rest in place.
		for (int i = 0; i < files.length; i++) {
			// 删除子文件
			if (files[i].isFile()) {
				flag = sugar_deleteFile(files[i].getAbsolutePath());
				if (!flag)
					break;
			} // 删除子目录
			else {
				flag = sugar_deleteDirectory(files[i].getAbsolutePath());
				if (!flag)
					break;
			}
		}
		if (!flag)
			return false;
		// 删除当前目录
		if (dirFile.delete()) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 根据路径删除指定的目录或文件
	 * 
	 * @param sPath
	 *            要删除的目录或文件
	 * @return 删除成功返回 true，否则返回 false。
	 */
	@Override
	public boolean sugar_DeleteFolder(String sPath) {
		boolean flag = false;
		File file = new File(sPath);
		// 判断目录或文件是否存在
		if (!file.exists()) { // 不存在返回 false
			return flag;
		} else {
			// 判断是否为文件
			if (file.isFile()) { // 为文件时调用删除文件方法
				// Dispatches on the path type: a regular file goes to sugar_deleteFile, anything
				// else to sugar_deleteDirectory.
				return sugar_deleteFile(sPath);
			} else { // 为目录时调用删除目录方法
				return sugar_deleteDirectory(sPath);
			}
		}
	}

	@Override
	public boolean sugar_containsAny(String fu, String shuru) {
		// A plain substring test: ("abc", "bc") gives true, and an empty shuru always gives true.
		return fu.contains(shuru);
	}

	@Override
	public void sugar_getJson_ONE(String json, ZhangZhen_.sugar_JsonCallback c)
			throws Exception {
		// An empty string returns without calling the callback.
		if (json.length() == 0)
			return;
		JSONTokener jsonParser = new JSONTokener(json);
		// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
		JSONObject jb = (JSONObject) jsonParser.nextValue();
		c.sugar_getJSON(jb);

	}

	private static HttpURLConnection connectionNetWap(String href,
			String paras) throws IOException {
		StringBuilder sb = new StringBuilder(paras);
		// The path is appended to the base as is, with no separator or encoding added.
		URL url = new URL(href + sb);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setConnectTimeout(5 * 1000);
		return con;
	}

	@Override
	public HttpURLConnection downFileConnection(String downLoadPath1)
			throws Exception {
		HttpURLConnection conn = null;
		try {
			// Drop the scheme prefix, then rebuild as the same scheme + host + path
			String scheme = downLoadPath1.startsWith("https://") ? "https://"
					: "http://";
			String address = downLoadPath1.substring(scheme.length());
			// With no '/' after the host, indexOf returns -1 and substring throws; the catch then
			// leaves conn null.
			conn = connectionNetWap(
					scheme + address.substring(0, address.indexOf("/")),
					address.substring(address.indexOf("/")));
		} catch (Exception e) {
		}
		return conn;
	}

	@Override
	public boolean isNetworkAvailable(Context context) {
		NetworkInfo networkInfo = null;
		String WapAddress = "";
		boolean available = false;
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			networkInfo = manager.getActiveNetworkInfo();
			if (null != networkInfo) {
				String typeName = networkInfo.getTypeName().toLowerCase();
				if ((!typeName.equals("wifi"))
						&& (networkInfo.getExtraInfo() != null)) {
					String apn = networkInfo.getExtraInfo().toLowerCase();
					if (apn.endsWith("wap")) {
					}
					if (apn.equals("ctwap")) {
						WapAddress = "10.0.0.200";
					} else if (apn.endsWith("wap") && (!apn.equals("ctwap"))) {
						WapAddress = "10.0.0.172";

					}

				}

				if (!WapAddress.equals("")) {
					typeName.equals("wifi");
				}

				// The result depends only on the network being available and connected.
				available = (networkInfo.isAvailable() && networkInfo.isConnected());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return available;
	}

	@Override
	public boolean sugar_deletefile(String delpath) {
		// Deletes nothing and always returns false; use sugar_DeleteFolder or sugar_deleteFile to
		// remove files.
		return false;
	}

	/**
	 * Sends a failure report as a POST form with user, data and error fields through one shared
	 * ZhangZhen_Impl.
	 */
	public static class Bug_GC1 {
		static ZhangZhen_ sharedInstance;
		static String url = "https://bugs.example/fm/user/v1/restaurant/gather_bug/";

		public static void HUISHOU(String user, String data, String error) {
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("user", user);
				map.put("data", data);
				map.put("error", error);
				// Any exception, including a network failure, is only printed, so a failed report
				// never reaches the code that called sugar_HttpPost1.
				sharedInstance.sugar_HttpPost1(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		static {
			// Created once, when Bug_GC1 is first used, and reused for every report.
			sharedInstance = new ZhangZhen_Impl();
		}

	}
}
