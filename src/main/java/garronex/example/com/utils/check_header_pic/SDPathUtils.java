package garronex.example.com.utils.check_header_pic;

import android.graphics.Bitmap;

import garronex.example.com.config.sourceConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's picture cache on external storage (sourceConfig.PATH1 + cache): camera shots and
 * cropped avatars are kept there.
 */
public class SDPathUtils {

	/** The cache folder, created when missing; the path ends with "/". */
	public static String getCachePath() {
		String path = sourceConfig.PATH1 + sourceConfig.cache;
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path;
	}

	/** Writes the bitmap as a JPEG named fileName into the cache folder. */
	public static void saveBitmap(Bitmap bitmap, String fileName) {
		File file = new File(getCachePath(), fileName);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
