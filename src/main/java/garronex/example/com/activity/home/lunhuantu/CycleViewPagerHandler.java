/*
 * Android Handler that only keeps the Context given to its constructor and defines no message
 * handling of its own.
 */
package garronex.example.com.activity.home.lunhuantu;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {
    Context context;
    public CycleViewPagerHandler(Context c){
        context = c;
    }
}
