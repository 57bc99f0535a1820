/*
 * Turns tishi on, so the user also hears when no update exists or checking fails.
 */
package garronex.example.com.gx;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * 设置里的"版本更新"：和 GX 一样，只是没有新版本时提示"已是最新版本"
 */
public class Set_GX extends GX {

    public Set_GX(Activity activity, FrameLayout frameLayout) {
        super(activity, frameLayout);
        tishi = true;
    }
}
