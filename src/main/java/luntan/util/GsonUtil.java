/*
 * Parses a JSON string into the given class, using a fresh Gson per call.
 */
package luntan.util;

import com.google.gson.Gson;

public class GsonUtil {

    public static <T> T parseJsonWithGson(String jsonData, Class<T> type) {
        Gson gson = new Gson();
        return gson.fromJson(jsonData, type);
    }

}
