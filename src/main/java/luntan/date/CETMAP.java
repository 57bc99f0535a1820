/*
 * Issues HTTP GET requests two ways. sugar_HttpGetMap builds a query string from a map and reads
 * the body over HttpURLConnection, using readStream to drain it. httpGet sends the request through
 * OkHttp asynchronously and blocks on a latch until a callback fires. Both methods are static and
 * share no state.
 */
package luntan.date;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CETMAP {

	public static String sugar_HttpGetMap(String baseUrl,
			Map<String, String> params) throws Exception {

		String result = "";

		StringBuilder builder = new StringBuilder();

		boolean first = true;
		// Only values are URL-encoded as UTF-8, while keys are appended as they are. Order follows
		// the map's key iteration, and a null value becomes the text "null" through the + ""
		// concatenation.
		for (String key : params.keySet()) {

			if (first) {
				builder.append(key + "=");
				builder.append(URLEncoder
						.encode(params.get(key) + "", "UTF-8"));
				first = false;
				continue;
			} else {
				builder.append("&" + key + "=");
				builder.append(URLEncoder
						.encode(params.get(key) + "", "UTF-8"));
			}
		}

		String strUrlPath = baseUrl + "?" + builder.toString();
		HttpURLConnection conn = null;
		try {

			URL url = new URL(strUrlPath);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(3000);
			conn.setUseCaches(false);
			int responseCode = conn.getResponseCode();
			final int ok = 200;
			// Integer division accepts any 2xx code: 204 / 100 == 2, while 304 gives 3 and takes
			// the else branch.
			if (responseCode / 100 == ok / 100) {

				// 使用输入流读取返回结果
				InputStream is = new BufferedInputStream(
						conn.getInputStream());
				byte[] bs = readStream(is);
				result = new String(bs);
			} else {

				// A non-2xx status returns this fixed marker, while an exception instead leaves
				// result at its initial empty value.
				result = "{131452777}";
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;

	}

	private static byte[] readStream(InputStream inputStream) throws Exception {
		int len = -1;
		byte[] buffer = new byte[1024];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		while ((len = inputStream.read(buffer)) != -1) {

			baos.write(buffer, 0, len);
		}
		baos.close();
		inputStream.close();
		return baos.toByteArray();
	}

	public static Response httpGet(String url) {

		final Response[] reply = { null };


		OkHttpClient okHttpClient = new OkHttpClient();

		final Request request = new Request.Builder().url(url).build();

		Call call = okHttpClient.newCall(request);

		// The caller waits for the reply; null when the request fails.
		final CountDownLatch done = new CountDownLatch(1);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {

				done.countDown();
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {

				try {
					// string() consumes the body, so a new Response is built around the buffered
					// text for the caller to read. The finally block releases the waiting caller
					// even if reading throws, and reply then stays null.
					String string = response.body().string();
					reply[0] = response.newBuilder().body(ResponseBody.create(response.body().contentType(), string)).build();
				} finally {
					done.countDown();
				}
			}
		});
		try {
			// If the wait is interrupted, the method returns whatever reply holds at that moment,
			// which may be null.
			done.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return reply[0];
	}
}
