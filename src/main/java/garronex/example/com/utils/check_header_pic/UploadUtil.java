/*
 * Writes the request body by hand: one part per text field, then one part per file streamed from
 * disk, then the closing boundary, all separated by a fresh random boundary. The reply is read
 * fully and decoded as UTF-8. The connection is disconnected on every path, including when writing
 * or the status check throws.
 */
package garronex.example.com.utils.check_header_pic;

import garronex.example.com.utils.SugarConfig;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads files with a multipart/form-data POST.
 */
public class UploadUtil {

	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";

	/**
	 * Posts the text fields of params and the files of files (each map key is the form field
	 * name, e.g. "file") to url, and returns the reply body. A reply other than 200 throws.
	 */
	public static String post(String url, Map<String, String> params, Map<String, File> files)
			throws IOException {
		// A new UUID per call keeps the separator unlikely to appear inside the uploaded content.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(SugarConfig.timeout);
		conn.setReadTimeout(SugarConfig.timeout);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Connection", "keep-alive");
		conn.setRequestProperty("Charset", "UTF-8");
		// This boundary must match the one written between the parts below.
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try {
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					StringBuilder sb = new StringBuilder();
					sb.append(PREFIX).append(boundary).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
							.append("\"").append(LINE_END);
					sb.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
					// The empty line ends the part headers; the value follows.
					sb.append(LINE_END);
					sb.append(entry.getValue()).append(LINE_END);
					out.write(sb.toString().getBytes("UTF-8"));
				}
			}
			if (files != null) {
				for (Map.Entry<String, File> entry : files.entrySet()) {
					File file = entry.getValue();
					StringBuilder sb = new StringBuilder();
					sb.append(PREFIX).append(boundary).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
							.append("\"; filename=\"").append(file.getName()).append("\"")
							.append(LINE_END);
					sb.append("Content-Type: application/octet-stream").append(LINE_END);
					sb.append(LINE_END);
					out.write(sb.toString().getBytes("UTF-8"));
					// Copied in 4096-byte chunks rather than read into memory whole.
					InputStream is = new FileInputStream(file);
					try {
						byte[] buffer = new byte[4096];
						int len;
						while ((len = is.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
					} finally {
						is.close();
					}
					// CRLF ends the file content before the next boundary line.
					out.write(LINE_END.getBytes("UTF-8"));
				}
			}
			// The closing delimiter is the boundary with -- on both sides.
			out.write((PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();

			// Reading the status sends the body and waits for the reply, bounded by the read
			// timeout.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				// The message carries the status and url; PreviewActivity's upload catches it and
				// reports failure.
				throw new IOException("upload failed, HTTP " + code + ": " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					body.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
